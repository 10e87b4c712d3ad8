package me.zenromex.umovprinterandroid.mobileprinter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.zenromex.umovprinterandroid.driver.printer.bluebamboop25.DriverBlueBambooP25;
import me.zenromex.umovprinterandroid.mobileprinter.service.MobilePrinterService;
import me.zenromex.umovprinterandroid.mobileprinter.type.PrintStatusType;
import me.zenromex.umovprinterandroid.mobileprinter.type.StatusType;
import me.zenromex.umovprinterandroid.mobileprinter.util.BluetoothPrinter;

/**
 * Wraps the Bluetooth service in a state machine kept in the static statusCode: 0 after
 * construction or freeLib, 1 once Bluetooth is enabled, 2 once bonded printers are listed, and 3
 * once connected. Each call checks the state it needs. A call made in the wrong state usually sets
 * printStatusCode to 5 and returns false, null or 5 without touching the device.
 */
public class MobilePrinter {

    // version number
    private static final String SDK_VERSION = "1.0.1";
    /** alianment definition:left */
    public final static int AT_LEFT = 0;
    /** alianment definition:center */
    public final static int AT_CENTER = 1;
    /** alianment definition:right */
    public final static int AT_RIGHT = 2;
    /** barcode define :Code 128 */
    public final static int BC_CODE128 = 73;
    /** default parameter of printbarcode method */
    public final static int BC_DEFAULT = 0;
    /** barcode define:EAN8 */
    public final static int BC_EAN8 = 68;
    /** barcode define :EAN13 */
    public final static int BC_EAN13 = 67;
    /** barcode define :CODE39 */
    public final static int BC_CODE39 = 69;
    /** barcode define :Code 93 */
    public final static int BC_CODE93 = 72;
    /** barcode define :CODEBAR */
    public final static int BC_CODEBAR = 71;
    /** barcode define :ITF */
    public final static int BC_ITF = 70;
    /** barcode define:UPC-A */
    public final static int BC_UPCA = 65;
    /** barcode define:UPC-B */
    public final static int BC_UPCB = 66;
    /** the position of HRI(human readable info):no HRI */
    public final static int BC_HRINONE = 0;
    /** the position of HRI(human readable info):under the barcode */
    public final static int BC_HRIUNDER = 1;
    /** the position of HRI(human readable info):below the barcode */
    public final static int BC_HRIBELOW = 2;
    /* characterset encoding definition:utf-8 */
    public final static String TC_UTF8 = "utf-8";
    /* characterset encoding definition:gb2312 */
    public final static String TC_GB2312 = "gb2312";
    // The printer current status
    public static int statusCode = StatusType.STATUS_OK;
    // It helps to judge the status of printer
    private int printStatusCode = PrintStatusType.PRINT_STATUS_NORMAL;
    private MobilePrinterService service;
    private BluetoothPrinter bluetoothPrinter;

    /**
     * Creating another instance resets the shared state to 0, even if an earlier instance is
     * connected.
     */
    public MobilePrinter() {
        statusCode = StatusType.STATUS_OK;
        printStatusCode = PrintStatusType.PRINT_STATUS_NORMAL;
    }

    /**
     * Returns current status of printer
     *
     * @return
     */
    public int getCurrentPrintStatus() {
        return printStatusCode;
    }

