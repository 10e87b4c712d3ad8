/*
 * Prints examples/foto1.png through UMovPrinter's image intent on a bonded Leopardo X.
 * PrinterStandIn must see a reset, one 576 by 256 raster and a feed of 20. The stored copy must be
 * gone afterwards, and the raster rebuilt by ESCPUtil.EscToImage must be black or white at the
 * sampled points.
 */
package me.zenromex.umovprinterandroid.print.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import standin.Phone;
import standin.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HistoricalImagesStructureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anImagePrintsAsARasterWithTheSameShapesAndItsFileIsDeleted() throws Exception {
		PrinterStandIn printer = Phone.bondPrinter("Leopardo X", 0, folder.getRoot());
		String name = Phone.storeImage(new File("examples/foto1.png"));
		Phone.print(Phone.start(Phone.image(name), true).get(), "Leopardo X", 60000);
		assertEquals("[RESET][IMAGE image-1.png 576x256]\n[FEED 20]\n", printer.stop());
		// mountFilePath gives the path Phone.storeImage copied the PNG to, so its absence shows
		// the app deleted it.
		assertFalse(new File(UMovPrinter.mountFilePath(name)).exists());
		Bitmap image = BitmapFactory.decodeFile(printer.getImage(1).getPath());
		int[][] blackWhite = {{90, 120, Color.BLACK}, {185, 120, Color.WHITE}, {290, 120, Color.BLACK}, {290, 45, Color.WHITE}, {500, 120, Color.WHITE}};
		for (int[] pixel : blackWhite) {
			assertEquals(pixel[0] + "," + pixel[1], pixel[2], image.getPixel(pixel[0], pixel[1]));
		}
	}
}
