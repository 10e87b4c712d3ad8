package me.zenromex.umovprinterandroid.util;

public class Util {

	/**
	 * sleep the thread
	 *
	 * @param millis
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
