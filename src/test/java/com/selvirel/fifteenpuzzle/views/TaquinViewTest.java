/*
 * Robolectric tests drive TaquinView with raw touch events on a 4×4 board one move from solved.
 * They check which drags and taps move a tile, the move count, the tile's misplaced flag and the
 * solved listener. Each test gets its view from view(), which arranges the board, sizes the view
 * to 450 px square and counts listener calls.
 */
package com.selvirel.fifteenpuzzle.views;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.selvirel.fifteenpuzzle.model2.Board;
import com.selvirel.fifteenpuzzle.model2.BoardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TaquinViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Board board = BoardTest.solved(4);
    /**
     * JUnit makes a new instance, and so a new board and a zero count, for each test.
     */
    private int solvedCalls;

    // 100 px cells: tile 15 at row 3, column 3 is centred on (375, 375), the empty cell left of it
    private TaquinView view() {
        // Tile 15 and the empty cell are swapped, so one move solves the board.
        board.cellAt(2, 3).value = 16;
        board.cellAt(3, 3).value = 15;
        TaquinView view = new TaquinView(context, null);
        view.setPlayingField(board);
        view.solvedListener = () -> solvedCalls++;
        int spec = MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        return view;
    }

    private static void touch(TaquinView view, int action, float x, float y) {
        // Zero down and event times, no meta state; parent dispatch is skipped.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragIntoTheEmptyCellMovesTheTileAndReportsTheSolve() {
        TaquinView view = view();
        touch(view, ACTION_DOWN, 375, 375);
        // A release 100 px left, one full cell, moves 15 into the empty cell and restores the
        // solved order, so the listener fires once.
        touch(view, ACTION_UP, 275, 375);
        assertEquals(15, board.cellAt(2, 3).value);
        assertEquals(16, board.cellAt(3, 3).value);
        assertEquals(1, board.moveCount);
        assertEquals(1, solvedCalls);
    }

    @Test
    public void dragOf18PxIntoTheEmptyCellMovesNothing() {
        TaquinView view = view();
        // Tile 15's cell starts at x = 325, so the release at 317 is inside the empty cell, yet
        // the 18 px drag moves nothing.
        touch(view, ACTION_DOWN, 335, 375);
        touch(view, ACTION_UP, 317, 375);
        assertEquals(0, board.moveCount);
    }

    @Test
    public void dragBroughtBackBeforeTheReleaseMovesNothingAndShowsTheTileAgain() {
        TaquinView view = view();
        touch(view, ACTION_DOWN, 375, 375);
        touch(view, ACTION_MOVE, 350, 375);
        assertFalse(board.cellAt(3, 3).misplaced);
        // The net drag is only 10 px; the flag cleared during the drag is set again on release.
        touch(view, ACTION_UP, 365, 375);
        assertTrue(board.cellAt(3, 3).misplaced);
        // the next gesture starts on the empty cell, so it drags nothing
        touch(view, ACTION_DOWN, 275, 375);
        touch(view, ACTION_UP, 250, 375);
        assertEquals(0, board.moveCount);
    }

    @Test
    public void dragAwayFromTheEmptyCellMovesNothing() {
        TaquinView view = view();
        touch(view, ACTION_DOWN, 375, 375);
        // The release is 45 px rightwards, away from the empty cell and still inside the tile's
        // own cell.
        touch(view, ACTION_UP, 420, 375);
        assertEquals(15, board.cellAt(3, 3).value);
        assertEquals(0, board.moveCount);
        assertEquals(0, solvedCalls);
    }

    @Test
    public void tapMovesOnlyATileBesideTheEmptyCell() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tap_to_move", true).commit();
        TaquinView view = view();
        // The top-left tile is not beside the empty cell, so nothing moves; in tap mode a down
        // event alone moves tile 15.
        touch(view, ACTION_DOWN, 75, 75);
        assertEquals(0, board.moveCount);
        touch(view, ACTION_DOWN, 375, 375);
        assertEquals(16, board.cellAt(3, 3).value);
        assertEquals(1, board.moveCount);
    }
}
