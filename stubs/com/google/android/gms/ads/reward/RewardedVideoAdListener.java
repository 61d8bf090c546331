// Local stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: load and close callbacks.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdClosed();
}
