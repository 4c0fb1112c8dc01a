/*
 * Base fragment that binds its host as a Callback on attach, turns on an options menu, and asks
 * the host to rebuild that menu on each resume. Subclasses reach host actions only through
 * callback, which is null before onAttach and after onDestroy.
 */
package com.selvirel.fifteenpuzzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected String tag = "@@@";
    Callback callback;

    public BaseFragment() {
        super();
        this.tag += getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Callback fails here, with a message naming the
            // context, instead of failing later on first use.
            this.callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.callback = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again so the menu matches the fragment that just resumed.
        androidx.core.app.ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Host actions the fragments rely on; the attaching context must implement it.
     */
    public interface Callback {
        void submitScore(String id, long score);

        void setSubtitle(String subtitle);

        void setTitle(int title);

        void showFragment(Fragment fragment);

        void startGame();

        void showAchievements();

        void showLeaderboards();

        void unlockAchievement(String id);

        void incrementAchievement(String id, int steps);

        void playNextLevel(int levelIndex);
    }
}
