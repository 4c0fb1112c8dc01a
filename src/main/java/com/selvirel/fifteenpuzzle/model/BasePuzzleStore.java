package com.selvirel.fifteenpuzzle.model;

import android.util.SparseIntArray;

/**
 * Progress for 8 levels plus achievement step counters. key holds the theme name.
 */
public abstract class BasePuzzleStore implements PuzzleSource {

    public final String key;
    public long[] bestMoves;
    public boolean[] unlocked;
    public long[] bestTimes;
    public SparseIntArray counters;

    BasePuzzleStore(final String themeName) {
        this.counters = new SparseIntArray();
        this.bestMoves = new long[8];
        this.unlocked = new boolean[8];
        this.bestTimes = new long[8];
        this.key = themeName;
    }

    /**
     * An achievement with no count yet reads as 0, so the first call stores 1.
     */
    public final void increment(int achievementId) {
        counters.put(achievementId, counters.get(achievementId) + 1);
    }
}
