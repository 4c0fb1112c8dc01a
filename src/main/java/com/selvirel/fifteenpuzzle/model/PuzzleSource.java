/*
 * Tile access and unlocking that callers use without the concrete store.
 */
package com.selvirel.fifteenpuzzle.model;

import com.selvirel.fifteenpuzzle.model2.Tile;

import java.util.List;

public interface PuzzleSource {
    List<Tile> getTiles();
    void unlock(int position);
    Tile getTile(int position);
}
