// Stand-in for the Play Games services, a sign-in service that is not rebuilt here: it keeps the
// scores, achievements and achievement steps that it is sent in memory, and gives the intents of
// the screens that the service would show.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Map<String, Long> scores = new HashMap<>();
    public static final Set<String> achievements = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();

    public static void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }

    public static void unlock(String achievementId) {
        achievements.add(achievementId);
    }

    public static void increment(String achievementId, int numSteps) {
        steps.merge(achievementId, numSteps, Integer::sum);
    }

    public static Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public static Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.games.SIGN_IN");
    }
}
