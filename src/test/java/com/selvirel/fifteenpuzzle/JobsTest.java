/*
 * Drives the whole app in Robolectric as a user would. Each test gets a fresh repository and
 * Application, empty Games records and a newly set-up MainActivity. It reaches screens by clicking
 * shown text, menu items and the toolbar's home button, and plays by dispatching touch events on
 * the board view. Time moves on only when the helpers idle the main looper, which fires the game
 * clock's ticks and ends the dialogs' animations. Checks read the fragment in the container, the
 * action bar subtitle, dialog text, saved preferences and files, and what reached Games.
 */
package com.selvirel.fifteenpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.fifteenpuzzle.adapter.LevelAdapter;
import com.selvirel.fifteenpuzzle.fragments.GameFragment;
import com.selvirel.fifteenpuzzle.fragments.MainFragment;
import com.selvirel.fifteenpuzzle.fragments.PlayFragment;
import com.selvirel.fifteenpuzzle.fragments.SettingsFragment;
import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.fifteenpuzzle.model2.Board;
import com.selvirel.fifteenpuzzle.model2.Cell;
import com.selvirel.fifteenpuzzle.utils.Application;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;
import com.selvirel.fifteenpuzzle.views.TaquinView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * One test for each job of the app, started as the host starts it and driven by clicks and touches.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Without this, the repository singleton would keep the unlocked levels of an earlier
        // test.
        newProcess();
        // Games keeps its records in static collections, so they are cleared here and each test
        // counts only its own submissions, unlocks and increments.
        Games.scores.clear();
        Games.achievements.clear();
        Games.steps.clear();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and can be clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work that setup posted to the main looper, such as the main screen's fragment
        // transaction, before any test looks for views.
        idle(0);
    }

    /** Forgets the process-wide repository, then starts the Application again, as a new process would. */
    private static void newProcess() throws Exception {
        // Clearing the private static field makes the next getInstance build a new repository,
        // which then has to read progress back from storage; progressAndRecordsLastIntoANewProcess
        // relies on this.
        Field instance = PuzzleRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Re-running onCreate sets the process-wide values of start-up again, such as
        // Application.titleTypeface, which startShowsTheMainScreenUnderItsToolbar checks.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs every task due
        // in that span, so the clock's postDelayed ticks fire at exact times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View find(View view, String text) {
        // Searches depth-first with children in order, and the first TextView whose whole text
        // equals the given text wins; buttons match too because Button is a TextView. Returns null
        // when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows the text, or its nearest clickable parent (a list row). */
    private static void click(View root, String text) {
        View view = find(root, text);
        // The assertion message names the missing text when no shown view matches it.
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // 700 ms lets a screen change or a dialog's spin animation finish;
        // dialogsSpinInAndOutBeforeTheyAct shows that a dialog's button acts only once that
        // animation ends.
        idle(700);
    }

    private void click(String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private void pressHome() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar, the navigation icon among them. On the
        // main screen it opens the about dialog; on the level list, a game or the settings it goes
        // back one screen, as the tests assert.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle(0);
    }

    private void menu(int id) {
        // clickMenuItem hands the item with this id to the activity's options-menu handling, as a
        // tap in the toolbar menu would.
        shadowOf(activity).clickMenuItem(id);
        idle(700);
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    private TaquinView grid() {
        return activity.findViewById(R.id.gridView);
    }

    /**
     * level is the row's child position in the level list; for the small positions used here it
     * equals the level index, and index i opens a board of size i + 2, so 2 opens the 4 x 4 board.
     */
    private void openLevel(int level) {
        click("Play");
        RecyclerView levels = activity.findViewById(R.id.recyclerView);
        levels.getChildAt(level).findViewById(R.id.number_icon).performClick();
        idle(0);
    }

    private static Cell empty(Board board) {
        // The blank holds the largest value, cellCount(), which is n * n (16 on a 4 x 4 board).
        for (Cell cell : board.cells) if (cell.value == board.cellCount()) return cell;
        throw new AssertionError("no empty cell");
    }

    private static Cell besideEmpty(Board board) {
        Cell empty = empty(board);
        for (Direction d : Direction.values()) {
            // Row pairs with dx and column with dy; cellAt gives null off the board, so the first
            // neighbour that exists in Direction order is returned.
            Cell cell = board.cellAt(empty.row - d.dx, empty.column - d.dy);
            if (cell != null) return cell;
        }
        throw new AssertionError();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // obtain takes the down time, the event time, the action, x, y and the meta state; both
        // times are the current uptime.
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the tile from the middle of its cell to the middle of the empty cell. */
    private void drag(Cell from) {
        Cell to = empty(grid().getPlayingField());
        // The test places the cells inside a 25-pixel margin on each side, so one cell's side is
        // (width - 50) / size, with x following the cell's row and y its column. For a width of
        // 1050 and size 4 a cell is 250, and row 1's centre is x = 25 + 1.5 * 250 = 400.
        float cell = (grid().getWidth() - 50) / grid().getPlayingField().size;
        touch(MotionEvent.ACTION_DOWN, 25 + (from.row + .5f) * cell, 25 + (from.column + .5f) * cell);
        touch(MotionEvent.ACTION_MOVE, 25 + (to.row + .5f) * cell, 25 + (to.column + .5f) * cell);
        touch(MotionEvent.ACTION_UP, 25 + (to.row + .5f) * cell, 25 + (to.column + .5f) * cell);
        idle(0);
    }

    /** Lays the board out solved but for its last tile, then drags that tile home. */
    private Dialog solve(int level) {
        openLevel(level);
        Board board = grid().getPlayingField();
        int n = board.size;
        for (int col = 0; col < n; col++) {
            // Gives every cell its solved value, the layout of BoardTest.solved, where the value n
            // * n marks the blank at (n - 1, n - 1).
            for (int row = 0; row < n; row++) board.cells[col * n + row].setValue(row * n + col + 1);
        }
        // Swapping the last two values leaves one move to solve: on a 4 x 4 board cell (2, 3)
        // becomes the blank (16) and (3, 3) holds 15, which the drag then moves home.
        board.cellAt(n - 2, n - 1).setValue(n * n);
        board.cellAt(n - 1, n - 1).setValue(n * n - 1);
        // 3.5 s of clock before the move make the game-over text read 00:03 and the saved best
        // time 3 whole seconds.
        idle(3500);
        drag(board.cellAt(n - 1, n - 1));
        // Gives the game-over dialog time to appear and finish its spin-in before it is returned.
        idle(700);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsTheMainScreenUnderItsToolbar() {
        assertNotNull(Application.titleTypeface);
        assertSame(Application.titleTypeface, ((Button) activity.findViewById(R.id.button_play)).getTypeface());
        assertTrue(shown() instanceof MainFragment);
        assertEquals("Fifteen Puzzle", activity.getSupportActionBar().getTitle());
        assertEquals("AppTheme", activity.getSupportActionBar().getSubtitle());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void mainScreenButtonsReachTheirScreens() {
        // Play and Settings replace the main screen and back returns to it; the settings menu item
        // reaches the same screen as the Settings button.
        click("Play");
        assertTrue(shown() instanceof PlayFragment);
        activity.onBackPressed();
        click("Settings");
        assertTrue(shown() instanceof SettingsFragment);
        activity.onBackPressed();
        menu(R.id.action_settings);
        assertTrue(shown() instanceof SettingsFragment);
        activity.onBackPressed();
        idle(0);
        click("Achievements");
        // Achievements and Leaderboards start the Games intents rather than a screen in the
        // container, and the home icon on the main screen opens the about dialog.
        assertEquals(Games.getAchievementsIntent().getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        click("Leaderboards");
        assertEquals(Games.getAllLeaderboardsIntent().getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        pressHome();
        assertEquals("Fifteen Puzzle is a classic sliding tile game.", content(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void levelSelectOpensOnlyUnlockedLevels() {
        click("Play");
        RecyclerView levels = activity.findViewById(R.id.recyclerView);
        // There are eight levels in four columns and the first three are unlocked at start, so row
        // 2 (the 4 x 4 board, numbered 4) is enabled and row 3 is not.
        assertEquals(8, levels.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) levels.getLayoutManager()).getSpanCount());
        Button third = levels.getChildAt(2).findViewById(R.id.number_icon);
        assertTrue(third.isEnabled());
        assertEquals("4", third.getText().toString());
        assertEquals("4 x 4", ((TextView) levels.getChildAt(2).findViewById(R.id.textView)).getText().toString());
        assertFalse(levels.getChildAt(3).findViewById(R.id.number_icon).isEnabled());
        LevelAdapter adapter = (LevelAdapter) levels.getAdapter();
        RecyclerView.ViewHolder holder = levels.getChildViewHolder(levels.getChildAt(2));
        // Rebinding the same holder to position 3 disables its button, so the enabled state comes
        // from the bound level and not from the view; binding position 2 again restores it before
        // the click.
        adapter.onBindViewHolder(holder, 3);
        assertFalse(third.isEnabled());
        adapter.onBindViewHolder(holder, 2);
        third.performClick();
        idle(0);
        assertEquals(4, grid().getPlayingField().size);
        pressHome();
        assertTrue(shown() instanceof PlayFragment);
    }

    @Test
    public void draggingATileIntoTheEmptyCellMovesIt() {
        // Dragging a neighbour of the blank swaps the two values and counts exactly one move.
        openLevel(1);
        Board board = grid().getPlayingField();
        Cell empty = empty(board);
        Cell tile = besideEmpty(board);
        int value = tile.value;
        drag(tile);
        assertEquals(value, empty.value);
        assertEquals(board.cellCount(), tile.value);
        assertEquals(1, board.moveCount);
    }

    @Test
    public void colourButtonsRecolourEveryTile() {
        openLevel(1);
        // Red gives every cell the first rainbow colour in the drawable picked by its shade.
        click("Red");
        int red = activity.getColor(R.color.rainbow_1);
        for (Cell cell : grid().getPlayingField().cells) {
            assertEquals(red, ((ColorDrawable) cell.view.tileDrawables[cell.shade]).getColor());
        }
    }

    @Test
    public void timerShowsTheElapsedTimeAndPausesOffScreen() {
        openLevel(1);
        // 3.5 s give ticks at 1, 2 and 3 s, so 00:03. The 5 s while the activity is paused do not
        // count, and the tick 1 s after resume makes 3.5 + 1 = 4.5 s, shown as 00:04.
        idle(3500);
        assertEquals("00:03", activity.getSupportActionBar().getSubtitle());
        controller.pause();
        idle(5000);
        controller.resume();
        idle(1000);
        assertEquals("00:04", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void solvingKeepsTheRecordsAndOpensTheNextLevel() {
        // Level 2 is the 15 puzzle, solved with one move after 3.5 s. This is expected to record
        // best moves and best time for size 4, unlock level 3, write the accomplishments file, and
        // send the solve achievement, both leaderboard scores and one step to Games.
        Dialog dialog = solve(2);
        assertTrue(content(dialog).startsWith("Solved in 00:03 with 1 moves."));
        assertTrue(content(dialog).contains("New best time for the 15 puzzle!"));
        assertTrue(content(dialog).contains("Fewest moves yet for the 15 puzzle!"));
        assertEquals(1, PuzzleUtils.getBestMoves(activity, 4));
        assertEquals(3, PuzzleUtils.getBestTime(activity, 4) / 1000);
        assertTrue(PuzzleRepository.getInstance(null).getTiles().get(3).unlocked);
        assertTrue(new File(activity.getFilesDir(), "fifteenpuzzle/accomplishments").exists());
        assertTrue(Games.achievements.contains("achievement_solve_the_puzzle_3x3"));
        assertEquals(Long.valueOf(1), Games.scores.get("leaderboard_moves_15_puzzle"));
        assertEquals(3, Games.scores.get("leaderboard_time_15_puzzle") / 1000);
        assertEquals(Integer.valueOf(1), Games.steps.get("achievement_solve_10_puzzles"));
        // Two more seconds leave the subtitle at 00:03, because the clock stays stopped once the
        // game is finished.
        idle(2000);
        assertEquals("00:03", activity.getSupportActionBar().getSubtitle());

        // Next game closes the dialog and opens level 3 (5 x 5). Home then returns to the level
        // list, so the finished game was not left on the back stack.
        click(dialog.getWindow().getDecorView(), "Next game");
        assertFalse(dialog.isShowing());
        assertEquals(5, grid().getPlayingField().size);
        pressHome();
        assertTrue(shown() instanceof PlayFragment);
    }

    @Test
    public void gameOverReplayReshufflesAndRestartsTheClock() {
        // Replay keeps the same board object but reshuffles it, resets the move count and restarts
        // the clock from zero, so 2.5 s show 00:02.
        Dialog dialog = solve(1);
        Board board = grid().getPlayingField();
        click(dialog.getWindow().getDecorView(), "Replay");
        assertEquals(0, board.moveCount);
        assertFalse(board.isSolved());
        idle(2500);
        assertEquals("00:02", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void gameMenuShowsTheBestScoreAndReplays() {
        openLevel(2);
        // The best score dialog first says nothing is saved, then shows 65000 ms as 01:05 next to
        // the 30 moves saved for size 4.
        menu(R.id.action_best_score);
        assertEquals("No best score yet for the 15 puzzle.", content(ShadowDialog.getLatestDialog()));
        PuzzleUtils.saveBestTime(activity, 4, 65000);
        PuzzleUtils.saveBestMoves(activity, 4, 30);
        menu(R.id.action_best_score);
        assertEquals("Best time for the 15 puzzle: 01:05\n\nFewest moves for the 15 puzzle: 30",
                content(ShadowDialog.getLatestDialog()));

        Board board = grid().getPlayingField();
        drag(besideEmpty(board));
        Cell[] before = board.cells;
        // Replay asks first; its ok button leads to a new cells array with no moves once the 700
        // ms animation has run.
        menu(R.id.action_replay);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle(700);
        assertNotSame(before, board.cells);
        assertEquals(0, board.moveCount);
        pressHome();
        assertTrue(shown() instanceof PlayFragment);
    }

    /**
     * The 800dp-high screen gives the settings list room to lay out every entry that this test
     * clicks by text.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void settingsOpenTheirDialogsAndIntentsAndKeepTheSwitches() {
        click("Settings");
        click("About");
        assertEquals("Fifteen Puzzle is a classic sliding tile game.", content(ShadowDialog.getLatestDialog()));
        // About and Cookies open text dialogs, while Privacy policy, Contact developer and More
        // apps start view and mailto intents instead.
        click("Cookies");
        assertEquals("This app keeps your progress and settings on this device.", content(ShadowDialog.getLatestDialog()));
        click("Privacy policy");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PrivacyPolicy.privacyPolicyUrl, intent.getDataString());
        click("Contact developer");
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        click("More apps");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Tapping each switch's title flips it: tap_to_move goes from its false default to true,
        // and key_googleplay_auto from its true default to false. Home then returns to the main
        // screen.
        click("Tap to move");
        click("Sign in to Play Games automatically");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tap_to_move", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_googleplay_auto", true));
        pressHome();
        assertTrue(shown() instanceof MainFragment);

        openLevel(1);
        // With automatic sign-in off, opening a game starts no other activity, unlike
        // failedSignInResultsShowTheirDialogs, where a sign-in request follows opening the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Cell tile = besideEmpty(grid().getPlayingField());
        float cell = (grid().getWidth() - 50) / grid().getPlayingField().size;
        // With tap to move on, a single down event on a tile beside the blank moves it, with no
        // move or up event.
        touch(MotionEvent.ACTION_DOWN, 25 + (tile.row + .5f) * cell, 25 + (tile.column + .5f) * cell);
        assertEquals(1, grid().getPlayingField().moveCount);
    }

    @Test
    public void progressAndRecordsLastIntoANewProcess() throws Exception {
        // Solving level 2 unlocks level 3 but not level 4; after a new process the repository and
        // the preferences still hold that and the one-move record.
        solve(2);
        newProcess();
        PuzzleRepository repository = PuzzleRepository.getInstance(null);
        assertTrue(repository.getTiles().get(3).unlocked);
        assertFalse(repository.getTiles().get(4).unlocked);
        assertEquals(1, PuzzleUtils.getBestMoves(RuntimeEnvironment.getApplication(), 4));
    }

    @Test
    public void failedSignInResultsShowTheirDialogs() {
        openLevel(1);
        // Each round answers the pending sign-in request with one result code and expects the
        // alert message at the same index.
        int[] codes = {GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, GamesActivityResultCodes.RESULT_LICENSE_FAILED,
                GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, Activity.RESULT_CANCELED};
        String[] messages = {"Failed to sign in. Please check your network connection and try again.",
                "License check failed.", "The application is incorrectly configured.",
                "Google Play services are missing (error 1)."};
        for (int i = 0; i < codes.length; i++) {
            Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Games.getSignInIntent().getAction(), signIn.getAction());
            shadowOf(activity).receiveResult(signIn, codes[i], null);
            idle(0);
            assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Taking the activity through a full stop and restart makes it ask to sign in again,
            // which the next round reads.
            controller.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void dialogsSpinInAndOutBeforeTheyAct() {
        openLevel(2);
        Board board = grid().getPlayingField();
        Cell[] before = board.cells;
        menu(R.id.action_replay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View layout = dialog.findViewById(R.id.main);
        // After the menu's idle the replay dialog has spun in, ending at a rotation of 1800 and
        // full scale.
        assertEquals(1800, layout.getRotation(), 0);
        assertEquals(1, layout.getScaleX(), 0);

        // Cancel first plays the spin-out: the dialog still shows right after the click and is
        // gone 700 ms later at scale 0, with the cells untouched.
        dialog.findViewById(R.id.btnCacncel).performClick();
        assertTrue(dialog.isShowing());
        idle(700);
        assertFalse(dialog.isShowing());
        assertEquals(0, layout.getScaleX(), 0);
        assertSame(before, board.cells);

        menu(R.id.action_replay);
        // Ok likewise acts only once the animation ends, so the cells array is replaced after the
        // 700 ms idle and not at the click.
        dialog.findViewById(R.id.ok).performClick();
        assertSame(before, board.cells);
        idle(700);
        assertFalse(dialog.isShowing());
        assertNotSame(before, board.cells);
    }
}
