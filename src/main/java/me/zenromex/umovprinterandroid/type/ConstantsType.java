package me.zenromex.umovprinterandroid.type;

public class ConstantsType {
	/**
	 * Folder under external storage that holds the image files to print.
	 */
	public static final String UMOV_PRINTER_PATH = "UMovPrinter";
}
