/*
 * Robolectric tests for PuzzleUtils cover the text form of elapsed times and best-time and
 * best-move records in the default shared preferences. They also check a round trip of
 * PuzzleRepository state through saveProgress and loadProgress. The repository singleton is
 * cleared after each test.
 */
package com.selvirel.fifteenpuzzle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvirel.fifteenpuzzle.model.PuzzleRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PuzzleUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropRepository() throws Exception {
        // The field is static, so set takes a null target; clearing it makes the next getInstance
        // build a new repository instead of reusing one a test changed.
        Field instance = PuzzleRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenNonZero() {
        // 65,000 ms is 1 min 5 s, so there is no hours part; 3,725,000 ms is 3725 s, or 1 h 2 min
        // 5 s.
        assertEquals("01:05", PuzzleUtils.formatTime(65_000));
        assertEquals("01:02:05", PuzzleUtils.formatTime(3_725_000));
    }

    @Test
    public void bestTimeAndMovesAreKeptOnlyOnStrictImprovement() {
        // The first save has no record to beat and returns true; an equal or worse value returns
        // false.
        assertTrue(PuzzleUtils.saveBestTime(context, 3, 5000));
        assertFalse(PuzzleUtils.saveBestTime(context, 3, 5000));
        assertFalse(PuzzleUtils.saveBestTime(context, 3, 6000));
        assertTrue(PuzzleUtils.saveBestTime(context, 3, 4000));
        assertEquals(4000, PuzzleUtils.getBestTime(context, 3));
        assertTrue(PuzzleUtils.saveBestMoves(context, 8, 50));
        assertFalse(PuzzleUtils.saveBestMoves(context, 8, 50));
        assertFalse(PuzzleUtils.saveBestMoves(context, 8, 60));
        assertTrue(PuzzleUtils.saveBestMoves(context, 8, 40));
        assertEquals(40, PuzzleUtils.getBestMoves(context, 8));
    }

    @Test
    public void recordsAreOnlyForSizes3To8() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int size : new int[] {2, 9}) {
            // Sizes 2 and 9 sit just outside the accepted range; seeding records of 1 means a save
            // of 0 would win if the size were accepted.
            prefs.edit().putLong("level_" + size, 1).putInt("level_moves_" + size, 1).commit();
            assertFalse(PuzzleUtils.saveBestTime(context, size, 0));
            assertFalse(PuzzleUtils.saveBestMoves(context, size, 0));
            assertEquals(1, prefs.getLong("level_" + size, 0));
            // The getters return MAX_VALUE for these sizes even though a stored key exists.
            assertEquals(Long.MAX_VALUE, PuzzleUtils.getBestTime(context, size));
            assertEquals(Integer.MAX_VALUE, PuzzleUtils.getBestMoves(context, size));
        }
    }

    @Test
    public void loadProgressRestoresUnlockedLevelsAndFillsOnlyEmptyRecords() {
        PuzzleRepository store = PuzzleRepository.getInstance(null);
        store.unlock(5);
        store.bestTimes[4] = 42000;
        store.bestMoves[4] = 80;
        store.increment(7);
        PuzzleUtils.saveProgress(context, store);
        // After the save, memory is changed: the counter and unlock are lost, time 4 gets a better
        // non-empty value and moves 4 is emptied, so the load shows what is restored and what is
        // kept.
        store.counters.clear();
        store.unlocked[5] = false;
        store.bestTimes[4] = 30000;
        store.bestMoves[4] = Integer.MAX_VALUE;
        PuzzleUtils.loadProgress(context, store);
        assertTrue(store.unlocked[5]);
        assertEquals(30000, store.bestTimes[4]);
        assertEquals(80, store.bestMoves[4]);
        assertEquals(1, store.counters.get(7));
    }
}
