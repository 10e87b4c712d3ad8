/*
 * Groups the items of one history section under its id. The item list is created lazily, so
 * callers get a list they can add to.
 */
package me.zenromex.umovprinterandroid.print.model;

import java.util.ArrayList;
import java.util.List;

public class HistoricalSectionStructure {
	private Long sectionId;
	private List<HistoricalSectionItemStructure> sectionItems;

	public Long getSectionId() {
		return sectionId;
	}

	public List<HistoricalSectionItemStructure> getSectionItems() {
		// After setSectionItems(null), the next call creates and keeps a fresh empty list.
		if (sectionItems == null) {
			sectionItems = new ArrayList<HistoricalSectionItemStructure>();
		}
		return sectionItems;
	}

	public void setSectionItems(
			List<HistoricalSectionItemStructure> sectionItems) {
		this.sectionItems = sectionItems;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}
}
