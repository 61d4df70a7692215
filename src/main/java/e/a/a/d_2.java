/*
 * Runs each floating window as a Service. onStartCommand either shows the window for the intent's
 * id or, for the click action from the notification, handles the click. show() asks the subclass
 * for layout params and then for the content, adds the view to the WindowManager, records it by id
 * and calls startForeground with a notification built from the subclass's texts. close() removes
 * the view, calls h() and stops the service once no window is left; onDestroy closes every window
 * still shown.
 */
package e.a.a;

import calravia.monitorfree.R;
import calravia.monitorfree.floating.BatteryFloatWindow;
import calravia.monitorfree.floating.CpuFloatWindow;
import calravia.monitorfree.floating.MemoryFloatWindow;
import calravia.monitorfree.floating.NetworkFloatWindow;
import calravia.monitorfree.view.MainActivity;
import calravia.monitorfree.view.SettingsActivity;
import helpers.floating.control.FloatWindowToggler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import e.a.a.a.e_2;

/**
 * Base of the floating windows: a Service that shows one overlay window per window id, and keeps
 * itself in the foreground with a persistent notification while a window is shown.
 */
public abstract class d_2 extends Service {

    // The intent that a click on the persistent notification sends back to the service.
    public static final String ACTION_CLICK = "e.a.a.action.CLICK";
    /**
     * Key for the window id; an intent without it counts as window 0.
     */
    public static final String EXTRA_ID = "e.a.a.extra.ID";

    /**
     * Maps a window id to its shown view; an id is present here only while that window is on
     * screen.
     */
    public final SparseArray<e_2> windows = new SparseArray<>();

    // The window's notification icon; 0 stands for the app's icon.
    public abstract int c();

    // The window's name, the title of its notification.
    public abstract String b();

    // The text of the window's persistent notification.
    public abstract String d(int id);

    // The intent that a click on the window's notification sends to this service.
    public abstract Intent c(int id);

    // What a click on the notification does: 1 closes this window, 2 opens the menu, 3 opens the
    // settings, 0 closes all windows.
    public abstract int e();

    // The window's size and place; it runs before the content is set up.
    public abstract a_2 a(int id, e_2 window);

    // Fills the window's content.
    public abstract void a(int id, FrameLayout frame);

    // Runs when the window closes.
    public abstract void h();

    /**
     * Builds the click intent that notification() wraps in a PendingIntent.
     */
    public static Intent a(Context context, Class<? extends d_2> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_CLICK).putExtra(EXTRA_ID, id);
    }

    /**
     * Applies the font size setting to every text of a window's content: code 0 small, any other
     * value medium.
     */
    public static void initLayout(d_2 window, int fontSizeCode, ViewGroup layout) {
        // getDimension already returns pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        float size = window.getResources().getDimension(fontSizeCode == 0 ? R.dimen.text_size_small
                : R.dimen.text_size_mid);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Recurses into nested groups, so TextViews at any depth get the size; other views are
            // left unchanged.
            View child = layout.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            else if (child instanceof ViewGroup)
                initLayout(window, fontSizeCode, (ViewGroup) child);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the windows are driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // FloatWindowToggler's start intent has no extra, so it shows window 0.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (ACTION_CLICK.equals(intent.getAction()))
            click(id);
        else
            show(id);
        // START_NOT_STICKY means a killed service is not recreated, so no window comes back on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Each close() removes entry 0, so the loop ends when the array is empty; the last close
        // also calls stopSelf.
        while (windows.size() > 0)
            close(windows.keyAt(0));
        super.onDestroy();
    }

    public final void show(int id) {
        // A second show for an id already on screen adds nothing and only posts the notification
        // again.
        if (windows.get(id) == null) {
            e_2 window = new e_2(this);
            // The params are taken before the content is filled, because subclasses read their
            // settings in this call.
            a_2 params = a(id, window);
            a(id, (FrameLayout) window);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
            windows.put(id, window);
        }
        // Each foreground start asks for startForeground again, also when the window is shown.
        startForeground(b().hashCode(), notification(id));
    }

    /**
     * Closing an id that is not shown returns at once.
     */
    public final void close(int id) {
        e_2 window = windows.get(id);
        if (window == null)
            return;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
        windows.remove(id);
        h();
        if (windows.size() == 0)
            stopSelf();
    }

    public final void click(int id) {
        // e() is read at click time, so a settings change applies to the next click without
        // reopening the window.
        switch (e()) {
            case 1:
                close(id);
                break;
            case 2:
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 3:
                startActivity(new Intent(this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 0:
                // Stops all four window services, this one included; each stopped service's
                // onDestroy closes its windows.
                FloatWindowToggler.stopFloatWindow(this, CpuFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(this, NetworkFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(this, MemoryFloatWindow.class);
                FloatWindowToggler.stopFloatWindow(this, BatteryFloatWindow.class);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public final Notification notification(int id) {
        Notification.Builder builder;
        // Notification channels exist from API 26; the channel id and name are both b(), and
        // IMPORTANCE_LOW keeps the ongoing notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel per window, named after it.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(b(), b(), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, b());
        } else
            builder = new Notification.Builder(this);
        // The window id is the PendingIntent's request code, so windows of one service get
        // distinct intents; FLAG_IMMUTABLE is required from API 31.
        return builder.setContentTitle(b())
                .setContentText(d(id))
                .setSmallIcon(c() != 0 ? c() : getApplicationInfo().icon)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getService(this, id, c(id),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .getNotification();
    }

    /**
     * A window's layout params: an overlay that takes no focus. An x or y of 0 is left or top,
     * Integer.MAX_VALUE right or bottom, Integer.MIN_VALUE centred.
     */
    @SuppressWarnings("deprecation")
    public static class a_2 extends WindowManager.LayoutParams {

        public a_2(int id, int width, int height, int x, int y) {
            // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; FLAG_NOT_FOCUSABLE lets
            // key input go to the app behind the window.
            super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Example: x 0 and y Integer.MAX_VALUE give LEFT | BOTTOM; only the gravity is derived
            // from x and y.
            gravity = (x == Integer.MAX_VALUE ? Gravity.RIGHT
                    : x == Integer.MIN_VALUE ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
                    | (y == Integer.MAX_VALUE ? Gravity.BOTTOM
                    : y == Integer.MIN_VALUE ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        }
    }
}
