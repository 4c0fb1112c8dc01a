package com.selvirel.fifteenpuzzle.game.callback;

import com.selvirel.fifteenpuzzle.fragments.GameFragment;

/**
 * What a GameSession reports to the game screen: game events and the elapsed time to show.
 */
public interface GameCallback {
    void onGameEvent(GameFragment.GameEvent event, long time);

    void setSubtitle(String subtitle);
}
