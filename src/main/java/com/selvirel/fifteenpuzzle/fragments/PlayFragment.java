/*
 * Level selection screen that shows the puzzle tiles in a four-column grid backed by LevelAdapter
 * and sets the action bar for this screen on each resume. The tiles come from the PuzzleRepository
 * singleton, so they are whatever loadTiles last built, and the list is empty before it runs. The
 * home item, drawn as a close icon, goes back through the activity's back handling.
 */
package com.selvirel.fifteenpuzzle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.fifteenpuzzle.model.PuzzleSource;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.fifteenpuzzle.adapter.LevelAdapter;
import com.selvirel.ui.ThemeHelper;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link PlayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public final class PlayFragment extends BaseFragment {

    public PlayFragment() {
    }

    public static PlayFragment newInstance() {
        PlayFragment fragment = new PlayFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.play_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the fragment's existing view when it has one instead of inflating a second
        // layout.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home acts as back; the null check covers a fragment no longer attached.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {

            activity.getSupportActionBar().setTitle(R.string.title_play_fragment);

            // The subtitle is cleared here and then set to the theme name below, so the theme name
            // is what shows.
            activity.getSupportActionBar().setSubtitle(null);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(false);

            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            activity.getSupportActionBar().setSubtitle(ThemeHelper.getThemeName(activity));

            final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // Replaces the up arrow with a close icon.
                toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Same singleton the start screen uses; the theme name only counts if no instance exists
        // yet.
        final PuzzleSource puzzleSource = PuzzleRepository.getInstance(ThemeHelper.getThemeName(getContext()));
        // The adapter takes the host cast to MainActivity; any other host type throws
        // ClassCastException here.
        final LevelAdapter levelAdapter = new LevelAdapter(getContext(), puzzleSource.getTiles(), (MainActivity) getActivity()
        );

        // Four columns per row, so the eight tiles from loadTiles fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(levelAdapter);

        levelAdapter.notifyDataSetChanged();
    }

}
