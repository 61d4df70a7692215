/*
 * Click handler that opens the system screen for granting this app permission to draw over other
 * apps, addressed to this package with a "package:" URI.
 */
package app.main.dialogs;

import calravia.monitorfree.view.MainActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Give overlay permission listener
 */

public class OverlayPermissionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public OverlayPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(new StringBuilder("package:")
                .append(activity.getPackageName()).toString()));
        // The result returns to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(myIntent, 1);
    }
}
