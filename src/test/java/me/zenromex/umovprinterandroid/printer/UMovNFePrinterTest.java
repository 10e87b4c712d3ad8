/*
 * Prints examples/nfe.xml through UMovPrinter's NFe intent, using the Leopardo A7 row on a device
 * bonded as MPT-III, and compares PrinterStandIn's printout with
 * src/test/resources/nfe-printout.txt. print() bonds before starting the activity and stops the
 * reader only after printing. Other tests reprint from one screen, trigger the short templates and
 * check the parsed model.
 */
package me.zenromex.umovprinterandroid.printer;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import me.zenromex.umovprinterandroid.model.nfe.InfNFe;
import me.zenromex.umovprinterandroid.util.NFeParser;
import standin.Phone;
import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UMovNFePrinterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * stop() joins the reader once it has drained the pending bytes, so the whole printout is
	 * returned.
	 */
	private String print(String nfe) throws Exception {
		PrinterStandIn printer = Phone.bondPrinter("MPT-III", 0, folder.getRoot());
		Phone.print(Phone.start(Phone.nfe(nfe), true).get(), "Leopardo A7", 60000);
		return printer.stop();
	}

	@Test
	public void anNfePrintsTheSimplifiedDanfeThenDisconnectsWithTheMainThreadFree() throws Exception {
		assertEquals(Phone.read("src/test/resources/nfe-printout.txt"), print(Phone.read("examples/nfe.xml")));
		// A new socket to the same address is expected to be unconnected after printing.
		assertFalse(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.PRINTER_ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void aSecondNfeOnTheSameScreenConnectsAgain() throws Exception {
		// Separate folders keep the two printout.txt files apart, and bonding again gives a new
		// socket, so the second print must connect afresh.
		PrinterStandIn first = Phone.bondPrinter("MPT-III", 0, folder.newFolder());
		UMovPrinter activity = Phone.start(Phone.nfe(Phone.read("examples/nfe.xml")), true).get();
		Phone.print(activity, "Leopardo A7", 60000);
		PrinterStandIn second = Phone.bondPrinter("MPT-III", 0, folder.newFolder());
		Phone.print(activity, "Leopardo A7", 60000);
		String danfe = Phone.read("src/test/resources/nfe-printout.txt");
		assertEquals(danfe, first.stop());
		assertEquals(danfe, second.stop());
	}

	@Test
	public void aShortOperationKindAndNoDepartureTakeTheOneFieldTemplates() throws Exception {
		// Cutting the operation kind to Venda and removing dhSaiEnt should select the one-field
		// lines: the nature alone before EMITENTE, and the emission date alone after the feed.
		String printout = print(Phone.read("examples/nfe.xml").replace(" de mercadoria adquirida de terceiros", "")
				.replaceAll("<dhSaiEnt>.*</dhSaiEnt>", ""));
		assertTrue(printout, printout.contains("\nNATUREZA OP: Venda\nEMITENTE\n"));
		assertTrue(printout, printout.contains("[FEED 1]\nDATA DE EMISSAO: 17-12-2026\n____"));
	}

	@Test
	public void theParserPassesOverWhatTheModelLacks() throws Exception {
		// Parsing must skip elements the model lacks; the assertions sample the root id, the
		// emitter address, the receiver, the second product and the totals.
		InfNFe infNFe = new NFeParser().deserializeNFe(Phone.read("examples/nfe.xml")).getInfNFe();
		assertEquals("NFe43261212345678000190550010000012341000123456", infNFe.getId());
		assertEquals("Azenha", infNFe.getEmitter().getAddress().getDistrict());
		assertEquals("0961111111", infNFe.getReceiver().getStateRegistration());
		assertEquals("Feijao preto tipo 1 pacote", infNFe.getDetailsOfProducts().get(1).getProduct().getName());
		assertEquals("88.00", infNFe.getTotal().getIcmsTot().getProductsTotalValue());
	}
}
