/*
 * Shows a floating window with total, used and free RAM. The layout step loads the settings and
 * picks a window size; the content step inflates three text views and posts a MemoryUpdater. Total
 * memory is written once, when the updater is constructed: on API 16 and above from
 * ActivityManager's totalMem, and on older versions by parsing MemTotal from /proc/meminfo, whose
 * byte value the updater keeps for its used figure. Each pass then writes used and free memory
 * through formatMemory and reposts itself every second until h() removes it.
 */
package calravia.monitorfree.floating;

import calravia.monitorfree.R;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.floatwindow.callbacks.MemoryFontUpdater;
import app.settings.prefs.PrefsHelper;

import e.a.a.a.e_2;
import e.a.a.d_2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryFloatWindow extends d_2 {

    @Override
    public int c() {
        return compact ? 0 : R.drawable.ic_icon_memory_ram;
    }

    @Override
    public String b() {
        return "Memory";
    }

    /**
     * The three text views the content step finds: total, used and free memory.
     */
    private class MemoryViews{

        public TextView totalView;
        public TextView usedView;
        public TextView freeView;

     }

    public final MemoryViews views = new MemoryViews();


    /**
     * Bound to the constructing thread's looper; the font pass and the update passes run there in
     * the order they were posted.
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
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) return ("Click to close the Memory Window");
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
        // Removing the queued updater ends the one-second chain.
        handler.removeCallbacks(updateTask);
    }


    @Override
    public Intent c(final int windowId) {
        return a(this, MemoryFloatWindow.class, windowId);
    }


    @Override
    public a_2 a(final int windowId, final e_2 window) {

        final a_2 layoutParams;

        // The settings and the compact flag are loaded here, before the content step reads them.
        settings = new PrefsHelper(getApplicationContext());

        compact = Boolean.parseBoolean(settings.getSetting("key_compact_design"));

        // Code 0 selects the small dimensions and any other code the mid ones, each in a compact
        // and a full variant.
        final int settingsSizeCode = Integer.parseInt(settings.getSetting("key_font_size"));

        if (settingsSizeCode == 0){
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_memory_compact_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_memory_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);


        } else {
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_memory_compact_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_memory_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);

        }

        return layoutParams;
    }

    /**
     * Full mode uses the largest 1024-based unit whose value is above 1: 3221225472 bytes give
     * "3.00 GB" and 524288000 give "500.0 MB". Exactly 1073741824 bytes is not above 1 GB, so it
     * shows "1024.0 MB", and 1024 bytes or fewer show "Low Mem". Compact mode returns rounded
     * whole megabytes with no unit, or "Low" at 1 MB or less.
     */
    public final String formatMemory(long bytes, boolean compact){

        String mem;

        double kBytes, mBytes;

        if (!compact){
            kBytes = bytes / 1024.0;
            mBytes = kBytes / 1024;
            double gBytes = mBytes / 1024;

            if (gBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.00");
                mem = df.format(gBytes).concat(" GB");
            }
            else if (mBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");
                mem = df.format(mBytes).concat(" MB");
            }
            else if (kBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");
                mem = df.format(kBytes).concat(" KB");
            }
            else
                mem = "Low Mem";

            return mem;
        }

        else{
            mBytes = bytes / 1024.0 / 1024;

            if (mBytes > 1) {
                DecimalFormat df = new DecimalFormat("#");
                mem = df.format(mBytes);
            }
            else
                mem = "Low";
        }


        return mem;
    }

    @Override
    public void a(int windowId, FrameLayout contentView) {


        // init layout views properties
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.memory_float_window, contentView, true);

        views.totalView = contentView.findViewById(R.id.totalMem);
        views.usedView = contentView.findViewById(R.id.usedMem);
        views.freeView = contentView.findViewById(R.id.freeMem);

        // Posted before the updater so the font is applied first. The updater's constructor
        // already writes the total synchronously while the next line builds it.
        handler.post(new MemoryFontUpdater(this, contentView));


        // load window content
        handler.post(updateTask = new MemoryUpdater(compact));
    }


    /**
     * Reads totalMem from ActivityManager once. Full mode shows GB with two decimals when above 1
     * GB (3940000000 bytes give "3.67 GB"), otherwise MB with one decimal; compact mode shows
     * whole MB. A total of 1 MB or less shows the unknown text.
     */
    public final void updateMemoryText(boolean compact){

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        if (!compact) {
            double kBytes = memoryInfo.totalMem / 1024.0;
            double mBytes = kBytes / 1024;
            double gBytes = memoryInfo.totalMem / 1024.0 / 1024 / 1024;

            if (gBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.00");
                views.totalView.setText(df.format(gBytes).concat(" GB"));

            } else if (mBytes > 1) {
                DecimalFormat df = new DecimalFormat("#.0");
                views.totalView.setText(df.format(mBytes).concat(" MB"));

            } else
                views.totalView.setText(getString(R.string.unknown_text));

        }else if (((memoryInfo.totalMem / 1024.0) / 1024) > 1) {
            DecimalFormat df = new DecimalFormat("#");
            views.totalView.setText(df.format(memoryInfo.totalMem / 1024.0 / 1024));

        } else
            views.totalView.setText(getString(R.string.unknown_text));
    }

    /**
     * Writes the total once when constructed, then refreshes used and free memory on each run.
     */
    private class MemoryUpdater implements Runnable{

        public final boolean compact;

        /**
         * MemTotal in bytes, filled only below API 16, where the run pass needs it in place of
         * MemoryInfo.totalMem; it stays 0 otherwise.
         */
        public long totalMem;

        public MemoryUpdater(boolean compact) {

            this.compact = compact;

            // The total view is filled here, at construction, rather than on each pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                updateMemoryText(compact);
            else
                totalMem = readMemInfo();
        }

        @Override
        public void run() {
            // A fresh MemoryInfo is read on every pass: used is the total minus availMem, and free
            // is availMem itself.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                views.usedView.setText(formatMemory(memoryInfo.totalMem - memoryInfo.availMem, compact));
            else
                views.usedView.setText(formatMemory(totalMem - memoryInfo.availMem, compact));

            views.freeView.setText(formatMemory(memoryInfo.availMem, compact));

            // The interval is fixed at one second; the key_update_time setting is not read here.
            handler.postDelayed(this, 1000);
        }
    }

    // reads MemTotal from /proc/meminfo, shows it and returns it in bytes
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public final long readMemInfo(){
        // Stays 0 unless a MemTotal line is parsed, so a file with no such line returns 0.
        long totalResult = 0;

        try {
            RandomAccessFile memReader = new RandomAccessFile ("/proc/meminfo", "r");
            String line;

            // Matches lines such as "MemTotal:   3842140 kB", capturing the key and the first
            // number; the kB suffix is ignored.
            Pattern p = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");

            String value;
            double totalValue = 0;

            while ((line = memReader.readLine()) != null){

                Matcher m = p.matcher(line);

                if (m.find()) {
                    String key = m.group(1);
                    value = m.group(2);

                    // MemTotal is in kB: 3842140 gives a totalResult of 3934351360 bytes.
                    // totalValue keeps the kB figure for display, and a later matching line would
                    // overwrite both.
                    if (key.equalsIgnoreCase("MemTotal")){
                        totalValue = Double.valueOf(value);
                        totalResult = Long.parseLong(value)*1024;

                    }
                }
            }

            // Reads the window's compact field. Working from kB, 3842140 gives 3752.1 MB and 3.66
            // GB, so full mode shows "3.66 GB" and compact mode shows "3752"; 1024 kB or less
            // shows the unknown text.
            if (!compact) {
                double mBytes = totalValue / 1024;

                double gBytes = mBytes / 1024;

                if (gBytes > 1) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    views.totalView.setText(df.format(gBytes).concat(" GB"));

                } else if (mBytes > 1) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    views.totalView.setText(df.format(mBytes).concat(" MB"));

                } else
                    views.totalView.setText(getString(R.string.unknown_text));

            }else if (((totalValue / 1024)) > 1) {
                DecimalFormat df = new DecimalFormat("#");
                views.totalView.setText(df.format(totalValue / 1024));

            } else
                views.totalView.setText(getString(R.string.unknown_text));

            memReader.close();

        } catch (IOException ex) {
            // If reading throws, the total view is not written, and the return is 0 unless
            // MemTotal was already parsed.
            ex.printStackTrace();
        }

        return totalResult;
    }


    /**
     * Static accessor for the settings field; it returns null until the layout step has run.
     */
    public static PrefsHelper getSettings(MemoryFloatWindow window) {
        return window.settings;
    }
}
