/*
 * Holds the puzzle as a flat row-major array of cells, in which the value size*size marks the
 * empty slot. shuffle must run first: it fills cells with a random solvable order, and only after
 * that can setShade, trySwap, markMisplaced, directionToEmpty and isSolved read the array. Moves
 * swap values between two cells rather than moving Cell objects. moveCount counts successful swaps
 * since the last shuffle.
 */
package com.selvirel.fifteenpuzzle.model2;

import com.selvirel.fifteenpuzzle.Direction;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;
import com.selvirel.fifteenpuzzle.views.board.BoardView;

public final class Board {

    public int moveCount;
    public Cell[] cells;
    public int size;
    public final BoardView view;
    private int cellShade;

    public Board(int size, BoardView view) {
        this.size = size;
        this.view = view;
        this.cellShade = 4;
    }

    /**
     * Rows are counted from 1 because row is bumped at i = 0, so blankRow is 1 for the top row.
     * Each pair i < j with values[i] > values[j] is an inversion, and the blank is skipped. For n
     * = 3, [1,2,3,4,5,6,8,7,9] has one inversion and is rejected.
     */
    private static boolean isSolvable(int[] values, int emptyTile) {
        int n = (int) Math.sqrt(values.length);

        int blankRow = 0;
        int row = 0;
        int inversionCount = 0;
        for (int i = 0; i < values.length; i++) {

            if (i % n == 0) { // advance to next row
                row++;
            }

            if (values[i] == emptyTile) { // the blank tile
                blankRow = row;
            } else {
                // count the later tiles that are smaller than the current one

                for (int j = i + 1; j < values.length; j++) {
                    if (values[i] > values[j]) {
                        if (values[j] != emptyTile) {
                            inversionCount++;
                        }
                    }
                }
            }
        }

        // n is odd, puzzle instance is solvable if the number of inversions is even
        if (n % 2 != 0) {
            return inversionCount % 2 == 0;
        } else { // if n is even, puzzle instance is solvable if

            //  the blank is on an even row counting from the top
            // and number of inversions is even

            //  the blank is on an odd row counting from the top
            // and number of inversions is odd.
            return (blankRow % 2 == 0 ? inversionCount % 2 == 0 : inversionCount % 2 != 0);
        }
    }

    public final Cell cellAt(int row, int column) {
        if (row >= 0 && row < size && column >= 0 && column < size) {
            return cells[row * size + column];
        } else {
            return null;
        }
    }

    /**
     * Draws fresh shuffles until isSolvable accepts one, treating cellCount() as the blank.
     */
    public final void shuffle() {
        moveCount = 0;
        int[] array;
        int[] values = new int[size * size];
        for (int i = 0; i < size * size; i++) {
            values[i] = i + 1;
        }
        do {
            int[] tmp = PuzzleUtils.resizeArray(values, size * size);
            PuzzleUtils.shuffle(tmp);
            array = tmp;
        } while (!isSolvable(array, cellCount()));
        cells = new Cell[size * size];

        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                // The array is read transposed: the cell at row r, column c takes array[c * size +
                // r], so for size 4 the cell at row 0, column 1 gets array[4].
                Cell cell = new Cell(row, col, array[col * size + row], cellCount(), view, cellShade);
                cells[row * size + col] = cell;
            }
        }
    }

    /**
     * Stores the shade for cells built by later shuffles and also updates every current cell.
     * cells must already exist.
     */
    public final void setShade(int shade) {
        this.cellShade = shade;
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                cells[row * size + col].shade = shade;
            }
        }
    }

    /**
     * Succeeds only when to is the neighbour of from in expectedDirection, as Direction.between
     * sees it. setValue recomputes each cell's misplaced flag after the swap. Which of the two
     * cells is empty is not checked.
     */
    public final boolean trySwap(Cell from, Cell to, Direction expectedDirection) {
        if (from != null && to != null && expectedDirection != null && expectedDirection.equals(Direction.between(from, to))) {
            int tmp = from.value;
            from.setValue(to.value);
            to.setValue(tmp);
            moveCount++;
            return true;
        }
        return false;
    }

    /**
     * Only sets flags to true, for every cell not holding the blank value, and never clears one.
     */
    public final void markMisplaced() {
        for (Cell cell : cells) {
            if (cell.value != cellCount()) {
                cell.misplaced = true;
            }
        }
    }

    public final int cellCount() {
        return size * size;
    }

    /**
     * Returns the first of LEFT, RIGHT, TOP and BOTTOM whose neighbour holds the blank. cellAt
     * yields null off the board, so edge cells work. A cell not next to the blank gets null.
     */
    public final Direction directionToEmpty(int row, int column) {
        for (Direction direction : Direction.values()) {
            Cell cell = cellAt(row + direction.dx, column + direction.dy);
            if (cell != null && cell.value == cellCount()) {
                return direction;
            }
        }
        return null;
    }

    /**
     * The cell at row r, column c must hold c * size + r + 1. With size 4, the cell at row 0,
     * column 1 must hold 5, and the blank sits at row 3, column 3 as 16.
     */
    public final boolean isSolved() {
        for (int col = 0; col < size; col++) {
            for (int row = 0; row < size; row++) {
                if (cells[col * size + row].value != row * size + col + 1) {
                    return false;
                }
            }
        }
        return true;
    }
}
