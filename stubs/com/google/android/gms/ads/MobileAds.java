// Local stand-in for the Google Mobile Ads SDK's MobileAds: no network; remembers the app id it
// was initialized with and hands out one in-memory rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    /** App id passed to the last initialize call, or null before any. */
    public static String initializedAppId;

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        initializedAppId = applicationCode;
    }

    /** Returns the process-wide rewarded video ad, creating it on first call. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }

    /** Forgets the app id and the rewarded video ad (for tests). */
    public static synchronized void reset() {
        initializedAppId = null;
        rewardedVideoAd = null;
    }
}
