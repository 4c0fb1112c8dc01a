/*
 * Process-wide store for eight level tiles plus the progress arrays from BasePuzzleStore.
 * getInstance builds the single instance on the first call, and loadTiles must then run with a
 * Context: it reads the title and icon resource ids, builds eight tiles, unlocks the first three
 * and loads saved progress. unlock updates both the tile and the unlocked array, and getTile
 * returns the tile after a position.
 */
package com.selvirel.fifteenpuzzle.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.selvirel.fifteenpuzzle.model2.Tile;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PuzzleRepository extends BasePuzzleStore implements Serializable {

    private static PuzzleRepository instance = null;
    private int[] titleIds;
    private int[] numberIconIds;
    private List<Tile> tiles;

    /**
     * Leaves tiles and the id arrays null; getInstance does not use this constructor.
     */
    private PuzzleRepository() {
        super(null);
    }

    private PuzzleRepository(final String themeName) {
        super(themeName);
        this.tiles = new ArrayList<>();
        this.titleIds = new int[8];
        this.numberIconIds = new int[8];

        // Integer.MAX_VALUE is widened to long as the starting best, so any recorded move count is
        // smaller.
        Arrays.fill(bestMoves, Integer.MAX_VALUE);
        Arrays.fill(bestTimes, Long.MAX_VALUE);

        Arrays.fill(unlocked, false);
    }


    /**
     * Later calls with a different theme name still get the first instance and its key.
     */
    public static PuzzleRepository getInstance(final String themeName) {
        if (instance == null) {
            instance = new PuzzleRepository(themeName);
        }
        return instance;
    }

    @Override
    public List<Tile> getTiles() {
        return this.tiles;
    }

    public void loadTiles(final Context context) {
        // Each call replaces the list and drops earlier tiles, but entries in the unlocked array
        // stay set.
        this.tiles = new ArrayList<>();
        TypedArray titles =context.getResources().obtainTypedArray(R.array.puzzle_title);
        TypedArray numbers = context.getResources().obtainTypedArray(R.array.puzzle_number);

        // The numbers array can have at most eight entries, since the id arrays hold eight; slots
        // left unfilled stay 0.
        for (int i = 0; i < numbers.length(); i++) {
            this.titleIds[i] = titles.getResourceId(i, R.string.title_3p);
            this.numberIconIds[i] = numbers.getResourceId(i, R.drawable.ic_bone_pink);
        }

        // The TypedArrays must not be read after recycle.
        titles.recycle();
        numbers.recycle();

        this.tiles.add(new Tile(titleIds[0], numberIconIds[0], 2, 0));
        this.tiles.add(new Tile(titleIds[1], numberIconIds[1], 3, 1));
        this.tiles.add(new Tile(titleIds[2], numberIconIds[2], 4, 2));
        this.tiles.add(new Tile(titleIds[3], numberIconIds[3], 5, 3));

        this.tiles.add(new Tile(titleIds[4], numberIconIds[4], 6, 4));
        this.tiles.add(new Tile(titleIds[5], numberIconIds[5], 7, 5));
        this.tiles.add(new Tile(titleIds[6], numberIconIds[6], 8, 6));
        this.tiles.add(new Tile(titleIds[7], numberIconIds[7], 9, 7));

        // Levels 0 to 2 start open before saved progress is applied.
        unlock(0);
        unlock(1);
        unlock(2);

        PuzzleUtils.loadProgress(context, this);
    }

    @Override
    public void unlock(int position) {
        // Positions at or past the list size are ignored, so unlock before loadTiles does nothing;
        // a negative position throws.
        if (position < this.tiles.size()) {
            Tile r = this.tiles.get(position);
            r.unlocked = true;
            r.background = R.drawable.ic_unlocked_background;
            this.tiles.set(position, r);
            this.unlocked[position] = true;
        }
    }

    @Override
    public Tile getTile(int position) {
        // With eight tiles, position 3 gives tile 4 and position 7 gives tile 0; an empty list
        // makes get(0) throw.
        Tile tile;
        // Next tile, wrapping around to the first one
        if (position + 1 < this.tiles.size()) {
            tile = this.tiles.get(position + 1);
        } else {
            tile = this.tiles.get(0);
        }

        return tile;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("||").
                append(Arrays.toString(this.unlocked)).append("|").
                append(Arrays.toString(this.bestTimes)).append("|").
                append(Arrays.toString(this.bestMoves)).append("|").
                append(this.key).append("'|");
        return sb.toString();
    }

}
