/*
 * On first creation the main screen fills the container; after that every screen change is a
 * replace onto the back stack. It is asked for either by a fragment's callback, as in startGame
 * and playNextLevel, or by a tap in the level list, which opens a GameFragment built from the
 * tile's title, board size and level index. Requests for scores, achievements and the game-service
 * screens go straight to the static Games calls with their ids unchanged.
 */
package com.selvirel.fifteenpuzzle.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.games.Games;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.adapter.LevelAdapter;
import com.selvirel.fifteenpuzzle.fragments.BaseFragment;
import com.selvirel.fifteenpuzzle.fragments.GameFragment;
import com.selvirel.fifteenpuzzle.fragments.MainFragment;
import com.selvirel.fifteenpuzzle.fragments.PlayFragment;
import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.fifteenpuzzle.model2.Tile;
import com.selvirel.ui.ThemeHelper;

/**
 * Hosts every screen under the toolbar, which it sets as the action bar, and carries out the
 * screens' Callback actions.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.Callback, LevelAdapter.LevelSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // A non-null bundle means the activity is being recreated, and the fragment manager then
        // restores the shown screens itself; adding here as well would put a second main screen
        // into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MainFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The shown screen goes on the back stack, so that back and the close icons return to it.
     */
    @Override
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void startGame() {
        showFragment(PlayFragment.newInstance());
    }

    @Override
    public void onLevelSelected(Tile tile) {
        showFragment(GameFragment.newInstance(tile.titleId, tile.boardSize, tile.levelIndex));
    }

    /**
     * Replaces the finished game with the next level's game (getTile wraps to the first).
     */
    @Override
    public void playNextLevel(int levelIndex) {
        // popBackStack only queues the pop, which still runs before the replace that
        // onLevelSelected commits next. The new game therefore sits on the screen that was under
        // the finished one, and back returns there, as JobsTest checks with the level list.
        getSupportFragmentManager().popBackStack();
        // getTile(levelIndex) gives the level after levelIndex: finishing index 2, the 4 x 4
        // board, opens index 3, a 5 x 5 board.
        onLevelSelected(PuzzleRepository.getInstance(ThemeHelper.getThemeName(this)).getTile(levelIndex));
    }

    @Override
    public void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when no action bar is set, and the subtitle is then
        // skipped.
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void submitScore(String id, long score) {
        Games.submitScore(id, score);
    }

    @Override
    public void unlockAchievement(String id) {
        Games.unlock(id);
    }

    @Override
    public void incrementAchievement(String id, int steps) {
        Games.increment(id, steps);
    }

    @Override
    public void showAchievements() {
        startActivity(Games.getAchievementsIntent());
    }

    @Override
    public void showLeaderboards() {
        startActivity(Games.getAllLeaderboardsIntent());
    }
}
