/*
 * Wraps the app's default shared preferences. Each setting is read back as a string with a per-key
 * default, and values are written as strings. initializeDefaults behaves differently on first and
 * later runs. On first run it marks the store initialized and loads defaults from the main
 * preference XML. Later it adds any listed key that is missing.
 */
package app.settings.prefs;

import calravia.monitorfree.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions that help us get/change the app's settings
 */

public class PrefsHelper {

    public final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //Get a String from the SharedPreferences file
    public String getSetting(String key) {
        // Defaults match those initializeDefaults writes: update time "1000", font size and
        // notification keys "0", boolean keys false, and any other key an empty string.
        switch (key) {
            case "key_update_time":
                return prefs.getString(key, "1000");
            case "key_temperature_fahrenheit":
            case "key_compact_design":
                // These keys are read with getBoolean and returned as "true" or "false", which
                // callers turn back with Boolean.parseBoolean.
                return String.valueOf(prefs.getBoolean(key, false));
            case "key_font_size":
            case "notification_action":
            case "notification_type":
                return prefs.getString(key, "0");
            default:
        }
        return prefs.getString(key, "");
    }

    //Change an setting in the SharedPreferences file
    public void putSetting(String key, String value) {
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // following getSetting sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /*
    Use the SharedPreferences file to initialize the default settings value
    Once initialized, add any missing keys with their default values
    */
    public void initializeDefaults(Context context) {

        SharedPreferences.Editor prefs_edit;
        // The initialized flag tells a first run from later ones; it is written in the same edit
        // as battery_path.
        if (!prefs.contains("initialized")) {
            prefs_edit = prefs.edit();
            prefs_edit.putBoolean("initialized", true);
            prefs_edit.putString("battery_path", "");
            prefs_edit.apply();
            // With readAgain false, XML defaults are applied only if they were never applied
            // before, and they do not overwrite stored values.
            PreferenceManager.setDefaultValues(context, R.xml.pref_main, false);
        } else {
            // Each listed key missing from an existing store gets the default getSetting would
            // return, so adding a setting later still leaves it stored.
            List<String> key_list = new ArrayList<>();
            key_list.add("battery_path");
            key_list.add("key_temperature_fahrenheit");
            key_list.add("notification_type");
            key_list.add("notification_action");
            key_list.add("key_compact_design");
            key_list.add("key_update_time");
            key_list.add("key_font_size");
            for (final String key : key_list) {
                if (!prefs.contains(key)) {
                    // Each missing key gets its own editor and apply; keys already present keep
                    // whatever the user set.
                    prefs_edit = prefs.edit();
                    switch (key) {
                        case "battery_path":
                            prefs_edit.putString(key, "");
                            break;
                        case "key_temperature_fahrenheit":
                        case "key_compact_design":
                            prefs_edit.putBoolean(key, false);
                            break;
                        case "notification_type":
                        case "notification_action":
                        case "key_font_size":
                            prefs_edit.putString(key, "0");
                            break;
                        case "key_update_time":
                            prefs_edit.putString(key, "1000");
                            break;
                    }
                    prefs_edit.apply();
                }
            }
        }
    }
}
