/*
 * Start screen that inflates the main layout and wires its play, achievements, leaderboards and
 * settings views to the host Callback. On each resume it sets the action bar title, the theme name
 * as subtitle, and an info icon in place of the up arrow. The settings menu item and the settings
 * view both push a new SettingsFragment, and the home item opens the about dialog. onViewCreated
 * also gets the theme's shared PuzzleRepository and the analytics instance, and builds a rating
 * dialog.
 */
package com.selvirel.fifteenpuzzle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ratingdialog.simple.RatingDialog;
import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.fifteenpuzzle.utils.Application;
import com.selvirel.ui.AboutDialog;
import com.selvirel.ui.ThemeHelper;

public final class MainFragment extends BaseFragment {

    private FirebaseAnalytics analytics;
    private PuzzleRepository repository;


    /**
     * Set in onViewCreated and null until then.
     */
    private View rootView,leaderboardsView, achievementsView;
    private Button playButton;

    public MainFragment() {
    }


    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    /**
     * Each click handler goes through callback, which is non-null only between onAttach and
     * onDestroy.
     */
    private void onPlayClicked(View v) {
        this.callback.startGame();
    }

    private void onAchievementsClicked(View v) {
        this.callback.showAchievements();
    }

    private void onSettingsClicked(View v) {
        this.callback.showFragment(new SettingsFragment());
    }

    private void onLeaderboardsClicked(View v) {
        this.callback.showLeaderboards();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Same action as a click on the settings view.
            case R.id.action_settings:
                this.callback.showFragment(new SettingsFragment());
                return true;
            // Home shows the about dialog rather than navigating up; onResume gives it an info
            // icon to match.
            case android.R.id.home:
                AboutDialog.showAbout(getContext());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {

        super.onResume();

        // The cast requires a MainActivity host; the null checks cover a detached fragment or a
        // host without a support action bar.
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {

            activity.getSupportActionBar().setTitle(R.string.app_name);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            activity.getSupportActionBar().setSubtitle(ThemeHelper.getThemeName(activity));
            final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // Replaces the default up arrow that setDisplayHomeAsUpEnabled shows.
                toolbar.setNavigationIcon(R.drawable.ic_info_outline_black);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each id must exist in fragment_main, or setOnClickListener below throws a
        // NullPointerException.
        View settingsButton = view.findViewById(R.id.action_settings);
        this.achievementsView = view.findViewById(R.id.action_achievements);
        this.leaderboardsView = view.findViewById(R.id.action_leaderboards);
        this.playButton = view.findViewById(R.id.button_play);

        this.leaderboardsView.setOnClickListener(v -> onLeaderboardsClicked(v));
        this.achievementsView.setOnClickListener(v -> onAchievementsClicked(v));

        settingsButton.setOnClickListener(v -> onSettingsClicked(v));
        this.playButton.setOnClickListener(v -> onPlayClicked(v));

        // The rootView field holds the R.id.root child, not the view passed in.
        this.rootView = view.findViewById(R.id.root);

        this.playButton.setTypeface(Application.titleTypeface);


        // getInstance returns the existing singleton when there is one, so the theme name only
        // counts on the first call in the process.
        this.repository = PuzzleRepository.getInstance(ThemeHelper.getThemeName(getContext()));
        this.analytics = FirebaseAnalytics.getInstance(getContext());

        RatingDialog ratingDialog = new RatingDialog(getActivity());
        ratingDialog.listener = new RatingDialog.Listener() {


        };
    }
}
