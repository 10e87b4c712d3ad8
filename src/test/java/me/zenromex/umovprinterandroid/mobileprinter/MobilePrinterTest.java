/*
 * Exercises MobilePrinter under Robolectric against a device bonded by Phone, often with
 * PrinterStandIn turning the written bytes into a tagged printout. Connected tests bond first and
 * then call connect(), relying on its initLib, getBondedDevicesInMap, connectToDevice order; calls
 * made before that fail and leave status 5. Other tests cover the status bytes, image scaling, the
 * ESCPUtil raster round trip and GzipUtils.
 */
package me.zenromex.umovprinterandroid.mobileprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.zenromex.umovprinterandroid.mobileprinter.util.ESCPUtil;
import me.zenromex.umovprinterandroid.util.GzipUtils;
import standin.Phone;
import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobilePrinterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every caller bonds a device at PRINTER_ADDRESS first, and the assertion makes a failed
	 * connection fail that test right here.
	 */
	private static MobilePrinter connect() {
		MobilePrinter printer = new MobilePrinter();
		printer.initLib();
		printer.getBondedDevicesInMap();
		assertTrue(printer.connectToDevice(Phone.PRINTER_ADDRESS));
		return printer;
	}

	@Test
	public void aCallInTheWrongStateReturnsFalseAndSetsPrintStatus5() throws Exception {
		// Without initLib or a connection each call is in the wrong state; each returns false, so
		// the || chain runs them all.
		MobilePrinter printer = new MobilePrinter();
		assertFalse(printer.sendString("x") || printer.reset() || printer.feedLines(1) || printer.closeConnect()
				|| printer.connectToDevice(Phone.PRINTER_ADDRESS) || printer.printBarcode(MobilePrinter.BC_CODE128, 1, 1, 0, "1"));
		assertNull(printer.getBondedDevices());
		assertEquals(5, printer.queryPrinterStatus());
		assertEquals(5, printer.getCurrentPrintStatus());
	}

	@Test
	public void initLibSwitchesBluetoothOnWhenItIsOff() {
		// Robolectric's adapter starts disabled; only initLib's return value and statusCode 1 are
		// checked.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(new MobilePrinter().initLib());
		assertEquals(1, MobilePrinter.statusCode);
	}

	@Test
	public void aLocalFileThatCannotBeSentReturnsFalse() throws Exception {
		BluetoothSocket socket = Phone.bond("MPT-III");
		MobilePrinter printer = connect();
		File file = folder.newFile("nota.txt");
		Files.write(file.toPath(), "linha 1".getBytes(StandardCharsets.UTF_8));
		// Closing the sink of the socket from Phone.bond makes the writes fail, so printLocalFile
		// reports false.
		shadowOf(socket).getOutputStreamSink().close();
		assertFalse(printer.printLocalFile(file.getPath(), "utf-8"));
	}

	@Test
	public void theStatusReplies0And1AndOtherGive0And3And5() throws Exception {
		BluetoothSocket socket = Phone.bond("MPT-III");
		MobilePrinter printer = connect();
		// The bytes are queued straight on the socket input, and each query reads one: 0 gives 0,
		// 1 gives 3, and 7, like any other byte, gives 5.
		shadowOf(socket).getInputStreamFeeder().write(new byte[] {0, 1, 7});
		assertEquals(0, printer.queryPrinterStatus());
		assertEquals(3, printer.queryPrinterStatus());
		assertEquals(5, printer.queryPrinterStatus());
	}

	@Test
	public void thePublicCallsReachAConnectedPrinter() throws Exception {
		PrinterStandIn standIn = Phone.bondPrinter("MPT-III", 0, folder.getRoot());
		MobilePrinter printer = connect();
		File file = folder.newFile("nota.txt");
		Files.write(file.toPath(), "linha 1\r\nlinha 2".getBytes(StandardCharsets.UTF_8));
		assertTrue(printer.sendString("Ola\n") && printer.alignType(MobilePrinter.AT_CENTER) && printer.setLineSpace(-1)
				&& printer.setLineSpace(30) && printer.duplePrint(true) && printer.oppositeColor(true)
				&& printer.setPrintPosition(300, 384) && printer.formatString(false, true, false, true, true)
				&& printer.printBarcode(MobilePrinter.BC_CODE128, 9, 0, 7, "123")
				&& printer.printLocalFile(file.getPath(), "utf-8") && printer.sendBuffer(new byte[] {'!'}, 1)
				&& printer.closeConnect());
		assertEquals("1.0.1", printer.querySDKVersion());
		// PrinterStandIn decodes GS L and GS W as the low byte plus 256 times the high byte, so
		// 300 and 384 come back whole. FORMAT names ESC ! bits 0, 4 and 7. The file's CRLF ends
		// arrive as LF, with one more LF after the last line.
		assertEquals("Ola\n[ALIGN 1][LINE SPACING DEFAULT][LINE SPACING 30][DUPLICATE 1][REVERSE 1][GS L 300][GS W 384]"
				+ "[FORMAT invert underline double-width][BARCODE CODE128 width 2 height 36 hri 2: 123]linha 1\nlinha 2\n!",
				standIn.stop());
	}

	@Test
	public void printImageScalesAWiderImageTo576AndThresholdsAt128() throws Exception {
		PrinterStandIn standIn = Phone.bondPrinter("MPT-III", 0, folder.getRoot());
		// The left half is gray 127 and the right half gray 128, one step either side of the
		// threshold. Halving the 1152 width gives 576 by 64, so x 100 falls in the dark half and
		// prints black, and x 400 prints white.
		Bitmap bitmap = Bitmap.createBitmap(1152, 128, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(128, 128, 128));
		Paint dark = new Paint();
		dark.setColor(Color.rgb(127, 127, 127));
		new Canvas(bitmap).drawRect(0, 0, 576, 128, dark);
		connect().printImage(bitmap);
		assertEquals("[RESET][IMAGE image-1.png 576x64]\n", standIn.stop());
		Bitmap image = BitmapFactory.decodeFile(standIn.getImage(1).getPath());
		assertEquals(Color.BLACK, image.getPixel(100, 32));
		assertEquals(Color.WHITE, image.getPixel(400, 32));
	}

	@Test
	public void anImageGoesToEscPosAndBack() {
		// drawRect leaves out its right and bottom edges, so black covers x 4 to 12 and y 2 to 13;
		// pure black and white must come back pixel for pixel.
		Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.WHITE);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		new Canvas(bitmap).drawRect(4, 2, 13, 14, black);
		Bitmap back = ESCPUtil.EscToImage(ESCPUtil.ImageToEsc(bitmap, new ByteArrayOutputStream(), 1), 24, 16);
		for (int x = 0; x < 24; x++) {
			for (int y = 0; y < 16; y++) {
				assertEquals(x + "," + y, bitmap.getPixel(x, y), back.getPixel(x, y));
			}
		}
	}

	@Test
	public void gzipCompressesAndDecompressesKeepingTheLines() {
		// A bare LF and a CRLF both survive the round trip, and bytes that are not gzip decompress
		// to null.
		assertEquals("<a>\nb</a>\r\n", GzipUtils.Companion.decompress(GzipUtils.Companion.compress("<a>\nb</a>\r\n")));
		assertNull(GzipUtils.Companion.decompress("not gzip".getBytes(StandardCharsets.UTF_8)));
	}
}
