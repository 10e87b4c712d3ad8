/*
 * Date and hour, joined by a space on the "Data: " line.
 */
package me.zenromex.umovprinterandroid.model;

public class Schedule {
	private String date;
	private String hour;

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}
}
