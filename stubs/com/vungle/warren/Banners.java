// Local stand-in for the Vungle SDK's Banners: no network; a loaded banner placement stays
// cached and each getBanner call makes a new VungleBanner view for it.
package com.vungle.warren;

import java.util.HashSet;
import java.util.Set;

public final class Banners {
    /** Banner placement ids that are loaded. */
    public static final Set<String> cachedBanners = new HashSet<String>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize adSize, LoadAdCallback callback) {
        cachedBanners.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return cachedBanners.contains(placementId);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize adSize, PlayAdCallback callback) {
        VungleBanner banner = new VungleBanner(Vungle.appContext, placementId, adSize);
        callback.onAdStart(placementId);
        return banner;
    }
}
