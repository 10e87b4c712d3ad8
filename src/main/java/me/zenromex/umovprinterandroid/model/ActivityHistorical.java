/*
 * One historical of the collected data: its description and the items the driver's body groups by
 * section.
 */
package me.zenromex.umovprinterandroid.model;

import java.util.List;

public class ActivityHistorical {
	private String description;
	private List<ActivityHistoryItem> items;

	public String getDescription() {
		return description;
	}

	public List<ActivityHistoryItem> getItems() {
		return items;
	}
}
