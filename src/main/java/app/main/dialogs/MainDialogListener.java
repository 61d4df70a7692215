/*
 * Handles taps in the main menu dialog by matching the tapped position to an action. Single
 * positions start one float window. Other positions start or stop all four windows, open settings,
 * or compose a bug report mail. Most actions finish the activity afterwards, so the menu closes
 * once a choice is acted on. The exception is a failed mail launch, which leaves the activity
 * open.
 */
package app.main.dialogs;

import calravia.monitorfree.R;
import calravia.monitorfree.floating.BatteryFloatWindow;
import calravia.monitorfree.floating.CpuFloatWindow;
import calravia.monitorfree.floating.MemoryFloatWindow;
import calravia.monitorfree.floating.NetworkFloatWindow;
import calravia.monitorfree.view.MainActivity;
import calravia.monitorfree.view.SettingsActivity;
import helpers.floating.control.FloatWindowToggler;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Main app's dialog click listener
 */

public class MainDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is matched as a list position from 0 to 7; any other value, such as a negative
        // button constant, matches no case and does nothing.
        switch (which) {
            // Positions 0 to 3 each start one float window: CPU, network, memory, battery.
            case 0:
                FloatWindowToggler.startFloatWindow(activity, CpuFloatWindow.class);
                activity.finish();
                break;
            case 1:
                FloatWindowToggler.startFloatWindow(activity, NetworkFloatWindow.class);
                activity.finish();
                break;
            case 2:
                FloatWindowToggler.startFloatWindow(activity, MemoryFloatWindow.class);
                activity.finish();
                break;
            case 3:
                FloatWindowToggler.startFloatWindow(activity, BatteryFloatWindow.class);
                activity.finish();
                break;
            // All windows are stopped before settings opens, and the dialog is dismissed before
            // the activity finishes.
            case 4:
                FloatWindowToggler.stopFloatWindow(activity, CpuFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, NetworkFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, MemoryFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, BatteryFloatWindow.class);
                if (dialog != null)
                    dialog.dismiss();
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                activity.finish();
                break;
            // Bug report: a mail with a fixed subject whose body adds device maker, model and
            // Android release below the user's text.
            case 5:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:bugreports@support.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "[Bug Report][System Monitor Float Free]");
                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources()
                        .getString(R.string.please_write_details)
                        + "\n\n--------------------------\n"
                        + activity.getResources().getString(R.string.dont_remove_information_text)
                        + "\n" + Build.MANUFACTURER.toUpperCase() + "\n" + Build.MODEL
                        + "\nAndroid: " + Build.VERSION.RELEASE + "\nApp Version: 1.0.4");
                // resolveActivity gives null when nothing handles mailto, and the platform
                // fallback component is also treated as no mail app.
                ComponentName emailApp = intent.resolveActivity(activity.getPackageManager());
                ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
                if (emailApp != null && !emailApp.equals(unsupportedAction)) {
                    try {
                        // The activity finishes only after the chooser starts; if launching
                        // throws, the exception is printed and the activity stays open.
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                        activity.finish();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // With no mail app, a toast explains and the main dialog is built and shown
                    // again so the user can pick another option.
                    Toast.makeText(activity,
                            activity.getString(R.string.report_bug_error),
                            Toast.LENGTH_LONG).show();
                    MainActivity.getDialogBuilder(activity)
                            .show();
                    return;
                }
                break;
            // Position 6 starts all four float windows.
            case 6:
                FloatWindowToggler.startFloatWindow(activity, CpuFloatWindow.class);
                FloatWindowToggler.startFloatWindow(activity, NetworkFloatWindow.class);
                FloatWindowToggler.startFloatWindow(activity, MemoryFloatWindow.class);
                FloatWindowToggler.startFloatWindow(activity, BatteryFloatWindow.class);
                if (dialog != null)
                    dialog.dismiss();
                activity.finish();
                break;
            // Position 7 stops all four float windows without opening settings.
            case 7:
                FloatWindowToggler.stopFloatWindow(activity, CpuFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, NetworkFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, MemoryFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(activity, BatteryFloatWindow.class);
                if (dialog != null)
                    dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
