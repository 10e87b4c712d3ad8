package me.zenromex.umovprinterandroid.driver.printer.bluebamboop25;

import java.nio.charset.StandardCharsets;

import me.zenromex.umovprinterandroid.driver.printer.DriverPrinter;
import me.zenromex.umovprinterandroid.model.InputContext;
import me.zenromex.umovprinterandroid.service.BluetoothService;

/**
 * Driver for the Bluebamboo P25, which prints the text it receives.
 */
public class DriverBlueBambooP25 extends DriverPrinter {

	/**
	 * The part of a bonded device name that marks a Bluebamboo P25.
	 */
	public static String PRINTER_NAME_BLUEBAMBOO = "P25";
	private BluetoothService bluetoothService;

	public DriverBlueBambooP25(InputContext inputContext, BluetoothService bluetoothService) {
		super(inputContext);
		this.bluetoothService = bluetoothService;
	}

	@Override
	public void print() {
		String text = getPrinterHeader() + getDate() + getLocation() + getPrinterBody();
		bluetoothService.write(text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
