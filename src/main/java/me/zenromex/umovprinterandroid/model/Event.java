/*
 * The event whose description is the first line of the printed header.
 */
package me.zenromex.umovprinterandroid.model;

public class Event {
	private String description;

	public String getDescription() {
		return description;
	}
}
