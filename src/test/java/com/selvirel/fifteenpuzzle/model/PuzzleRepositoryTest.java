/*
 * Checks the repository's level list: board sizes 2 to 9 with the first three unlocked, unlock
 * ignoring an index past the end, and getTile returning the next level.
 */
package com.selvirel.fifteenpuzzle.model;

import com.selvirel.fifteenpuzzle.model2.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRepositoryTest {
    private final PuzzleRepository repository = PuzzleRepository.getInstance(null);

    @Test
    public void loadTilesMakesSizes2To9WithLevels0To2Unlocked() {
        repository.loadTiles(RuntimeEnvironment.getApplication());
        List<Tile> tiles = repository.getTiles();
        assertEquals(8, tiles.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 2, tiles.get(i).boardSize);
            assertEquals(i < 3, tiles.get(i).unlocked);
        }
    }

    @Test
    public void unlockPastTheEndIsIgnoredAndGetTileWraps() {
        boolean[] before = repository.unlocked.clone();
        // Index 8 is past the last of the eight levels, so the unlocked flags stay as they were.
        repository.unlock(8);
        assertArrayEquals(before, repository.unlocked);
        // getTile(i) gives level i + 1, and from the last index it wraps to level 0.
        assertSame(repository.getTiles().get(7), repository.getTile(6));
        assertSame(repository.getTiles().get(0), repository.getTile(7));
    }
}
