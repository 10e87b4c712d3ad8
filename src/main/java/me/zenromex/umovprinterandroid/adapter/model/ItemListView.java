/*
 * One row of the list: its text and the drawable resource id of its icon, both read by
 * UMovAdapterListView.
 */
package me.zenromex.umovprinterandroid.adapter.model;

public class ItemListView {
	private String text;
	private int iconeRid;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIconeRid() {
		return iconeRid;
	}

	public void setIconeRid(int iconeRid) {
		this.iconeRid = iconeRid;
	}
}
