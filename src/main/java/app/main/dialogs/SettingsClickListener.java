/*
 * Preference click handler that resets settings through SettingsActivity, using the fragment's
 * host activity and the held settings helper.
 */
package app.main.dialogs;

import calravia.monitorfree.view.SettingsActivity;
import app.settings.prefs.PrefsHelper;

import android.preference.Preference;

/**
 * Settings dialog click listener
 */

public class SettingsClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;
    public final PrefsHelper prefs;

    public SettingsClickListener(SettingsActivity.SettingsFragment fragment, PrefsHelper prefHelper) {
        this.fragment = fragment;
        this.prefs = prefHelper;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.resetSettings(fragment.getActivity(), prefs);
        // Returning true marks the click as handled.
        return true;
    }
}
