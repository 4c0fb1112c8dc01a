/*
 * Checks GameSession's clock on Robolectric's main looper, where advance moves SystemClock and
 * runs the ticks that fall due, so elapsed times come out exact. The callback only records the
 * subtitles it is given.
 */
package com.selvirel.fifteenpuzzle.game.session;

import android.os.Looper;

import com.selvirel.fifteenpuzzle.fragments.GameFragment;
import com.selvirel.fifteenpuzzle.game.callback.GameCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private final List<String> subtitles = new ArrayList<>();
    private final GameSession session = new GameSession(new GameCallback() {
        public void onGameEvent(GameFragment.GameEvent event, long param2) {
        }

        public void setSubtitle(String subtitle) {
            subtitles.add(subtitle);
        }
    });

    private static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheElapsedTimeAndResumeContinuesFromIt() {
        // Ticks at 1, 2 and 3 s give three subtitles; pause adds the last 0.5 s, and the 5 s
        // paused add nothing. After resume, ticks at 1 and 2 s give subtitles 3 and 4, the last at
        // 3.5 + 2 = 5.5 s, shown as 00:05.
        session.resume();
        advance(3500);
        session.pause();
        advance(5000);
        assertEquals(3500, session.elapsedTime);
        assertEquals(3, subtitles.size());
        session.resume();
        advance(2000);
        assertEquals(5500, session.elapsedTime);
        assertEquals("00:05", subtitles.get(4));
    }

    @Test
    public void finishedClockStaysStoppedUntilStart() {
        // Setting finished does not stop a running clock by itself: pause stops it at 2000, and
        // resume then refuses to run. start then clears both finished and the time.
        session.resume();
        advance(2000);
        session.finished = true;
        session.pause();
        session.resume();
        advance(3000);
        assertFalse(session.running);
        assertEquals(2000, session.elapsedTime);
        session.start();
        assertEquals(0, session.elapsedTime);
        assertFalse(session.finished);
    }
}
