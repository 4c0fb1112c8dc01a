/*
 * Shows the app's preference screen with a close-style up button. One shared click handler drives
 * the contact, more-apps, privacy, about and cookie entries, and the auto sign-in switch gets a
 * change listener that accepts every value. The screen is loaded from XML in onCreate, and the
 * listeners are attached in onViewCreated once the preferences exist.
 */
package com.selvirel.fifteenpuzzle.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.selvirel.fifteenpuzzle.GameOverDialog;
import com.selvirel.fifteenpuzzle.PrivacyPolicy;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.ui.AboutDialog;
import com.selvirel.ui.IntentHelper;
import com.selvirel.ui.ThemeHelper;

public final class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Shared by the five clickable entries, which handlePreferenceClick tells apart by key.
     */
    private Preference.OnPreferenceClickListener clickListener = this::handlePreferenceClick;
    /**
     * Returning true accepts the change, so every new value of key_googleplay_auto is saved;
     * GameFragment reads that key in onStart.
     */
    private Preference.OnPreferenceChangeListener changeListener = (preference, newValue) -> onGooglePlayAutoChanged(preference, newValue);

    private static boolean onGooglePlayAutoChanged(Preference preference, Object newValue) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        // Inflate the preference screen and install it on the manager
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Left empty because the screen is already added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Every branch returns false, so the click is not marked handled and the preference's default
     * behaviour still runs; unknown keys fall through with no action.
     */
    private boolean handlePreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("key_contact_developer".equals(key)) {
            IntentHelper.contactDeveloper(getContext());
            return false;
        } else if ("key_more_apps".equals(key)) {
            IntentHelper.moreApps(getContext());
            return false;
        } else if ("key_privacy_policy".equals(key)) {
            IntentHelper.openUrl(getContext(), PrivacyPolicy.privacyPolicyUrl);
        } else if ("key_about".equals(key)) {
            AboutDialog.showAbout(getContext());
        } else if ("key_cookies".equals(key)) {
            // The cookie notice is a message dialog with only an OK button.
            GameOverDialog.Builder b = new GameOverDialog.Builder(getContext());
            b.setMessage(R.string.msg_cookies)
                    .setOkText(android.R.string.ok).dialog.show();
        }
        return false;
    }

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each key looked up here must exist in the preferences XML, since the results are used
        // without a null check.
        Preference p = findPreference("key_about");
        p.setOnPreferenceClickListener(clickListener);
        // The about entry's summary shows the current theme name.
        p.setSummary(ThemeHelper.getThemeName(getContext()));

        p = findPreference("key_cookies");
        p.setOnPreferenceClickListener(clickListener);
        p = findPreference("key_privacy_policy");
        p.setOnPreferenceClickListener(clickListener);
        p = findPreference("key_contact_developer");
        p.setOnPreferenceClickListener(clickListener);
        p = findPreference("key_more_apps");
        p.setOnPreferenceClickListener(clickListener);
        p = findPreference("key_googleplay_auto");
        p.setOnPreferenceChangeListener(changeListener);
    }

    @Override
    public void onResume() {
        // Sets the settings title, the theme subtitle and a close icon each time the screen
        // returns to the foreground.
        super.onResume();
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.action_settings);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setSubtitle(ThemeHelper.getThemeName(activity));
            Toolbar v = (Toolbar) activity.findViewById(R.id.toolbar);
            if (v != null)
                v.setNavigationIcon(R.drawable.ic_close_black_24dp);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pref_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation becomes a back press, so it returns the same way as the system back key.
        if (id == android.R.id.home) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
