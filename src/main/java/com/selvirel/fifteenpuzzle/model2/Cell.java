/*
 * Holds one board position and its current value. misplaced is kept equal to value != solvedValue,
 * both at construction and whenever setValue changes the value.
 */
package com.selvirel.fifteenpuzzle.model2;

import android.graphics.Rect;

import com.selvirel.fifteenpuzzle.views.board.BoardView;

public final class Cell {

    public static Rect tempRect = new Rect();
    public int row;
    public int column;
    public int value;
    public boolean misplaced;
    private int solvedValue;
    public final BoardView view;

    public int shade;

    /**
     * Board passes cellCount() as solvedValue, so misplaced marks every cell that is not the
     * blank.
     */
    Cell(int row, int column, int value, int solvedValue, BoardView view, int shade) {
        this.row = row;
        this.column = column;
        this.value = value;
        this.misplaced = value != solvedValue;
        this.solvedValue = solvedValue;
        this.view = view;
        this.shade = shade;
    }

    public final void setValue(int value) {
        this.value = value;
        this.misplaced = value != solvedValue;
    }

}
