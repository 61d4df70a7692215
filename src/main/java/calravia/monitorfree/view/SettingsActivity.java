/*
 * Settings screen that picks a dark or light theme from the key_theme preference, then hosts
 * SettingsFragment in the content area. The fragment loads the preference XML and routes changes
 * through one PreferenceChangeHandler. That handler keeps list summaries current, enables or
 * disables the notification action list by notification type, restarts the activity for some
 * switches and validates the update time. bindPreference runs the handler once at startup, so
 * summaries match stored values. resetSettings wipes preferences, re-seeds the defaults and
 * restarts the activity without animation.
 */
package calravia.monitorfree.view;

import app.main.dialogs.PreferenceBaseActivity;
import app.main.dialogs.SettingsClickListener;
import app.settings.prefs.PrefsHelper;

import calravia.monitorfree.R;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SettingsActivity extends PreferenceBaseActivity {
  /**
   * Shared between the fragment and the handler. The handler dereferences it whenever the
   * notification type is handled, so it must be assigned before that preference is bound.
   */
  public static ListPreference notificationActionPreference;

  /**
   * Attaches the handler, then calls it directly with the stored string value, or "" when none is
   * stored, so the summary shows the saved value when the screen opens. The handler's return value
   * is ignored here.
   */
  public static void bindPreference(Preference preference, PreferenceChangeHandler pch) {
    preference.setOnPreferenceChangeListener(pch);
    pch.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.
        getContext()).getString(preference.getKey(), ""));
  }

  @Override
  public boolean onIsMultiPane() {
    // Masks the size bits of screenLayout and compares them with XLARGE, so only extra-large
    // screens count as multi-pane.
    return (getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) >=
        Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On API 20 and below a Holo theme is chosen. key_theme defaults to true, which selects dark
    // Holo with a grey window background.
    if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) && !onIsMultiPane()) {
      if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_theme), true)) {
        setTheme(android.R.style.Theme_Holo);
        getWindow().setBackgroundDrawableResource(R.color.colorGreySecondary);
      } else {
        setTheme(android.R.style.Theme_Holo_Light);
        getWindow().setBackgroundDrawableResource(R.color.colorWhite);
      }
    } else if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) && onIsMultiPane()) {
      // In multi-pane mode, backgrounds under the content view are stripped before the theme is
      // applied.
      clearBackgrounds(findViewById(android.R.id.content));
      if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_theme), true)) {
        setTheme(android.R.style.Theme_Holo);
        getWindow().setBackgroundDrawableResource(R.color.colorGreySecondary);
      } else {
        setTheme(android.R.style.Theme_Holo_Light);
        getWindow().setBackgroundDrawableResource(R.color.colorWhite);
      }
    } else if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_theme), true)) {
      // On newer versions nothing changes while key_theme is true; only false switches to the
      // light app theme with a white window.
      setTheme(R.style.AppThemeLight);
      getWindow().setBackgroundDrawableResource(R.color.colorWhite);
    }
    // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
  }

  //Clear backgrounds when activity starts in dual pane
  public final void clearBackgrounds(View v) {
    // Clears this view's background, then recurses depth-first into every child of a ViewGroup, so
    // the whole subtree ends up with no background.
    v.setBackgroundResource(0);
    if (v instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) v;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        clearBackgrounds(viewGroup.getChildAt(i));
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home case has no break, but as the only case it simply continues to the superclass call,
    // whose result is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  public static void resetSettings(final Activity activity, PrefsHelper prefsHelper){
    // Removes every key, then writes the defaults back before restarting the activity with its own
    // intent. The zero transitions around the restart suppress animation, so the screen appears to
    // reload in place.
    prefsHelper.prefs.edit().clear().apply();
    prefsHelper.initializeDefaults(activity);
    Toast.makeText(activity, activity.getResources().getString(R.string.text_settings_redefined), Toast.LENGTH_SHORT).show();
    activity.finish();
    activity.overridePendingTransition(0, 0);
    activity.startActivity(activity.getIntent());
    activity.overridePendingTransition(0, 0);
  }

  public static class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_main);
      PreferenceChangeHandler pch = new PreferenceChangeHandler(getActivity());
      // The theme switch gets the handler without bindPreference, so no initial call is made for
      // it.
      findPreference(getString(R.string.key_theme)).setOnPreferenceChangeListener(pch);
      // Must run before notification_type is bound below, since that call invokes the handler,
      // which toggles this preference.
      notificationActionPreference = (ListPreference) findPreference(getString(R.string.notification_action));
      bindPreference(findPreference(getString(R.string.notification_action)), pch);
      bindPreference(findPreference(getString(R.string.notification_type)), pch);
      bindPreference(findPreference(getString(R.string.key_update_time)), pch);
      PrefsHelper prefsHelper = new PrefsHelper(getActivity());
      findPreference(getString(R.string.reset_to_default)).
          setOnPreferenceClickListener(new SettingsClickListener(this, prefsHelper));
      findPreference(getString(R.string.key_version)).setSummary("1.0.4");
    }
  }

  private static class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    public final Activity activity;

    public PreferenceChangeHandler(Activity activity) {
      this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // The value is always handled as a string, whatever preference type sent it.
      String stringValue = newValue.toString();

      if (preference instanceof ListPreference) {
        ListPreference listPreference = (ListPreference) preference;
        // Example: a value matching the second entry gives index 1, and that entry's label becomes
        // the summary. A value not in the list gives -1 and a null summary.
        int index = listPreference.findIndexOfValue(stringValue);
        preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        // For notification_type, index 0 disables the action list; any other index, including -1,
        // enables it.
        if (preference.getKey().equals(activity.getString(R.string.notification_type))) {
          if (index == 0)
            notificationActionPreference.setEnabled(false);
          else
            notificationActionPreference.setEnabled(true);
        }
      } else if (preference instanceof SwitchPreference) {
        // A change to the theme or custom window switch restarts the activity with its own intent
        // and no animation, so onCreate chooses the theme again.
        if (preference.getKey().equals(activity.getString(R.string.key_theme)) ||
            preference.getKey().equals(activity.getString(R.string.key_custom_window))) {
          activity.finish();
          activity.overridePendingTransition(0, 0);
          activity.startActivity(activity.getIntent());
          activity.overridePendingTransition(0, 0);
        }
      } else if (preference instanceof EditTextPreference) {
        if (preference.getKey().equals(activity.getString(R.string.key_update_time))) {
          // Accepted update times are 1 to 5000, and returning false rejects the change. This
          // length check lets at most four characters reach parseInt. For example, "12000" is
          // refused here, while "6000" passes this check and is refused by the 5000 limit.
          if (stringValue.length() >= 5) {
            Toast.makeText(activity, activity.getResources().getString(R.string.max_update_time_text),
                Toast.LENGTH_SHORT).show();
            return false;
          } else if (stringValue.equals("")) {
            return false;
          } else if (Integer.parseInt(stringValue) <= 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.min_update_time_text),
                Toast.LENGTH_SHORT).show();
            return false;
          } else if (Integer.parseInt(stringValue) > 5000) {
            Toast.makeText(activity, activity.getResources().getString(R.string.max_update_time_text),
                Toast.LENGTH_SHORT).show();
            return false;
          }
        }
      } else {
        // Preferences of any other type simply show the raw value as their summary.
        preference.setSummary(stringValue);
      }

      // Reached for every change not refused above, including the switch changes that already
      // triggered a restart.
      return true;
    }
  }
}
