/*
 * Shows a floating window with download and upload speed and, outside compact mode, the bytes
 * received and sent since boot, all from TrafficStats. The layout step loads the settings and
 * picks a window size. The content step inflates the views, relabels and hides the total rows in
 * compact mode, and posts a NetworkUpdater. The updater keeps the previous device-wide counters;
 * each pass shows the difference as a per-second rate, stores the new counters and reposts after
 * one second. When both stored counters are UNSUPPORTED, it writes the no-support text and stops
 * posting.
 */
package calravia.monitorfree.floating;

import calravia.monitorfree.R;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.floatwindow.callbacks.NetworkFontUpdater;
import app.settings.prefs.PrefsHelper;

import e.a.a.a.e_2;
import e.a.a.d_2;

import java.text.DecimalFormat;

public class NetworkFloatWindow extends d_2 {

    /**
     * Rate views for received and sent bytes, plus the total views that compact mode hides.
     */
    private class NetworkViews {

        public TextView rxView, txView, totalRxView, totalTxView;

    }

    /**
     * Computes rates by keeping the counters from the previous pass in lastRx and lastTx.
     */
    private class NetworkUpdater implements Runnable{

        /**
         * The baselines are read when the updater is built, so the first pass, which runs almost
         * at once, covers only the short time since then.
         */
        public long lastRx = TrafficStats.getTotalRxBytes();
        public long lastTx = TrafficStats.getTotalTxBytes();

        public final boolean compact;

        public NetworkUpdater(boolean compact) {
            this.compact = compact;
        }

        @Override
        public void run() {

            // Tests the stored baselines rather than fresh readings. When both are UNSUPPORTED the
            // pass returns without reposting, so no further updates run. The no and support
            // strings split across the two rows.
            if (lastRx == TrafficStats.UNSUPPORTED && lastTx == TrafficStats.UNSUPPORTED){
                views.rxView.setText(getString(R.string.text_no));
                views.txView.setText(getString(R.string.text_support));

                if (!compact) {
                    views.totalRxView.setText(getString(R.string.text_no));
                    views.totalTxView.setText(getString(R.string.text_support));
                }

            }else {
                // The counter difference over the one-second repost gap is shown as a rate: for
                // example, 1572864 bytes give 1536 KB, or "1.5 MB/s".
                views.rxView.setText(formatTraffic(TrafficStats.getTotalRxBytes() - lastRx, true, compact));
                views.txView.setText(formatTraffic(TrafficStats.getTotalTxBytes() - lastTx, true, compact));

                if (!compact){
                    // The fresh counter readings become the next baseline; in full mode the same
                    // values are also shown as totals.
                    views.totalRxView.setText(formatTraffic(lastRx = TrafficStats.getTotalRxBytes(), false, false));
                    views.totalTxView.setText(formatTraffic(lastTx = TrafficStats.getTotalTxBytes(), false, false));

                }else{
                    lastRx = TrafficStats.getTotalRxBytes();
                    lastTx = TrafficStats.getTotalTxBytes();
                }

                // Reposting happens only in the supported branch, which keeps the loop running.
                handler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public int c() {
        return compact ? 0 : R.drawable.ic_network_icon;
    }

    @Override
    public String b() {
        return "Network";
    }

    public final NetworkViews views = new NetworkViews();

    /**
     * Bound to the constructing thread's looper; the font pass and the update passes run there in
     * order.
     */
    public final Handler handler = new Handler();

    /**
     * Kept so that h() can remove the queued pass.
     */
    public Runnable updateTask;

    public PrefsHelper settings;

    public boolean compact;

    /**
     * Returns 1 when notification_type is 0; otherwise notification_action 0 gives 2, 1 gives 3
     * and any other value gives 0. A non-numeric stored value throws NumberFormatException.
     */
    @Override
    public int e(){
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) {
            return 1;
        } else {
            switch (Integer.parseInt(settings.getSetting("notification_action"))) {
                case 0:
                    return 2;
                case 1:
                    return 3;
            }
        }
        return 0;
    }

    @Override
    public String d(final int windowId){

        // Uses the same choice as e(): type 0 gives the close text; otherwise action 0 gives the
        // menu text, 1 the settings text and any other value the close-all text.
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) return ("Click to close the Network Window");
        else
        {
            switch (Integer.parseInt(settings.getSetting("notification_action"))) {
                case 0:
                    return getString(R.string.open_menu_text);
                case 1:
                    return getString(R.string.open_settings_text);
            }

            return getString(R.string.close_all_windows_text);
        }

    }


    @Override
    public void h() {
        // Removing the queued updater ends the rate loop.
        handler.removeCallbacks(updateTask);
    }