    /**
     * @return
     * @describe initializes bluetooth devices
     */
    public boolean initLib() {

        // The function can not be invoked when the function statusCode is not
        // 0
        if (statusCode == StatusType.STATUS_OK) {

            // service and bluetoothPrinter are created only here. Every other method, including
            // freeLib and getOutputStream, needs initLib to have run first.
            service = new MobilePrinterService();
            bluetoothPrinter = new BluetoothPrinter();
            boolean enable = service.enableBluetooth();

            if (true == enable) {
                // enable bluetooth success
                statusCode = StatusType.STATUS_ENABLE;
                // sleep the thread
                try {
                    // Waits 1500 ms after enabling before reporting success.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return enable;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @return
     * @describe get bonded bluetooth devices
     */
    public ArrayList<String> getBondedDevices() {

        // Returns null, not an empty list, when the state is not 1 or nothing is bonded.
        ArrayList<String> list = null;

        // The function can not be invoked when the function statusCode is not
        // 1
        if (statusCode == StatusType.STATUS_ENABLE) { // 1: enable bluetooth success.

            Set<BluetoothDevice> bondedDevice = service.getBondedDevice();

            if (bondedDevice.size() > 0) { // get bonded devices.

                list = new ArrayList<String>();
                // The list is flat name/address pairs: [name0, addr0, name1, addr1, ...].
                // connectToDevice(list, index) relies on this layout.
                for (Iterator<BluetoothDevice> iterator = bondedDevice
                        .iterator(); iterator.hasNext(); ) {
                    BluetoothDevice device = iterator.next();
                    if ("MPT-II".equals(device.getName())) {
                        list.add(device.getName());
                        list.add(device.getAddress());
                    } else if ("MPT-III".equals(device.getName())) {
                        list.add(device.getName());
                        list.add(device.getAddress());
                    } else if ("X330".equals(device.getName())) {
                        list.add(device.getName());
                        list.add(device.getAddress());
                    } else if ("Leopardo A7 Light".equals(device.getName())) {
                        list.add(device.getName());
                        list.add(device.getAddress());
                    } else if ("Leopardo X".equals(device.getName())) {
                        list.add(device.getName());
                        list.add(device.getAddress());
                    }
                }
                // The state moves to 2 whenever anything is bonded, even if no device name matched
                // and the list is empty.
                statusCode = StatusType.STATUS_BOND;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return list;
    }

    /**
     * @return
     * @describe get the bonded printers as a map of device name to address
     */
    public Map<String, String> getBondedDevicesInMap() {

        Set<BluetoothDevice> bondedDevice;
        // The map is keyed and ordered by name. If two bonded printers share a name, only the
        // address seen last is kept.
        Map<String, String> map = new TreeMap<String, String>();

        // The function can not be invoked when the function statusCode is not
        // 1
        if (statusCode == StatusType.STATUS_ENABLE) {
            bondedDevice = service.getBondedDevice();

            if (bondedDevice.size() > 0) { // get bonded devices.

                for (Iterator<BluetoothDevice> iterator = bondedDevice.iterator(); iterator
                        .hasNext(); ) {
                    BluetoothDevice device = iterator.next();

                    if ("MPT-II".equals(device.getName())) {
                        map.put(device.getName(), device.getAddress());
                    } else if ("MPT-III".equals(device.getName())) {
                        map.put(device.getName(), device.getAddress());
                    } else if ("X330".equals(device.getName())) {
                        map.put(device.getName(), device.getAddress());
                    } else if (device.getName() != null
                            && device.getName().contains(DriverBlueBambooP25.PRINTER_NAME_BLUEBAMBOO)) {
                        map.put(device.getName(), device.getAddress());
                    } else if ("Leopardo A7 Light".equals(device.getName())) {
                        map.put(device.getName(), device.getAddress());
                    } else if ("Leopardo X".equals(device.getName())) {
                        map.put(device.getName(), device.getAddress());
                    }
                }
                statusCode = StatusType.STATUS_BOND;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return map;
    }

    /**
     * @param address
     * @return
     * @describe make a connect with specific device
     */
    public boolean connectToDevice(String address) {

        // The function can not be invoked when the function statusCode is not
        // 2
        if (statusCode == StatusType.STATUS_BOND) {

            // If the socket connects but the streams cannot be obtained, the state stays 2 and
            // printStatusCode is not set.
            if (service.connectDevice(address)) {

                if (service.getIOInterface()) {
                    // get InputStream and OutputStream
                    statusCode = StatusType.STATUS_CONNECT;
                    return true;
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param list
     * @param index
     * @return
     * @describe make a connect with the device in the list. this list contains
     * device address which is inserted into the list before this calling
     */
    public boolean connectToDevice(ArrayList<String> list, int index) {

        String address;

        if (statusCode == StatusType.STATUS_BOND) {

            // index must point at a name entry, which is even, and index + 1 is its address. For
            // example, index 2 reads list.get(3), the second printer's address. An index past the
            // end throws IndexOutOfBoundsException.
            address = list.get(index + 1);
            if (service.connectDevice(address)) {

                if (service.getIOInterface()) {
                    // get InputStream and OutputStream
                    statusCode = StatusType.STATUS_CONNECT;
                    return true;
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @return
     * @describe cut off the built connection
     */
    public boolean closeConnect() {

        boolean close = false;

        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            if (service.closeSocket()) {
                // Closing returns to state 1, so getBondedDevices must run again before
                // reconnecting.
                statusCode = StatusType.STATUS_ENABLE;
                close = true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return close;
    }

    /**
     * @param turnOff : decide whether to turn the Bluetooth device off, true turns
     *                it off.
     * @return
     * @describe free the library
     */
    public boolean freeLib(boolean turnOff) {

        // freeLib(false) does nothing and returns false. Only a successful disable resets the
        // state to 0.
        if (turnOff) {
            if (service.disableBluetooth()) {
                statusCode = StatusType.STATUS_OK;
                return true;
            }
        }
        return false;
    }

    /**
     * @param printStr
     * @return
     * @throws UnsupportedEncodingException
     * @describe print the text, not the image, barcode, graph
     */
    public boolean sendString(String printStr) throws UnsupportedEncodingException {

        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            // Text is always encoded as gb2312, whatever TC_UTF8 says. Characters gb2312 cannot
            // represent become its replacement byte.
            byte[] sendbuf = printStr.getBytes("gb2312");
            if (service.writeOutputStream(sendbuf, sendbuf.length)) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param buffer
     * @param bufLen
     * @return
     * @describe send data of buffer to printer
     */
    public boolean sendBuffer(byte[] buffer, int bufLen) {

        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            if (service.writeOutputStream(buffer, bufLen)) {
                return true;
            }

        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    public boolean reset() {

        byte[] sbuffer;
        byte[] buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            // MakeComm stores the command's byte count in sbuffer[0], and that count is the length
            // written. All the command methods below follow this pattern.
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_reset, 0, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param rows
     * @return
     * @describe feed the paper to make the paper move forward.
     */
    public boolean feedLines(int rows) {

        byte[] sbuffer;
        byte[] buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_feed, rows, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param offsetV : Vertical offset
     * @param offsetH : Horizontal offset
     * @return
     * @describe Set the printing position of HT
     */
    public boolean setPrintPosition(int offsetV, int offsetH) {

        byte[] sbufferV = null, sbufferH = null;
        byte[] bufferV = null, bufferH = null;

        sbufferV = new byte[1];
        sbufferH = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {

            // Deal with vertical position
            bufferV = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_left, offsetV, 0, sbufferV);
            if (service.writeOutputStream(bufferV, sbufferV[0])) {
                // Deal with horizontal position
                bufferH = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_width, offsetH, 0, sbufferH);
                if (service.writeOutputStream(bufferH, sbufferH[0])) {
                    return true;
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param antiColor
     * @return
     * @describe set inverted color printing
     */
    public boolean oppositeColor(boolean antiColor) {

        byte[] sbuffer, buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            int mode;
            if (antiColor) {
                mode = 1;
            } else {
                mode = 0;
            }
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_opp, mode, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param dots
     * @return
     * @describe set row spacing
     */
    public boolean setLineSpace(int dots) {

        byte[] sbuffer, buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {

            // -1 sends mode flag 1 with 0 dots instead of a dot count.
            if (-1 == dots) {
                // -1 restores the default row spacing
                buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_linesp, 0, 1, sbuffer);
                if (service.writeOutputStream(buffer, sbuffer[0])) {
                    return true;
                }
            } else {
                buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_linesp, dots, 0, sbuffer);
                if (service.writeOutputStream(buffer, sbuffer[0])) {
                    return true;
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param alignment
     * @return
     * @describe set align
     */
    public boolean alignType(int alignment) {

        byte[] sbuffer, buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_align, alignment, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param bBold, decide the font bold or not
     * @param bUnderLine, decide the font has underline or not
     * @param bDoubleHeight, decide the font has double height or not
     * @param bDoubleWidth, decide the font has double width or not
     * @param bInvert, decide the font has invert or not
     * @return
     * @describe set font format. If any argument is true, the specified
     * feature will valid.
     */
    public boolean formatString(boolean bBold, boolean bUnderLine, boolean bDoubleHeight,
            boolean bDoubleWidth, boolean bInvert) {

        byte[] sbuffer, buffer = null;
        int format;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            // With every flag false, nothing is sent and this returns true. It cannot clear
            // formatting that is already set; reset() does that.
            if (!bBold && !bUnderLine && !bDoubleHeight && !bDoubleWidth && !bInvert) {
                return true;
            }

            // Set the all mode of the font
            format = bluetoothPrinter
                    .MakeFormat(bBold, bUnderLine, bDoubleHeight, bDoubleWidth, bInvert);

            // Set the font property
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_format, format, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param ifDupCopy, decide to print duple copy or not
     * @return
     * @describe set more copy print
     */
    public boolean duplePrint(boolean ifDupCopy) {

        byte[] sbuffer, buffer = null;

        sbuffer = new byte[1];
        // Set more copy print
        if (StatusType.STATUS_CONNECT == statusCode) {
            int isCopy;
            if (ifDupCopy)
                isCopy = 1;
            else
                isCopy = 0;

            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_dup, isCopy, 0, sbuffer);
            if (service.writeOutputStream(buffer, sbuffer[0])) {
                return true;
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @param type           , Barcode type
     * @param width          , New in width, in dots. the width of each pipe line must be at most
     *                       4 dots.
     * @param height         , New in height, in dots.
     * @param position       , If you choose to print human readable info.
     * @param encodedContent , the encodedContent of barcode info.
     * @return
     * @describe print barcode info, the user can make his choice.
     */
    public boolean printBarcode(int type, int width, int height, int position,
            String encodedContent) {

        byte[] sbuffer = null;
        byte[] bufferwidth = null;
        byte[] bufferheight = null;
        byte[] bufferposition = null;
        byte[] bufferlength = null;
        byte[] buffer = null;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            // Out-of-range arguments are replaced, not rejected: width outside 1..4 becomes 2,
            // height at or below 0 becomes 36, and position outside 0..2 becomes 2.
            if (width <= 0 || width > 4) {
                width = 2;
            }

            // The the width of each pipe line [Pipe Line:is min unit in
            // barcode]
            bufferwidth = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_barWidth, width, 0, sbuffer);
            if (service.writeOutputStream(bufferwidth, sbuffer[0])) {
                System.out.println("BTP_barWidth " + bufferwidth.length);
                // This debug dump reads three bytes, so each barcode command from MakeComm must be
                // at least 3 bytes long.
                for (int i = 0; i < 3; i++) {
                    int value = bufferwidth[i] & 0x0FF;
                    System.out.print(Integer.toHexString(value) + " ");
                }
                System.out.println();
                if (height <= 0) {
                    height = 36;
                }

                // Set the barcode height
                bufferheight = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_barHeight, height, 0, sbuffer);
                if (service.writeOutputStream(bufferheight, sbuffer[0])) {
                    System.out.println("BTP_barHeight " + bufferheight.length);
                    for (int i = 0; i < 3; i++) {
                        int value = bufferheight[i] & 0x0FF;
                        System.out.print(Integer.toHexString(value) + " ");
                    }
                    System.out.println();
                    if (position < BC_HRINONE || position > BC_HRIBELOW) {
                        position = BC_HRIBELOW;
                    }

                    // Set the human readable info displayed mode.
                    bufferposition = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_barHRI, position, 0, sbuffer);
                    if (service.writeOutputStream(bufferposition, sbuffer[0])) {
                        System.out.println("BTP_barHRI " + bufferposition.length);
                        for (int i = 0; i < 3; i++) {
                            int value = bufferposition[i] & 0x0FF;
                            System.out.print(Integer.toHexString(value) + " ");
                        }
                        System.out.println();
                        // send barcode buffer
                        bufferlength = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_barcode, type,
                                encodedContent.length(), sbuffer);
                        if (service.writeOutputStream(bufferlength, sbuffer[0])) {
                            System.out.println("BTP_barCode " + bufferlength.length);
                            for (int i = 0; i < 3; i++) {
                                int value = bufferlength[i] & 0x0FF;
                                System.out.print(Integer.toHexString(value) + " ");
                            }
                            System.out.println();

                            buffer = encodedContent.getBytes();
                            if (service.writeOutputStream(buffer, buffer.length)) {
                                System.out.println("BTP_barSTR " + buffer.length);
                                for (int i = 0; i < buffer.length; i++) {
                                    int value = buffer[i] & 0x0FF;
                                    System.out.print(Integer.toHexString(value) + " ");
                                }
                                System.out.println();
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return false;
    }

    /**
     * @return
     * @describe query printer status. 0 when the printer answers 0; 3 when it
     * answers 1; 5 otherwise.
     */
    public int queryPrinterStatus() {

        byte[] sbuffer = null;
        byte[] buffer = null;
        // Starts at 5, so a wrong state, a failed write or a failed read all report 5.
        int ret = PrintStatusType.PRINT_STATUS_ERR;

        sbuffer = new byte[1];
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            // The command length goes in its own buffer so that sbuffer stays free to receive the
            // single reply byte.
            byte[] lengthBuffer = new byte[1];
            buffer = bluetoothPrinter.MakeComm(BluetoothPrinter.BTP_status, 0, 0, lengthBuffer);
            // Query printer status
            if (service.writeOutputStream(buffer, lengthBuffer[0])) {
                if (service.readInputStream(sbuffer, sbuffer.length)) {
                    switch (sbuffer[0]) {
                        case 0:
                            ret = PrintStatusType.PRINT_STATUS_NORMAL;
                            break;
                        case 1:
                            ret = PrintStatusType.PRINT_STATUS_PAPEROUT;
                            break;
                        default:
                            ret = PrintStatusType.PRINT_STATUS_ERR;
                            break;
                    }
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return ret;
    }

    /**
     * @param fileName : Local file path name.
     * @param charSet  : the string encoding mode. we usually use "gb2312" to solve Chinese
     *                 characters problem.
     * @return
     * @describe print the file, the function can only print text file, it do
     * not support other file type.
     */
    public boolean printLocalFile(String fileName, String charSet) {
        boolean flag = true;

        String recordStr = null;
        StringBuffer strBuffer;

        FileInputStream in = null;
        InputStreamReader isr;
        BufferedReader br;
        // The function can not be invoked when the function statusCode is not
        // 3
        if (StatusType.STATUS_CONNECT == statusCode) {
            try {
                strBuffer = new StringBuffer();
                in = new FileInputStream(fileName);
                isr = new InputStreamReader(in, charSet);
                br = new BufferedReader(isr);

                // Judging the existence of a file
                File file = new File(fileName);
                if (file.exists()) {
                    // readLine strips line endings and "\n" is appended, so CRLF files are sent
                    // with LF only. charSet only controls how the file is read; the output is
                    // always re-encoded as gb2312.
                    while (br.ready()) {
                        recordStr = br.readLine();
                        strBuffer.append(recordStr + "\n");
                    }

                    byte[] sendbuf = strBuffer.toString().getBytes("gb2312");
                    flag = service.writeOutputStream(sendbuf, sendbuf.length);
                } else {
                    flag = false;
                }

                // Close the file
                br.close();
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            printStatusCode = PrintStatusType.PRINT_STATUS_ERR;
        }
        return flag;
    }

    /**
     * Print bitmap on the printer device
     *
     * @param printBitmap
     * @describe print bitmap on the printer device. At first the method scales
     * the bitmap down to the width 576 when it is wider. Then, the method will
     * change the bitmap color monochromatic and draw it on a white
     * canvas 576 wide.
     */
    public void printImage(Bitmap printBitmap) {

        // Order: scale down to at most 576 wide, threshold to black and white, then pad onto a
        // 576-wide canvas.
        Bitmap monochromaticBitmap = toMonochromatic(shouldResizeBitmap(printBitmap));

        Bitmap formatedBitmap = formatBitmap(monochromaticBitmap);

        sleep(200);

        service.printImage(formatedBitmap);

        // Only the monochrome bitmap is recycled. It must not be used after this call.
        monochromaticBitmap.recycle();
    }

    /**
     * @param bitmap
     * @return
     * @describe verify if the bitmap width is lower or iquals than 576
     */
    private Bitmap shouldResizeBitmap(Bitmap bitmap) {

        int maxWidth = 576;
        if (bitmap.getWidth() > maxWidth) {
            return resizeBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * @param bitmap
     * @return
     * @describe change the bitmap width to 576 keeping the bitmap proportion
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {

        int maxWidth = 576;
        // Height keeps the aspect ratio and is truncated. For example, 1000x500 gives ratio 0.5
        // and becomes 576x288.
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxWidth,
                (int) (ratio * maxWidth), true);
    }

    /**
     * @param printBitmap
     * @return
     * @describe draw the bitmap on a white canvas 576 wide
     */
    private Bitmap formatBitmap(Bitmap printBitmap) {

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);

        int height = printBitmap.getHeight();

        // The width is fixed at 576 and the height follows the image. Narrower images sit at the
        // left with white to their right. RGB_565 has no alpha channel.
        Bitmap cuttedBitmap = Bitmap.createBitmap(576, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cuttedBitmap);
        canvas.drawColor(0xffffffff);

        //draws a rect outline at the top
        canvas.drawRect(0, 0, 576, 90, paint);
        //draws the bitmap
        canvas.drawBitmap(printBitmap, 0, 0, paint);
        return cuttedBitmap;
    }

    /**
     * @param bitmap
     * @return
     * @describe change the bitmap color monochromatic. This process facilitate the bimap impression
     */
    public static Bitmap toMonochromatic(Bitmap bitmap) {
        // get the height and width bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Start to transform the images into monochrome.
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Zero saturation makes red, green and blue equal, so the blue channel alone gives the
        // gray level. Pixels below 128 become black and the rest white. Fully transparent source
        // pixels stay 0 in the new ARGB_8888 bitmap, so they come out black.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);

        int blackPixel = Color.BLACK;
        int whitePixel = Color.WHITE;
        int threshold = 128;

        // loop all the pixels in order to fill the bitmap with the value.
        int[] pixels = new int[width * height];
        grayBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixelColor = grayBitmap.getPixel(x, y);
                int pixelBlue = pixelColor & 0xff;
                if (pixelBlue < threshold) {
                    grayBitmap.setPixel(x, y, blackPixel);
                } else {
                    grayBitmap.setPixel(x, y, whitePixel);
                }
            }
        }
        return grayBitmap;
    }

    /**
     * Sets the shared state directly and bypasses every state check above.
     */
    public static void setStatusCode(int value) {
        statusCode = value;
    }

    /**
     * Needs initLib to have created the service.
     */
    public OutputStream getOutputStream() {
        return service.getOutputStream();
    }

    /**
     * @return the bluetooth socket.
     * @describe get bluetooth socket
     */
    public BluetoothSocket getBluetoothSocket() {

        return service.getSocket();
    }

    /**
     * sleep the thread
     *
     * @param millis
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return
     * @describe get SDK version
     */
    public String querySDKVersion() {

        return SDK_VERSION;
    }
}
