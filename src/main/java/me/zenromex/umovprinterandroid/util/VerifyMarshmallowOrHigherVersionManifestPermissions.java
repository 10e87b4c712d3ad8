/*
 * Reads the permissions the app's package declares, keeps those the activity does not hold, and
 * asks for all of them in one request. When none are missing, nothing is asked.
 */
package me.zenromex.umovprinterandroid.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * From Android 6 on, requests the permissions of the manifest that are not granted yet. The answer
 * comes to the activity's onRequestPermissionsResult with UMOV_PRINTER_PERMISSION.
 */
public class VerifyMarshmallowOrHigherVersionManifestPermissions {

	public static final int UMOV_PRINTER_PERMISSION = 1;

	private Activity activity;

	public VerifyMarshmallowOrHigherVersionManifestPermissions(Activity activity) {
		this.activity = activity;
	}

	public void verifyPermissions() {
		// Before API 23, permissions are granted at install and these runtime calls do not exist,
		// so the check stops here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		List<String> permissionsNotGranted = new ArrayList<>();
		for (String permission : getManifestPermissions()) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsNotGranted.add(permission);
			}
		}
		// An empty request is skipped, so an activity that already holds everything sees no dialog
		// and gets no callback.
		if (!permissionsNotGranted.isEmpty()) {
			activity.requestPermissions(permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]),
					UMOV_PRINTER_PERMISSION);
		}
	}

	private String[] getManifestPermissions() {
		try {
			String[] permissions = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			// requestedPermissions is null for a package that declares none. The empty array then
			// makes verifyPermissions ask for nothing.
			return permissions != null ? permissions : new String[0];
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup is logged and treated like a package that declares no permissions.
			e.printStackTrace();
			return new String[0];
		}
	}
}
