package com.selvirel.fifteenpuzzle.game.session;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selvirel.fifteenpuzzle.game.callback.GameCallback;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;

/**
 * The game's clock. While it runs, the timer shows the elapsed time through the callback once a
 * second, on the main thread.
 */
public final class GameSession {
    public GameCallback callback;
    public boolean finished;
    public boolean running;
    public long elapsedTime;
    public Handler timer;
    private long runningSince;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            elapsedTime += now - runningSince;
            runningSince = now;
            if (callback != null) {
                callback.setSubtitle(PuzzleUtils.formatTime(elapsedTime));
            }
            timer.postDelayed(this, 1000);
        }
    };

    public GameSession(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * Begins a new game: the clock stops at 0 until resume().
     */
    public void start() {
        pause();
        elapsedTime = 0;
        finished = false;
    }

    /**
     * A finished game's clock stays stopped.
     */
    public void resume() {
        if (finished || running) return;
        if (timer == null) timer = new Handler(Looper.getMainLooper());
        running = true;
        runningSince = SystemClock.elapsedRealtime();
        timer.postDelayed(tick, 1000);
    }

    /**
     * Stops the clock and keeps the elapsed time.
     */
    public void pause() {
        if (!running) return;
        running = false;
        timer.removeCallbacks(tick);
        elapsedTime += SystemClock.elapsedRealtime() - runningSince;
    }
}
