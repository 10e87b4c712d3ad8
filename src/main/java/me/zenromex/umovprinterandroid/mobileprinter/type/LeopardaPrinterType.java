/*
 * Printer model names held as string constants; the class has no methods and only groups these
 * values.
 */
package me.zenromex.umovprinterandroid.mobileprinter.type;

public class LeopardaPrinterType {
    public static final String MPT_III = "MPT-III";
    public static final String MPT_II = "MPT-II";
    public static final String X330 = "X330";
    public static final String LEOPARDO_X = "Leopardo X";
    public static final String LEOPARDO_A7_LIGHT = "Leopardo A7 Light";
}
