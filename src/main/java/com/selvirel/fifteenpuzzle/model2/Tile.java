package com.selvirel.fifteenpuzzle.model2;

import com.selvirel.fifteenpuzzle.R;

public final class Tile {
    public int column;
    public int row;
    public int value;
    public int background;
    public int size;
    public boolean locked;

    /**
     * Every tile starts with the locked background drawable, while locked keeps its default of
     * false.
     */
    public Tile(int value, int row, int column, int size) {
        this.value = value;
        this.background = R.drawable.ic_locked_background;
        this.row = row;
        this.column = column;
        this.size = size;
    }
}
