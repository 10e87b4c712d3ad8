/*
 * Prints a report on a Bluetooth printer from a background thread: a bold, double-height header,
 * then a plain block of date, location and body text, then the historical images. The
 * MobilePrinter passed in must already be connected. Its send calls only write when its status is
 * connected, and the boolean results are ignored here.
 */
package me.zenromex.umovprinterandroid.driver.printer.leoparda7;

import java.io.UnsupportedEncodingException;

import me.zenromex.umovprinterandroid.driver.printer.DriverPrinter;
import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;
import me.zenromex.umovprinterandroid.model.InputContext;
import me.zenromex.umovprinterandroid.print.model.HistoricalImagesStructure;
import me.zenromex.umovprinterandroid.util.Util;

public class LeopardoPrintersDriver extends DriverPrinter {

    /**
     * These values match the device names that MobilePrinter accepts when listing bonded printers.
     */
    public static String PRINTER_NAME_LEOPARDO_X = "Leopardo X";
    public static String PRINTER_NAME_LEOPARDO_A7 = "MPT-III";
    public static String PRINTER_NAME_LEOPARDO_A7_LIGHT = "X330";
    public static String PRINTER_NAME_LEOPARDO_A7_LIGHT_OTHER_NAME = "Leopardo A7 Light";
    public static String PRINTER_NAME_LEOPARDO_A8 = "MPT-II";
    private MobilePrinter mobilePrinter;

    public LeopardoPrintersDriver(InputContext inputContext, MobilePrinter mobilePrinter) {
        super(inputContext);
        this.mobilePrinter = mobilePrinter;
    }

    @Override
    public void print() {
        // The work runs on a new thread so print() returns at once instead of blocking on
        // Bluetooth writes and the 12-second pause.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuilder request = new StringBuilder();
                try {
                    mobilePrinter.reset();
                    mobilePrinter.formatString(true, false, true, false, false);
                    mobilePrinter.sendString(getPrinterHeader());
                    mobilePrinter.feedLines(2);

                    request.append(getDate());
                    request.append(getLocation());
                    request.append(getPrinterBody());

                    // formatString with all flags false sends nothing, so this reset is what
                    // clears the header's bold and double-height settings.
                    mobilePrinter.reset();
                    mobilePrinter.formatString(false, false, false, false, false);
                    mobilePrinter.sendString(request.toString());
                    mobilePrinter.feedLines(1);

                    Util.sleep(12000);
                    HistoricalImagesStructure.printImages(mobilePrinter);

                } catch (UnsupportedEncodingException e) {
                    // The exception comes from the gb2312 conversion in sendString and skips all
                    // the output after it, including the images.
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

}
