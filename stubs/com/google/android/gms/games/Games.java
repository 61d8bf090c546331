// Local stand-in for the Play Games Games entry point: no network; achievements and leaderboard
// scores are kept in memory in the static collections below so tests can read them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    /** Clears all recorded achievements and scores (for tests). */
    public static void reset() {
        synchronized (Games.class) {
            AchievementsApi.unlocked.clear();
            AchievementsApi.increments.clear();
            LeaderboardsApi.lastScores.clear();
        }
    }

    public static final class AchievementsApi {
        /** Ids of unlocked achievements, in unlock order. */
        public static final Set<String> unlocked = new LinkedHashSet<String>();
        /** Total of all increments per achievement id. */
        public static final Map<String, Integer> increments = new HashMap<String, Integer>();

        private AchievementsApi() {
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            synchronized (Games.class) {
                Integer total = increments.get(id);
                increments.put(id, (total == null ? 0 : total) + numSteps);
            }
        }

        public void unlock(GoogleApiClient client, String id) {
            synchronized (Games.class) {
                unlocked.add(id);
            }
        }
    }

    public static final class LeaderboardsApi {
        /** Last submitted score per leaderboard id. */
        public static final Map<String, Long> lastScores = new HashMap<String, Long>();

        private LeaderboardsApi() {
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (Games.class) {
                lastScores.put(leaderboardId, score);
            }
        }
    }
}
