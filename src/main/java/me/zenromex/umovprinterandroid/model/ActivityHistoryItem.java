/*
 * One collected item: its description, its value, the section id that groups it, and a type whose
 * multimediaImage value marks a photo.
 */
package me.zenromex.umovprinterandroid.model;

public class ActivityHistoryItem {
	private Long sectionId;
	private String description;
	private String value;
	private String type;

	public Long getSectionId() {
		return sectionId;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
