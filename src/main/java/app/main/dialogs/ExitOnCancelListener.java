/*
 * Cancel handler that dismisses the dialog when present and closes the main activity.
 */
package app.main.dialogs;

import calravia.monitorfree.view.MainActivity;

import android.content.DialogInterface;

/**
 * On Dialog cancel listener
 */

public class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    public final MainActivity activity;

    public ExitOnCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog != null)
            dialog.dismiss();
        // Runs even when the dialog is null, so any cancel closes the activity.
        activity.finish();
    }
}
