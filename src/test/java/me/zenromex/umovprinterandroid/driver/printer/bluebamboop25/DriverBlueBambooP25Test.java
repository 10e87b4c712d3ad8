/*
 * Prints the sample context end to end from the UMovPrinter screen to a bonded Bluetooth printer.
 * It checks that the Bluebamboo P25 row sends exactly the header, date, location and body texts
 * with no printer commands, that nothing is sent when no P25 is bonded, and that returning to the
 * screen connects again.
 */
package me.zenromex.umovprinterandroid.driver.printer.bluebamboop25;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import standin.Phone;
import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DriverBlueBambooP25Test {

	/**
	 * Header, date and location lines, then the body, whose one section ends in an extra blank
	 * line.
	 */
	private static final String TEXT = "Entrega de mercadorias\nMaria Souza\nData: 17/12/2026 09:30\nLocal: Mercado Central\n"
			+ "Rua das Flores, 100 - Porto Alegre\nConferencia\nVolumes: 12\n\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String print(String bonded) throws Exception {
		PrinterStandIn printer = Phone.bondPrinter(bonded, 0, folder.getRoot());
		Phone.print(Phone.start(Phone.collectedData(Phone.read("examples/context.xml"), false), true).get(), "Bluebamboo P25", 60000);
		return printer.stop();
	}

	@Test
	public void aBondedP25PrintsTheTexts() throws Exception {
		// The bonded name contains "P25", which is what marks a Bluebamboo P25, so the row finds
		// this printer.
		assertEquals(TEXT, print("Bluebamboo P25 (01)"));
	}

	@Test
	public void withNoP25BondedNothingIsPrinted() throws Exception {
		// A device bonded only as MPT-III has no "P25" in its name, so the P25 row finds no
		// printer and nothing arrives.
		assertEquals("", print("MPT-III"));
	}

	@Test
	public void comingBackAfterLeavingTheScreenConnectsAgainAndPrints() throws Exception {
		PrinterStandIn first = Phone.bondPrinter("Bluebamboo P25", 0, folder.newFolder());
		ActivityController<UMovPrinter> controller = Phone.start(Phone.collectedData(Phone.read("examples/context.xml"), false), true);
		Phone.print(controller.get(), "Bluebamboo P25", 60000);
		// Leaving the screen ends the first link. A second printer is then bonded before
		// returning, so the resumed screen has to connect again.
		controller.pause().stop();
		PrinterStandIn second = Phone.bondPrinter("Bluebamboo P25", 0, folder.newFolder());
		controller.restart().resume();
		Phone.print(controller.get(), "Bluebamboo P25", 60000);
		// Each printer receives the full text exactly once, so the second print went over the new
		// connection.
		assertEquals(TEXT, first.stop());
		assertEquals(TEXT, second.stop());
	}
}
