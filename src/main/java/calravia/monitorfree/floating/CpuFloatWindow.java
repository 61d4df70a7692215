/*
 * Shows a floating window that lists each CPU core with its current clock speed and refreshes it
 * on a timer. The layout step reads the compact-design and font-size settings and picks a window
 * dimension. The content step inflates the views, writes one "cpuN" label per core and posts a
 * CpuUpdater on the shared handler. Each pass reads every core's scaling_cur_freq file, stores the
 * formatted value per core through updateCoreText, redraws once the last core is stored, and
 * reposts itself after the configured delay. The settings field is assigned in the layout step and
 * read by the content step and the notification methods, so the layout step has to run first; h()
 * removes the pending pass.
 */
package calravia.monitorfree.floating;

import app.floatwindow.callbacks.CpuFileFilter;
import app.floatwindow.callbacks.CpuFontUpdater;

import app.settings.prefs.PrefsHelper;

import calravia.monitorfree.R;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import e.a.a.a.e_2;
import e.a.a.d_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CpuFloatWindow extends d_2 {

    @Override
    public int c() {
        return compact ? 0 : R.drawable.ic_cpu_icon;
    }

    @Override
    public String b() {
        return "CPU";
    }


    /**
     * Holds the two text views that the content step fills: core labels on the left and their
     * frequencies on the right, one line per core in each.
     */
    private class CpuViews{

        public TextView coresView, frequenciesView;

    }

    public final CpuViews views = new CpuViews();


    /**
     * Created with no looper argument, so it binds to the constructing thread's looper; the font
     * pass and every update pass run there in the order they were posted.
     */
    public final Handler handler = new Handler();

    /**
     * Kept so that h() can remove the queued pass; it is replaced each time the content step runs.
     */
    public Runnable updateTask;

    public PrefsHelper settings;

    public boolean compact;


    /**
     * Returns 1 when notification_type is 0; otherwise notification_action 0 gives 2, 1 gives 3
     * and any other value gives 0. The settings are stored as strings, so a non-numeric value
     * throws NumberFormatException here.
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

        // Follows the same choice as e(): type 0 gives the close text; otherwise action 0 gives
        // the menu text, 1 the settings text, and any other value the close-all text.
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) return ("Click to close the CPU Window");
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
        // Removing the queued runnable ends the chain, because each pass only continues by
        // reposting itself.
        handler.removeCallbacks(updateTask);
    }


    @Override
    public Intent c(final int windowId) {
        return a(this, CpuFloatWindow.class, windowId);
    }


    @Override
    public a_2 a(final int windowId, final e_2 window) {

        final a_2 layoutParams;

        // The settings are loaded here, and the later steps read this field.
        settings = new PrefsHelper(this);

        compact = Boolean.parseBoolean(settings.getSetting("key_compact_design"));

        // Code 0 selects the small dimensions and any other code the mid ones. For example,
        // compact with code 0 uses window_size_cpu_compact_small, and getDimension's float pixel
        // value is truncated to int.
        final int settingsSizeCode = Integer.parseInt(settings.getSetting("key_font_size"));

        if (settingsSizeCode == 0){
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_cpu_compact_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_cpu_small),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

        } else {
            if (compact)
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_cpu_compact_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
            else
                layoutParams = new a_2(windowId,
                        (int) this.getResources().getDimension(R.dimen.window_size_cpu_mid),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

        }


        return layoutParams;
    }


    @Override
    public void a(final int windowId, final FrameLayout contentView) {

        // init layout views properties
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.cpu_float_window, contentView, true);

        views.coresView = contentView.findViewById(R.id.list_cores);
        views.frequenciesView = contentView.findViewById(R.id.list_frequencies);

        // Posted before the first update pass, so the handler applies the font before any
        // frequency text is written.
        handler.post(new CpuFontUpdater(this, contentView));


        // load window content
        final int cpuCount = getCpuCount();
        final int updateTime = Integer.parseInt(settings.getSetting("key_update_time"));
        List<String> cpuFreqHolder = new ArrayList <>();


        // Every label except the last ends with a newline, so 4 cores give cpu0 to cpu3 on four
        // lines with no trailing blank. Each core also gets an empty slot in the holder, so
        // updateCoreText can set it by index.
        for (int i = 0; i < cpuCount; i++) {
            if (i != cpuCount-1)
                views.coresView.append("cpu" + i + "\n");
            else
                views.coresView.append("cpu" + i);

            cpuFreqHolder.add("");
        }

        // The first pass runs as soon as the handler gets to it; later passes schedule themselves.
        this.handler.post(updateTask = new CpuUpdater(cpuCount, cpuFreqHolder, compact, updateTime));
    }


    /**
     * Reads each core's frequency file once per pass and writes the text for all cores into the
     * shared holder list.
     */
    private class CpuUpdater implements Runnable {

        public final int cpuCount, delayMs;
        public final boolean compact;
        public final List<String> cpuHolder;

        public CpuUpdater(int cpuCount, List<String> cpuFreqHolder, boolean compact, int delayMs) {
            this.cpuCount = cpuCount;
            this.cpuHolder = cpuFreqHolder;
            this.compact = compact;
            this.delayMs = delayMs;
        }

        @Override
        public void run() {

            String s;
            int freqInt;

            for (int i = 0; i < cpuCount; i++) {

                RandomAccessFile preFreq = null;

                try {
                    preFreq = new RandomAccessFile
                            ("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "r");

                    s = preFreq.readLine();

                    // scaling_cur_freq holds kHz, so integer division by 1000 gives whole MHz; for
                    // example, 1804800 becomes 1804.
                    freqInt = Integer.parseInt(s) / 1000;

                    s = String.valueOf(freqInt);

                    // In full mode, values of 1000 MHz and above are shown in GHz with up to two
                    // decimals (1804 becomes "1.8 Ghz"), and lower values as, for example, "600
                    // Mhz". Compact mode keeps the bare MHz number.
                    if (!compact) {
                        if (freqInt >= 1000) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            s = df.format(freqInt / 1000.0).concat(" Ghz");

                        } else
                            s = s.concat(" Mhz");

                    }

                    updateCoreText(s, cpuCount, i, cpuHolder);


                } catch (IOException | NumberFormatException e) {
                    // A core whose file cannot be opened or read, such as an offline core, or
                    // holds no number shows "offline" in its line, and the pass goes on.
                    updateCoreText("offline", cpuCount, i, cpuHolder);

                } finally {
                    // The file is closed on every path, a failed read or parse included.
                    if (preFreq != null) {
                        try {
                            preFreq.close();
                        } catch (IOException e) {
                            // nothing more to release
                        }
                    }
                }

            }

            // The delay comes from key_update_time and is counted from the end of a pass, not its
            // start.
            handler.postDelayed(this, delayMs);
        }
    }


    /**
     * Every entry except the last keeps a trailing newline, and only storing the last index
     * redraws, so the view changes once per pass. For example, ["1.8 Ghz\n", "offline"] prints as
     * "[1.8 Ghz\n, offline]", and stripping the brackets and ", " leaves "1.8 Ghz\noffline".
     */
    public final void updateCoreText(String text, int cpuCount, int index, List <String> coreCpuUpdateHolder){

        if (index != cpuCount-1) {
            coreCpuUpdateHolder.set(index, text + "\n");
        } else {
            coreCpuUpdateHolder.set(index, text);
            // join the collected lines without list brackets and separators
            views.frequenciesView.setText(
                    coreCpuUpdateHolder.toString().replaceAll("[\\[\\]]", "")
                            .replaceAll(", ", ""));
        }

    }


    /**
     * On API 17 and above it asks the runtime for the processor count. Older versions count the
     * /sys/devices/system/cpu entries that CpuFileFilter accepts. Any failure, including a null
     * listing that throws on .length, leaves the count at 1.
     */
    public int getCpuCount() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();

        } else {
            int cpus =  1;

            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(new CpuFileFilter(this));
                cpus = files.length;
            } catch(Exception e) {
                // keep the default of one core
            }

            return cpus;
        }
    }


    /**
     * Static accessor for the settings field; it returns null until the layout step has run.
     */
    public static PrefsHelper getSettings(CpuFloatWindow window) {
        return window.settings;
    }
}
