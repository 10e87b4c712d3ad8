package me.zenromex.umovprinterandroid.mobileprinter.type;

/**
 * Result codes. MobilePrinterService stores STATUS_ENABLE into MobilePrinter.statusCode.
 */
public class StatusType {
    public static final int STATUS_OK             = 0;    //Function executed successfully
    public static final int STATUS_ENABLE          = 1;    //Printer device is not available
    public static final int STATUS_BOND            = 2;    //Printer device is not paired
    public static final int STATUS_CONNECT            = 3;
}
