/*
 * Makes sure default preferences exist, then builds the app's menu dialog. On API 23 and later
 * without overlay permission, a permission dialog is shown first and the menu waits for
 * onActivityResult; otherwise the menu opens at once. dialogBuilder is kept as shared state, so
 * the same menu can be shown again from the result callback or from code holding this activity.
 */
package calravia.monitorfree.view;

import app.main.dialogs.CancelDismissListener;
import app.main.dialogs.ExitOnCancelListener;
import app.main.dialogs.MainDialogListener;
import app.main.dialogs.OverlayPermissionListener;
import app.settings.prefs.PrefsHelper;

import calravia.monitorfree.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class MainActivity extends Activity {

  /**
   * Holds the menu dialog once it is shown. It stays null while the permission dialog is up,
   * because that dialog is kept in a local variable of the same name.
   */
  public AlertDialog dialog = null;
  public AlertDialog.Builder dialogBuilder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Context context = getApplicationContext();
    PrefsHelper prefs = new PrefsHelper(context);
    prefs.initializeDefaults(context);

    dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle(getString(R.string.app_name) + " by Sample Studio");
    // Positions in this array are the indices passed to the click listener, so reordering or
    // inserting entries shifts what each index selects.
    final String[] items = {"CPU", "Network", "Memory", "Battery", "Settings",
        "Bugs?", "Open All", "Close All"};
    dialogBuilder.setItems(items, new MainDialogListener(this));
    dialogBuilder.setCancelable(true);
    dialogBuilder.setOnCancelListener(new CancelDismissListener(this));

    // canDrawOverlays exists only from API 23, so the version test short-circuits first; older
    // versions go straight to the menu.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final AlertDialog dialog = builder.create();
      dialog.setTitle(getString(R.string.permission_required_text));
      dialog.setMessage(getString(R.string.give_permission_text));
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OverlayPermissionListener(this));
      dialog.setOnCancelListener(new ExitOnCancelListener(this));
      dialog.show();
    } else
      dialog = dialogBuilder.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 is handled, and the outcome rests on the current permission, not on
    // resultCode or data. On refusal, any menu still showing is dismissed before the activity
    // finishes.
    if (requestCode == 1)
      if (Settings.canDrawOverlays(getApplicationContext()))
        dialog = dialogBuilder.show();
      else {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        finish();
      }
  }

  /**
   * Static accessor that returns this activity's shared builder, so the same items and listeners
   * are reused.
   */
  public static AlertDialog.Builder getDialogBuilder(MainActivity mainActivity) {
    return mainActivity.dialogBuilder;
  }
}
