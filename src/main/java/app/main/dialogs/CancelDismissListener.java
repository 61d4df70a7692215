/*
 * Cancel handler that dismisses the dialog and closes the main activity.
 */
package app.main.dialogs;

import calravia.monitorfree.view.MainActivity;

import android.content.DialogInterface;

/**
 * Dialog Cancel Dismiss Listener
 */

public class CancelDismissListener implements DialogInterface.OnCancelListener {

    public final MainActivity activity;

    public CancelDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With a null dialog nothing happens, so the activity stays open; ExitOnCancelListener
        // instead finishes in that case too.
        if (dialog != null) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
