/*
 * Filters a directory listing down to entries whose whole name is "cpu" followed by one or more
 * digits.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.CpuFloatWindow;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the per-core entries (cpu0, cpu1, ...) of /sys/devices/system/cpu.
 */
public class CpuFileFilter implements FileFilter {

    public CpuFileFilter(CpuFloatWindow window) {
    }

    @Override
    public boolean accept(File file) {
        // The whole name must match, so cpu12 passes while cpufreq and cpuidle do not.
        return file.getName().matches("cpu[0-9]+");
    }
}
