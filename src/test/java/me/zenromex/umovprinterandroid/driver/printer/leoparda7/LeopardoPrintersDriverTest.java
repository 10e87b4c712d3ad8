/*
 * Prints the sample context, with a stored photo, through each Leopardo row. It compares what the
 * printer receives, written as bracketed commands, with one expected sequence, which changes only
 * by whether a status query comes first.
 */
package me.zenromex.umovprinterandroid.driver.printer.leoparda7;

import android.bluetooth.BluetoothAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.UUID;

import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import standin.Phone;
import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LeopardoPrintersDriverTest {

	/**
	 * The header prints double-height and bold, and a reset returns the rest to normal. After the
	 * body, the photo's description comes before the image, and a final feed of 20 lines ends the
	 * job.
	 */
	static final String TEXT = "[RESET][FORMAT double-height bold]Entrega de mercadorias\nMaria Souza\n[FEED 2]\n"
			+ "[RESET]Data: 17/12/2026 09:30\nLocal: Mercado Central\nRua das Flores, 100 - Porto Alegre\n"
			+ "Conferencia\nVolumes: 12\n\n[FEED 1]\nFoto da entrega[FEED 1]\n[RESET][IMAGE image-1.png 576x256]\n[FEED 20]\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PrinterStandIn printer;
	private File photo;

	private ActivityController<UMovPrinter> print(String bonded, int status, String row, boolean gzip) throws Exception {
		printer = Phone.bondPrinter(bonded, status, folder.getRoot());
		// Keeps the photo's mounted path so a test can check that the file is deleted once
		// printed.
		photo = new File(UMovPrinter.mountFilePath(Phone.storeImage(new File("examples/foto1.png"))));
		ActivityController<UMovPrinter> controller = Phone.start(Phone.collectedData(Phone.read("examples/context.xml"), gzip), true);
		Phone.print(controller.get(), row, 60000);
		return controller;
	}

	@Test
	public void aReadyA7PrintsTheTextsThenThePhotoAndDeletesItsFile() throws Exception {
		print("MPT-III", 0, "Leopardo A7", false);
		// "[STATUS 0]" first shows the A7 is asked for its status before anything prints. Status 0
		// lets the job go on.
		assertEquals("[STATUS 0]" + TEXT, printer.stop());
		assertFalse(photo.exists());
	}

	@Test
	public void anA8OutOfPaperPrintsNothing() throws Exception {
		print("MPT-II", 1, "Leopardo A8", false);
		// Status 1 stops the job, so only the status exchange reaches the printer.
		assertEquals("[STATUS 1]", printer.stop());
	}

	@Test
	public void anA7LightBondedOnlyUnderItsOtherNamePrintsWithoutStatusQuery() throws Exception {
		print("Leopardo A7 Light", 0, "Leopardo A7 Light", false);
		// Bonded only under the A7 Light's other model name, the printer is still found, and no
		// status query precedes the text.
		assertEquals(TEXT, printer.stop());
	}

	@Test
	public void anXPrintsWithoutStatusQueryAndLeavingTheScreenClosesTheConnection() throws Exception {
		// After pause and stop, the screen has let go of the link, so the socket to the printer's
		// address reports not connected.
		print("Leopardo X", 0, "Leopardo X", false).pause().stop();
		assertEquals(TEXT, printer.stop());
		assertFalse(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.PRINTER_ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
	}

	@Test
	public void compressedDataPrintsTheSame() throws Exception {
		// Compressed intent data must yield the same context, so the output matches the
		// uncompressed case.
		print("MPT-III", 0, "Leopardo A7", true);
		assertEquals("[STATUS 0]" + TEXT, printer.stop());
	}
}
