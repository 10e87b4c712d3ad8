/*
 * The agent whose name is the second line of the printed header.
 */
package me.zenromex.umovprinterandroid.model;

public class Agent {
	private String name;

	public String getName() {
		return name;
	}
}
