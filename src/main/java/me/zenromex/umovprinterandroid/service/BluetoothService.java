package me.zenromex.umovprinterandroid.service;

import android.content.Context;

import me.zenromex.umovprinterandroid.mobileprinter.service.MobilePrinterService;

/**
 * Bluetooth connection to a printer that takes plain bytes, such as the Bluebamboo P25. The socket
 * work is MobilePrinterService's.
 */
public class BluetoothService {

	private MobilePrinterService service = new MobilePrinterService();
	private boolean connected;

	public BluetoothService() {
	}

	public BluetoothService(Context context) {
	}

	public boolean connectToDevice(String address) {
		connected = service.enableBluetooth() && service.connectDevice(address) && service.getIOInterface();
		return connected;
	}

	public void disconnectDevice() {
		if (connected) {
			service.closeSocket();
			connected = false;
		}
	}

	public boolean write(byte[] buffer) {
		return service.writeOutputStream(buffer, buffer.length);
	}
}
