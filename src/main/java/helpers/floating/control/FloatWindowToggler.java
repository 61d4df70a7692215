/*
 * Starts or stops a d_2 service by class; a started window always gets id 0, because the intent
 * carries no extra.
 */
package helpers.floating.control;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import e.a.a.d_2;

/**
 * Shows or closes a floating window service.
 */
public class FloatWindowToggler {

    // From API 26 a window service is started as a foreground service; it posts its persistent
    // notification as soon as the window shows.
    public static void startFloatWindow(Context context, Class<? extends d_2> cls) {
        // The bare intent has no action, so onStartCommand calls show() rather than click().
        Intent intent = new Intent(context, cls);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    // Stopping the service closes its window.
    public static void stopFloatWindow(Context context, Class<? extends d_2> cls) {
        context.stopService(new Intent(context, cls));
    }
}
