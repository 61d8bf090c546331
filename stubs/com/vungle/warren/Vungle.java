// Local stand-in for the Vungle SDK's Vungle entry point: no network; init succeeds at once,
// loads cache placement ids in memory and plays remove them again. The static collections below
// record what happened so tests can read them.
package com.vungle.warren;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Vungle {
    private static boolean initialized;
    static Context appContext;

    /** Placement ids of full-screen ads that are loaded and not yet played. */
    public static final Set<String> cachedPlacements = new HashSet<String>();
    /** Placement ids of every full-screen ad played, in order. */
    public static final List<String> playedPlacements = new ArrayList<String>();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        appContext = context;
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        cachedPlacements.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return cachedPlacements.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        cachedPlacements.remove(placementId);
        playedPlacements.add(placementId);
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
