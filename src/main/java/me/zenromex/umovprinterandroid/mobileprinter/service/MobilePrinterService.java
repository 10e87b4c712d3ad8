/*
 * Manages one Bluetooth link to a printer and sends raw bytes or a bitmap over it. The adapter
 * field is assigned only in enableBluetooth, so that call must come before getBondedDevice or
 * connectDevice. connectDevice stores the socket used by getIOInterface and closeSocket, and
 * getIOInterface stores the streams used by the read, write and print methods. A working order is
 * enableBluetooth, connectDevice, getIOInterface or printImage, then closeSocket.
 */
package me.zenromex.umovprinterandroid.mobileprinter.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;
import me.zenromex.umovprinterandroid.mobileprinter.type.StatusType;
import me.zenromex.umovprinterandroid.mobileprinter.util.ESCPUtil;

public class MobilePrinterService {

    /**
     * Used only by the non-Samsung branch of builderSocket to create the socket from a service
     * record.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter adapter = null;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    public MobilePrinterService(){}

    /**
     * Returns true at once if the adapter is already on, leaving MobilePrinter.statusCode
     * untouched; otherwise it calls enable() and returns true, storing STATUS_ENABLE, only if
     * isEnabled() already reports true in the same call; no adapter gives false.
     */
    public boolean enableBluetooth()
    {
        adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            if (adapter.isEnabled()) {
                return true;
            } else {
                adapter.enable();

                if (adapter.isEnabled()) {
                    MobilePrinter.statusCode = StatusType.STATUS_ENABLE;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true whenever the adapter ends up off, including when it was already off, and false
     * while enableBluetooth has not found an adapter.
     */
    public boolean disableBluetooth()
    {
        if (adapter != null) {
            if (adapter.isEnabled()) {
                adapter.disable();
            }

            if (!adapter.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    public Set<BluetoothDevice> getBondedDevice()
    {
        return adapter.getBondedDevices();
    }

    /**
     * Each call overwrites device and socket without closing the previous socket; an IOException
     * from connect() gives false, and other exceptions, such as a NullPointerException when
     * builderSocket returns null, are printed and also give false.
     */
    public boolean connectDevice(String address)
    {
        boolean ret = false;

        try {
            device = adapter.getRemoteDevice(address);

            socket = builderSocket(device);

            // Make sure discovery isn't running while connecting.
            adapter.cancelDiscovery();

            socket.connect();

            ret = true;
        }catch (IOException e){
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private boolean isSamsungDevice(){
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    /**
     * Samsung devices get a socket from createInsecureRfcommSocket, called by reflection with
     * argument 1; other devices get one from MY_UUID; any failure is printed and yields null.
     */
    private BluetoothSocket builderSocket(BluetoothDevice device){
        try {
            return isSamsungDevice()
                    ? (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocket", int.class).invoke(device, 1)
                    : device.createRfcommSocketToServiceRecord(MY_UUID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean closeSocket()
    {
        boolean ret = false;

        try {
            socket.close();

            ret = true;
        } catch (IOException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Must follow a successful connectDevice, because it reads both streams from the stored
     * socket.
     */
    public boolean getIOInterface()
    {
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean writeOutputStream(byte[] buffer, int count)
    {
        try {
            outputStream.write(buffer, 0, count);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * true only means no IOException occurred; the number of bytes actually read is not returned.
     */
    public boolean readInputStream(byte[] buffer, int count)
    {
        try {
            inputStream.read(buffer, 0, count);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Refreshes the streams, then writes the image straight to the socket stream in mode 8, that
     * is bands of 64 rows, with density 8; neither success flag is passed back.
     */
    public void printImage(Bitmap bitmap) {
        getIOInterface();

        ESCPUtil.ImageToEsc(
            bitmap,
            outputStream,
            8,
            8
        );
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
