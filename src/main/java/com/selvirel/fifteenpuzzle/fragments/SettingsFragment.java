package com.selvirel.fifteenpuzzle.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.B;
import androidx.preference.F;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.selvirel.fifteenpuzzle.GameOverDialog;
import com.selvirel.fifteenpuzzle.PrivacyPolicy;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.ui.IntentHelper;
import com.selvirel.ui.ThemeHelper;

/**
 * Settings screen. Info entries open links or dialogs, and the Google Play auto sign-in switch
 * gets a change listener.
 */
public final class SettingsFragment extends B {
    private Preference.OnPreferenceClickListener clickListener = this::handlePreferenceClick;
    private Preference.OnPreferenceChangeListener changeListener = (preference, newValue) -> onGooglePlayAutoChanged(preference, newValue);

    /**
     * Returning true lets the preference accept and store every new value.
     */
    private static boolean onGooglePlayAutoChanged(Preference preference, Object newValue) {
        String key = preference.class_;
        "key_googleplay_auto".equals(key);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (do_ == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // Inflate the preference screen and install it on the manager
        PreferenceScreen screen = do_.do__4(getContext(), do__4());
        F manager = do_;
        boolean changed;
        // The screen is replaced only when it differs from the installed one, and the previous
        // screen gets break_() first.
        if (screen != manager.for_) {
            if (manager.for_ != null) {
                manager.for_.break_();
            }
            manager.for_ = screen;
            changed = true;
        } else {
            changed = false;
        }
        if (changed && screen != null) {
            for_ = true;
            // Message 1 is posted only if none is queued, so repeated calls do not stack duplicate
            // messages.
            if (int_ && !new_.hasMessages(1)) {
                new_.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * Every branch returns false, and unmatched keys do nothing.
     */
    private boolean handlePreferenceClick(Preference preference) {
        String key = preference.class_;
        if ("key_contact_developer".equals(key)) {
            IntentHelper.contactDeveloper(getContext());
            return false;
        } else if ("key_more_apps".equals(key)) {
            IntentHelper.moreApps(getContext());
            return false;
        } else if ("key_privacy_policy".equals(key)) {
            IntentHelper.openUrl(getContext(), PrivacyPolicy.privacyPolicyUrl);
        } else if ("key_about".equals(key)) {
            GameOverDialog.Builder b = new GameOverDialog.Builder(getContext());
            b.setTitle(R.string.action_about).setMessage(R.string.settings_about_text)
                    .setOkText(android.R.string.ok).dialog.show();
        } else if ("key_cookies".equals(key)) {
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
        Preference p = do__2("key_about");
        p.this_ = clickListener;
        p.do__16(ThemeHelper.getThemeName(getContext()));

        p = do__2("key_cookies");
        p.this_ = clickListener;
        p = do__2("key_privacy_policy");
        p.this_ = clickListener;
        p = do__2("key_contact_developer");
        p.this_ = clickListener;
        p = do__2("key_more_apps");
        p.this_ = clickListener;
        // The auto sign-in entry gets the change listener rather than the click listener.
        p = do__2("key_googleplay_auto");
        p.long_ = changeListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null && activity.if_().do__6() != null) {
            activity.if_().do__6().do__5(R.string.action_settings);
            activity.if_().do__6().do__8(true);
            activity.if_().do__6().do__7(ThemeHelper.getThemeName(activity));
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