    @Override
    public Intent c(final int windowId) {
        return a(this, NetworkFloatWindow.class, windowId);
    }


    @Override
    public a_2 a(final int windowId, final e_2 window) {

        final a_2 layoutParams;

        // The settings and the compact flag are loaded here, and the content step and notification
        // methods depend on them.
        settings = new PrefsHelper(getApplicationContext());

        compact = Boolean.parseBoolean(settings.getSetting("key_compact_design"));

        // Code 0 selects the small dimensions and any other code the mid ones, each in a compact
        // and a full variant.
        final int settingsSizeCode = Integer.parseInt(settings.getSetting("key_font_size"));

        if (settingsSizeCode == 0){
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_network_compact_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE, 0);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_network_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE, 0);

        } else {
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_network_compact_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE, 0);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_network_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE, 0);
        }

        return layoutParams;
    }

    /**
     * Full mode uses the largest 1024-based unit whose value is above 1, and speed adds "/s"; TB
     * never gets "/s" and always has one decimal. Totals are more precise: GB below 99 take two
     * decimals (5.25 GB) and 99 or more are whole, MB below 999 take one decimal and 999 or more
     * are whole. KB and B are whole, so exactly 1024 bytes show "1024 B". Compact mode returns
     * whole KB with no unit, or "0" at 1024 bytes or less.
     */
    public final String formatTraffic(long bytes, boolean speed, boolean compact){
        String traffic;

        double kBytes, mBytes, gBytes, tBytes;

        if (!compact){
            kBytes = (bytes / 1024.0);
            mBytes = (kBytes / 1024);
            gBytes = (mBytes / 1024);
            tBytes = (gBytes / 1024);

            if (tBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");
                traffic = df.format(tBytes).concat(" TB");
            }
            else if (gBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");

                if (speed)
                    traffic = df.format(gBytes).concat(" GB/s");
                else{
                    if (gBytes >= 99)
                        df = new DecimalFormat("#");
                    else
                        df = new DecimalFormat("#.00");
                    traffic = df.format(gBytes).concat(" GB");
                }
            }
            else if (mBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");

                if (speed)
                    traffic = df.format(mBytes).concat(" MB/s");
                else{
                    if (mBytes >= 999)
                        df = new DecimalFormat("#");
                    traffic = df.format(mBytes).concat(" MB");

                }
            }
            else if (kBytes > 1) {
                DecimalFormat df = new DecimalFormat("#");

                if (speed)
                    traffic = df.format(kBytes).concat(" KB/s");
                else
                    traffic = df.format(kBytes).concat(" KB");
            }
            else {
                DecimalFormat df = new DecimalFormat("#");

                if (speed)
                    traffic = df.format(bytes).concat(" B/s");
                else
                    traffic = df.format(bytes).concat(" B");
            }

            return traffic;
        }
        else{
            kBytes = (bytes / 1024.0);

            if (kBytes > 1) {
                DecimalFormat df = new DecimalFormat("#");
                traffic = df.format(kBytes);
            }
            else
                traffic = "0";
        }

        return traffic;
    }

    @Override
    public void a(int windowId, FrameLayout contentView) {

        // init layout views properties
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.network_float_window, contentView, true);

        views.rxView = contentView.findViewById(R.id.rx);

        views.txView = contentView.findViewById(R.id.tx);

        views.totalRxView = contentView.findViewById(R.id.totalRx);

        views.totalTxView = contentView.findViewById(R.id.totalTx);

        // In compact mode the rate labels get the rx and tx texts, and the total labels and views
        // are hidden; the updater also skips writing the totals.
        if (compact){
            TextView down = contentView.findViewById(R.id.text_label_down);
            TextView up = contentView.findViewById(R.id.text_label_up);
            TextView totalDownLabel = contentView.findViewById(R.id.text_label_total_rx);
            TextView totalUpLabel = contentView.findViewById(R.id.text_label_total_tx);

            down.setText(getString(R.string.rx_text));
            up.setText(getString(R.string.tx_text));

            totalDownLabel.setVisibility(View.GONE);
            totalUpLabel.setVisibility(View.GONE);
            views.totalRxView.setVisibility(View.GONE);
            views.totalTxView.setVisibility(View.GONE);
        }

        // Posted before the updater so the font is applied before the first rates appear.
        handler.post(new NetworkFontUpdater(this, contentView));

        // load window content
        handler.post(updateTask = new NetworkUpdater(compact));
    }


    /**
     * Static accessor for the settings field; it returns null until the layout step has run.
     */
    public static PrefsHelper getSettings(NetworkFloatWindow window) {
        return window.settings;
    }
}
