/*
 * Exercises Board and Direction on boards whose values follow the solved layout, value = column *
 * n + row + 1, with the blank holding n * n in the corner (n - 1, n - 1). Rows pair with dx and
 * with RIGHT and LEFT, columns with dy and with TOP and BOTTOM.
 */
package com.selvirel.fifteenpuzzle.model2;

import com.selvirel.fifteenpuzzle.Direction;
import com.selvirel.fifteenpuzzle.views.board.BoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.IntStream;

import static com.selvirel.fifteenpuzzle.Direction.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    public static Board solved(int n) {
        Board b = new Board(n, new BoardView(RuntimeEnvironment.getApplication()));
        b.shuffle();
        for (Cell c : b.cells) c.value = c.column * n + c.row + 1;
        return b;
    }

    @Test
    public void shuffleGivesEachValueOnceOnASolvableBoard() {
        for (int n = 2; n <= 5; n++) {
            for (int k = 0; k < 20; k++) {
                // Each size from 2 to 5 is shuffled twenty times, and each shuffle must reset the
                // move count to 0.
                Board b = solved(n);
                b.moveCount = 3;
                b.shuffle();
                assertEquals(0, b.moveCount);
                int[] s = new int[n * n];
                int blank = 0, inversions = 0;
                for (int i = 0; i < n * n; i++) {
                    // Reads the board column by column, with i % n as the row and i / n as the
                    // column, so a solved board reads 1 to n * n in order.
                    s[i] = b.cellAt(i % n, i / n).value;
                    if (s[i] == n * n) blank = i;
                    for (int j = 0; j < i; j++) if (s[j] > s[i]) inversions++;
                }
                assertArrayEquals(IntStream.rangeClosed(1, n * n).toArray(), IntStream.of(s).sorted().toArray());
                // solvable: the permutation's parity equals that of the blank's distance to its goal corner
                assertEquals(0, (inversions + blank % n + blank / n) % 2);
            }
        }
    }

    @Test
    public void trySwapMovesOneStepInTheExpectedDirectionOnly() {
        // On a solved 3 x 3 board, a = (0, 1) holds 4 and next = (1, 1) holds 5. A wrong
        // direction, a cell two rows away, a null cell or a null direction is refused and counts
        // no move; RIGHT swaps the values and counts one.
        Board b = solved(3);
        Cell a = b.cellAt(0, 1), next = b.cellAt(1, 1);
        assertFalse(b.trySwap(a, next, LEFT));
        assertFalse(b.trySwap(a, b.cellAt(2, 1), RIGHT));
        assertFalse(b.trySwap(a, null, RIGHT));
        assertFalse(b.trySwap(a, next, null));
        assertEquals(0, b.moveCount);
        assertTrue(b.trySwap(a, next, RIGHT));
        assertEquals(5, a.value);
        assertEquals(4, next.value);
        assertEquals(1, b.moveCount);
    }

    @Test
    public void isSolvedNumbersColumnMajor() {
        Board b = solved(4);
        assertTrue(b.isSolved());
        // Swapping the first two cells of column 0 is enough to leave the solved layout.
        b.trySwap(b.cellAt(0, 0), b.cellAt(1, 0), RIGHT);
        assertFalse(b.isSolved());
    }

    @Test
    public void directionToEmptyAtEdgesAndCorners() {
        Board b = solved(3);
        // With the blank at (2, 2), (1, 2) reaches it with RIGHT and (2, 1) with BOTTOM, while the
        // diagonal (1, 1) and the far (0, 0) give null. With the blank moved to (0, 0), (1, 0)
        // needs LEFT and (0, 1) needs TOP.
        assertEquals(RIGHT, b.directionToEmpty(1, 2));
        assertEquals(BOTTOM, b.directionToEmpty(2, 1));
        assertNull(b.directionToEmpty(1, 1));
        assertNull(b.directionToEmpty(0, 0));
        b.cellAt(0, 0).value = 9;
        b.cellAt(2, 2).value = 1;
        assertEquals(LEFT, b.directionToEmpty(1, 0));
        assertEquals(TOP, b.directionToEmpty(0, 1));
        assertNull(b.directionToEmpty(2, 2));
    }

    @Test
    public void fromSwipeNeedsMoreThan18Units() {
        // The arguments are the start x and y, then the end x and y: a change of 18 is too small
        // and 19 gives a direction, and a smaller end y means TOP.
        assertNull(Direction.fromSwipe(100, 100, 118, 100));
        assertEquals(RIGHT, Direction.fromSwipe(100, 100, 119, 100));
        assertNull(Direction.fromSwipe(100, 100, 100, 82));
        assertEquals(TOP, Direction.fromSwipe(100, 100, 100, 81));
    }

    @Test
    public void fromSwipeTakesTheLongerAxisAndEqualAsVertical() {
        // A change of (-40, +30) is horizontal, (-30, +40) is vertical, and an even (+30, +30)
        // counts as vertical.
        assertEquals(LEFT, Direction.fromSwipe(100, 100, 60, 130));
        assertEquals(BOTTOM, Direction.fromSwipe(100, 100, 70, 140));
        assertEquals(BOTTOM, Direction.fromSwipe(100, 100, 130, 130));
    }

    @Test
    public void betweenMapsDxToRowAndDyToColumnForOneStepOnly() {
        Board b = solved(3);
        Cell c = b.cellAt(1, 1);
        assertEquals(RIGHT, Direction.between(c, b.cellAt(2, 1)));
        assertEquals(TOP, Direction.between(c, b.cellAt(1, 0)));
        assertNull(Direction.between(c, b.cellAt(2, 2)));
        assertNull(Direction.between(b.cellAt(0, 1), b.cellAt(2, 1)));
        assertNull(Direction.between(c, c));
    }
}
