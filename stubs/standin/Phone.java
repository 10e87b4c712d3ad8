/*
 * Stand-in for the phone, which no machine here is. Under Robolectric it does the phone's part
 * and no more: it switches Bluetooth on, bonds the printer stand-in, builds the calling app's
 * intent, starts UMovPrinter, answers its permission request, taps a printer row and "Sim", lets
 * the work run within a bounded wait, then stops and destroys the activity. start() is the
 * README's start command; the tests use the same steps.
 */
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.zenromex.umovprinterandroid.R;
import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import me.zenromex.umovprinterandroid.adapter.model.ItemListView;
import me.zenromex.umovprinterandroid.driver.printer.bluebamboop25.DriverBlueBambooP25;
import me.zenromex.umovprinterandroid.type.PrintType;
import me.zenromex.umovprinterandroid.type.PrinterNameType;
import me.zenromex.umovprinterandroid.util.GzipUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

	/**
	 * Switches Bluetooth on and bonds a device under deviceName; returns the new socket that
	 * connects to it, as a phone gives a new one on each connection.
	 */
	public static BluetoothSocket bond(String deviceName) throws IOException {
		ShadowBluetoothDevice.reset();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(PRINTER_ADDRESS);
		shadowOf(device).setName(deviceName);
		shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
		return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	/**
	 * Bonds the printer stand-in under deviceName.
	 */
	public static PrinterStandIn bondPrinter(String deviceName, int statusReply, File folder) throws IOException {
		String charset = deviceName.contains(DriverBlueBambooP25.PRINTER_NAME_BLUEBAMBOO) ? "ISO-8859-1" : "gb2312";
		return new PrinterStandIn(bond(deviceName), statusReply, folder, charset);
	}

	public static Intent collectedData(String xml, boolean gzip) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		if (gzip) {
			return intent.putExtra(Intent.EXTRA_TEXT, GzipUtils.Companion.compress(xml))
					.putExtra(UMovPrinter.EXTRA_PRINT_FROM_QUERY_VIEW, true);
		}
		return intent.putExtra(Intent.EXTRA_TEXT, xml);
	}

	public static Intent image(String name) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(PrintType.MULTIMEDIA_IMAGE.getType(), true)
				.putExtra("isPrintMultimediaImage", true).putExtra(Intent.EXTRA_TEXT, name);
	}

	public static Intent nfe(String xml) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(PrintType.MULTIMEDIA_XML.getType(), true)
				.putExtra("xmlContent", xml);
	}

	/**
	 * The text of a UTF-8 file, such as an example that the calling app sends.
	 */
	public static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Copies a PNG to where the calling app stores it; returns its name without ".png".
	 */
	public static String storeImage(File png) throws IOException {
		String name = png.getName().replaceFirst("\\.png$", "");
		File stored = new File(UMovPrinter.mountFilePath(name));
		stored.getParentFile().mkdirs();
		Files.copy(png.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return name;
	}

	/**
	 * Starts UMovPrinter with the intent and answers the permissions that it requests.
	 */
	public static ActivityController<UMovPrinter> start(Intent intent, boolean grant) {
		ActivityController<UMovPrinter> controller = Robolectric.buildActivity(UMovPrinter.class, intent).setup();
		UMovPrinter activity = controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (grant) {
				shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			}
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	/**
	 * Taps the printer row, answers "Sim", and waits at most maxMillis for the threads that the work
	 * starts and for the main looper.
	 */
	public static void print(Activity activity, String row, long maxMillis) throws InterruptedException {
		ListView list = activity.findViewById(R.id.lvPrinters);
		int position = 0;
		while (!row.equals(((ItemListView) list.getItemAtPosition(position)).getText())) {
			position++;
		}
		list.performItemClick(list.getChildAt(position), position, position);
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean working = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				working |= !before.contains(thread) && !thread.isDaemon() && thread.isAlive();
			}
			if (!working && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Draws the activity's views, and the dialog that shows over them, to a PNG.
	 */
	public static void saveScreen(Activity activity, File png) throws IOException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogRoot = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
			dialogRoot.draw(canvas);
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The README's start command: -Dprinter (row text), -Dsend (plain, gzip, image or nfe), -Ddata
	 * (the file to send), -Dphotos (PNG files of the collected data, comma separated), -Dbonded
	 * (the bonded name, by default the one that the row needs), -Dstatus (the printer's status
	 * reply, 0 or 1), -Ddeny=true (deny the permissions), -Dout (the output folder).
	 */
	@Test
	public void start() throws Exception {
		String row = System.getProperty("printer", PrinterNameType.LEOPARDO_A7.getName());
		String send = System.getProperty("send", "plain");
		File data = new File(System.getProperty("data", "examples/context.xml"));
		File out = new File(System.getProperty("out", "out"));
		boolean deny = Boolean.getBoolean("deny");
		String bonded = System.getProperty("bonded", PrinterNameType.getByName(row).getModel());
		PrinterStandIn printer = bondPrinter(bonded, Integer.getInteger("status", 0), out);
		for (String photo : System.getProperty("photos", "").split(",")) {
			if (!photo.isEmpty()) {
				storeImage(new File(photo));
			}
		}
		String content = send.equals("image") ? storeImage(data) : read(data.getPath());
		Intent intent = send.equals("image") ? image(content) : send.equals("nfe") ? nfe(content) : collectedData(content, send.equals("gzip"));

		ActivityController<UMovPrinter> controller = start(intent, !deny);
		if (deny) {
			saveScreen(controller.get(), new File(out, "screen.png"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Permissions denied; the screen is finishing: " + controller.get().isFinishing());
		} else {
			print(controller.get(), row, 120000);
			saveScreen(controller.get(), new File(out, "screen.png"));
		}
		controller.pause().stop().destroy();
		System.out.println("Printed to " + out + ":\n" + printer.stop());
	}
}
