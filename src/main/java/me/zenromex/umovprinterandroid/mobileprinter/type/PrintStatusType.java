package me.zenromex.umovprinterandroid.mobileprinter.type;

/**
 * Printer status codes. Values 1, 2 and 4 are not defined here.
 */
public class PrintStatusType {
    //Print status constants
    public static final int PRINT_STATUS_NORMAL    = 0; //Printer normal
    public static final int PRINT_STATUS_PAPEROUT  = 3; //Printer out of paper
    public static final int PRINT_STATUS_ERR       = 5; //Printer hardware exception
}
