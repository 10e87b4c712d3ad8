/*
 * Fills each row of R.layout.item_list_view from one ItemListView entry, putting its icon resource
 * in ivIcone and its text in tvText.
 */
package me.zenromex.umovprinterandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zenromex.umovprinterandroid.R;
import me.zenromex.umovprinterandroid.adapter.model.ItemListView;

/**
 * Shows each printer row with its icon and its text.
 */
public class UMovAdapterListView extends ArrayAdapter<ItemListView> {

	public UMovAdapterListView(Context context, List<ItemListView> items) {
		super(context, R.layout.item_list_view, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row in convertView is reused. A new row is inflated only when none is
		// offered, and attachToRoot is false because the ListView attaches the row itself.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_view, parent, false);
		}
		// Both views are set on every call, so a reused row never keeps the icon or text of the
		// entry it showed before.
		ItemListView item = getItem(position);
		((ImageView) view.findViewById(R.id.ivIcone)).setImageResource(item.getIconeRid());
		((TextView) view.findViewById(R.id.tvText)).setText(item.getText());
		return view;
	}
}
