package me.zenromex.umovprinterandroid.mobileprinter.type;

/**
 * The states of MobilePrinter.statusCode. MobilePrinterService also stores STATUS_ENABLE there.
 */
public class StatusType {
    public static final int STATUS_OK             = 0;    //Bluetooth is not enabled yet
    public static final int STATUS_ENABLE          = 1;    //Bluetooth is enabled
    public static final int STATUS_BOND            = 2;    //Bonded printers are listed
    public static final int STATUS_CONNECT            = 3;    //Connected to a printer
}
