/*
 * One description and value pair of a section, printed by DriverPrinter as "description: value". A
 * null part is left out, along with the separator.
 */
package me.zenromex.umovprinterandroid.print.model;

public class HistoricalSectionItemStructure {
	private String description;
	private String value;

	public HistoricalSectionItemStructure(String description, String value) {
		this.description = description;
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}
}
