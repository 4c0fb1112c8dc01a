/*
 * Describes one level entry by board size, level index, and resource ids for its title, number
 * icon and background.
 */
package com.selvirel.fifteenpuzzle.model2;

import com.selvirel.fifteenpuzzle.R;

public final class Tile {
    public int boardSize;
    public int numberIconId;
    public int titleId;
    public int background;
    public int levelIndex;
    public boolean unlocked;

    /**
     * Every tile starts locked, with the locked background drawable.
     */
    public Tile(int titleId, int numberIconId, int boardSize, int levelIndex) {
        this.titleId = titleId;
        // unlocked keeps its default false, matching the locked background set here.
        this.background = R.drawable.ic_locked_background;
        this.numberIconId = numberIconId;
        this.boardSize = boardSize;
        this.levelIndex = levelIndex;
    }
}
