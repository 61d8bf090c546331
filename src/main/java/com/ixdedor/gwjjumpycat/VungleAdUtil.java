/*
 * Wraps the Vungle SDK for one banner, one interstitial and one rewarded placement, held in a
 * lazily created shared instance. MyApplication fills the id fields and calls initVungleSDK, and a
 * successful init loads all three placements. MainActivity later calls the show methods from its
 * handler. Each show method checks canPlayAd first, and the full-screen ads reload their placement
 * when they end so the next show finds a cached ad.
 */
package com.ixdedor.gwjjumpycat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleAdUtil {

    private String TAG = "ceshi";

    public static VungleAdUtil instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VungleAdUtil getInstance() {
        if (instance == null) {
            instance = new VungleAdUtil();
        }
        return instance;
    }

    public String vungleAppId;
    public Activity activity;

    /**
     * Placement ids read from manifest meta-data by MyApplication; each is null if its key is
     * absent.
     */
    public String bannerPlacementId,  interstitialPlacementId,rewardPlacementId;
    /**广告 SDK 初始化 */
    public void initVungleSDK(Context context) {

        // vungleAppId must be set before this call; the callback fires later, so the loads happen
        // only after the SDK reports success.
        Vungle.init(vungleAppId, context, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "onSuccess: 广告SDK初始化成功");
                //广告初始化成功后，即可加载相应的广告
                VungleAdUtil.getInstance().loadBanner();
                VungleAdUtil.getInstance().loadInterstitial();
                VungleAdUtil.getInstance().loadRewardedAd();
            }

            // Called by the SDK when an auto-cached placement becomes ready; nothing is done with
            // it.
            @Override
            public void onAutoCacheAdAvailable(String placementId) {



            }

            @Override
            public void onError(VungleException exception) {
                // On init failure nothing is loaded, so later show calls find no playable ad.
                Log.e(TAG, "onError: 广告SDK初始化失败，原因：" + exception.getLocalizedMessage());
            }
        });

    }

    /**初始化本地参数*/
    public void initParam(Activity activity){
        this.activity = activity;
    }

    /**加载Banner广告 */
    public void loadBanner() {
        // When the SDK is not initialised, loading is skipped without a log line, unlike the other
        // two load methods.
        if (Vungle.isInitialized()) {
            Banners.loadBanner(bannerPlacementId, AdConfig.AdSize.BANNER, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    Log.e(TAG, "onAdLoad: Vungle平台Banner加载成功");
                }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: Vungle平台Banner加载失败" + exception.getLocalizedMessage());
                }
            });
        }
    }

    /**展示Banner广告 */
    public void showBanner(ViewGroup frameLayout ) {
        // Only a banner the SDK reports as playable is added; otherwise nothing is attached and a
        // log line is written.
        if (Banners.canPlayAd(bannerPlacementId, AdConfig.AdSize.BANNER)) {
            // Add the ad to your layout when you are ready.
            frameLayout.addView(Banners.getBanner(bannerPlacementId, AdConfig.AdSize.BANNER, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    Log.e(TAG, "onAdStart: 展示Vungle平台Banner");
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    Log.e(TAG, "onAdEnd: 关闭Vungle平台Banner");
                }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: 展示Vungle平台Banner失败" + exception.getLocalizedMessage());
                }
            }));
        }else{
            Log.e(TAG, "showBanner: Vungle平台广告SDK未成功初始化");
        }
    }


    /** 加载插屏广告 */
    public void loadInterstitial() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd(interstitialPlacementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    Log.e(TAG, "onAdLoad: Vungle平台插屏广告加载成功");
                }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: Vungle平台插屏广告加载失败" + exception.getLocalizedMessage());

                }
            });
        } else {
            Log.e(TAG, "loadInterstitial: Vungle平台广告SDK未成功初始化");
        }
    }

    /** 展示插屏广告 */
    public void showInterstitial() {
        // Without a cached ad nothing happens and nothing is logged.
        if (Vungle.canPlayAd(interstitialPlacementId)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            Vungle.playAd(interstitialPlacementId, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) { Log.e(TAG, "onAdStart: 展示Vungle平台插屏广告"); }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    Log.e(TAG, "onAdEnd: 关闭Vungle平台插屏广告");
                    // Reloading here keeps one interstitial cached for the next showInterstitial
                    // call; a failed play does not reload.
                    loadInterstitial();
                }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: 展示Vungle平台插屏广告失败" + exception.getLocalizedMessage());
                }
            });
        }

    }

    /** 加载激励广告 */
    public void loadRewardedAd() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd(rewardPlacementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {Log.e(TAG, "onAdLoad: Vungle平台激励视频加载成功"); }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: Vungle平台激励视频加载失败" + exception.getLocalizedMessage());
                }
            });
        }else{
            Log.e(TAG, "loadRewardedAd: Vungle平台广告SDK未成功初始化");
        }
    }

    /**展示激励广告 */

    public void showRewardedAd() {
        // Unlike showInterstitial, a missing rewarded ad is logged.
        if (Vungle.canPlayAd(rewardPlacementId)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            Vungle.playAd(rewardPlacementId, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    Log.e(TAG, "onAdStart: 展示Vungle平台激励视频");
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    Log.e(TAG, "onAdEnd: 关闭Vungle平台激励视频");
                    // Reloads so the next showRewardedAd finds an ad; the completed flag is not
                    // read, so no reward is granted from here.
                    loadRewardedAd();
                }

                @Override
                public void onError(String id, VungleException exception) {
                    Log.e(TAG, "onError: 展示Vungle平台激励视频失败" + exception.getLocalizedMessage());
                }
            });

        } else {
            Log.e(TAG, "showRewardedAd: 激励视频未加载");
        }


    }

}
