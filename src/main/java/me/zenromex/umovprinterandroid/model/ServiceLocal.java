/*
 * Description for the "Local: " line, then the address on the line after it.
 */
package me.zenromex.umovprinterandroid.model;

public class ServiceLocal {
	private String description;
	private String address;

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}
}
