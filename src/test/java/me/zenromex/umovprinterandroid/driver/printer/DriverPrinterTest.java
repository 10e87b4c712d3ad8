/*
 * Runs DriverPrinter's text builders on data that ContextParser.parserECA reads from small XML
 * fragments, with LeopardoPrintersDriver as the concrete driver.
 */
package me.zenromex.umovprinterandroid.driver.printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.zenromex.umovprinterandroid.driver.printer.leoparda7.LeopardoPrintersDriver;
import me.zenromex.umovprinterandroid.parser.ContextParser;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DriverPrinterTest {

	/**
	 * Builds one item. A null type leaves the type element out, so the item is printed as text.
	 */
	private static String item(int section, String description, String value, String type) {
		return "<activityHistoryItem><sectionId>" + section + "</sectionId><description>" + description
				+ "</description><value>" + value + "</value>" + (type != null ? "<type>" + type + "</type>" : "")
				+ "</activityHistoryItem>";
	}

	private static DriverPrinter driver(String context) {
		// The second argument is null, because these tests call only the text builders and never
		// print().
		return new LeopardoPrintersDriver(ContextParser.parserECA("<context>" + context + "</context>"), null);
	}

	@Test
	public void theBodyGroupsItemsBySectionInTheOrderFirstSeenAndPrintsNoLineForAPhoto() {
		DriverPrinter driver = driver("<historicals><activityHistorical><description>Vistoria</description><items>"
				+ item(2, "Pneus", "ok", null) + item(1, "Luzes", "ok", "text") + item(2, "Freios", "ruim", null)
				+ item(3, "Foto da placa", "placa", "multimediaImage") + "</items></activityHistorical>"
				+ "<activityHistorical><items>" + item(1, "Km", "100", null) + "</items></activityHistorical></historicals>");
		// Section 2 is seen first, so Pneus and Freios print before Luzes of section 1. The photo
		// of section 3 makes no section and no line. The second historical has no description
		// line, and its sections start a fresh map.
		assertEquals("Vistoria\nPneus: ok\nFreios: ruim\n\nLuzes: ok\n\nKm: 100\n\n", driver.getPrinterBody());
	}

	@Test
	public void absentElementsLeaveTheirLinesOut() {
		DriverPrinter driver = driver("<event/><agent><name>Ana</name></agent><schedule><hour>09:30</hour></schedule>"
				+ "<serviceLocal><address>Rua A</address></serviceLocal>");
		// An empty event has no description, so the header is only the agent's line.
		assertEquals("Ana\n", driver.getPrinterHeader());
		// The date is absent, so only the hour follows the label.
		assertEquals("Data: 09:30\n", driver.getDate());
		// The "Local: " label belongs to the description line, so a lone address prints without
		// it.
		assertEquals("Rua A\n", driver.getLocation());
		// With no historicals the body is empty.
		assertEquals("", driver.getPrinterBody());
		// A context without schedule or service local yields no date or location line at all, not
		// even a bare label.
		assertEquals("", driver("").getDate() + driver("").getLocation());
	}
}
