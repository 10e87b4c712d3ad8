/*
 * Checks the UMovPrinter screen under Robolectric, started through Phone with a minimal
 * collected-data intent. The tests cover the printer list and menu, the one-time permission
 * request, and the warning shown when a permission is refused, after which the screen closes.
 */
package me.zenromex.umovprinterandroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import me.zenromex.umovprinterandroid.R;
import me.zenromex.umovprinterandroid.util.VerifyMarshmallowOrHigherVersionManifestPermissions;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UMovPrinterTest {

	/**
	 * An empty context is enough, since none of these tests prints. False leaves the data
	 * uncompressed, the same flag the Leopardo tests set to true for compressed data.
	 */
	private final Intent intent = Phone.collectedData("<context/>", false);

	@Test
	public void theScreenShowsTheFivePrintersWithTheirIconAndInflatesTheMenu() {
		UMovPrinter activity = Phone.start(intent, true).get();
		ListView list = activity.findViewById(R.id.lvPrinters);
		// The expected rows are PrinterNameType's five names in declaration order.
		String[] rows = {"Leopardo A7", "Leopardo A7 Light", "Leopardo A8", "Bluebamboo P25", "Leopardo X"};
		assertEquals(rows.length, list.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.tvText)).getText().toString());
			// A non-null drawable shows the adapter gave each row an icon resource.
			assertNotNull(((ImageView) row.findViewById(R.id.ivIcone)).getDrawable());
		}
		// The PopupMenu only supplies a Menu to inflate into. onCreateOptionsMenu must return true
		// for the options menu to be shown.
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, list).getMenu()));
	}

	@Test
	public void theManifestPermissionsAreRequestedUntilAllAreGranted() {
		// The first run requests the missing permissions, and the request is read back from the
		// shadow activity.
		ShadowActivity.PermissionsRequest request = shadowOf(Phone.start(intent, true).get()).getLastRequestedPermission();
		assertEquals(VerifyMarshmallowOrHigherVersionManifestPermissions.UMOV_PRINTER_PERMISSION, request.requestCode);
		// Exactly these three are requested, in the order requestedPermissions lists them, after
		// checkSelfPermission filters out granted ones.
		assertEquals(Arrays.asList("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
				"android.permission.READ_MEDIA_IMAGES"), Arrays.asList(request.requestedPermissions));
		// A second activity with the same intent finds every permission granted after the first
		// run. verifyPermissions therefore skips the request, and nothing is recorded.
		UMovPrinter again = Robolectric.buildActivity(UMovPrinter.class, intent).setup().get();
		assertNull(shadowOf(again).getLastRequestedPermission());
	}

	@Test
	public void aDeniedPermissionShowsTheWarningAndOkClosesTheScreen() {
		// With false, the permissions end up refused and the screen answers with the warning
		// dialog.
		UMovPrinter activity = Phone.start(intent, false).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Atenção !", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.permissionDeniedByUser), shadowOf(dialog).getMessage().toString());
		// OK is the neutral button, and its click finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs the work the click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
