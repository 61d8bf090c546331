/*
 * Reads the ad app id and three placement ids from the manifest meta-data into the VungleAdUtil
 * singleton, then starts SDK initialisation once per process.
 */
package com.ixdedor.gwjjumpycat;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // These must be set before initVungleSDK below, which reads vungleAppId and, on
            // success, loads the three placements; a missing key leaves its field null.
            VungleAdUtil.getInstance().vungleAppId = appInfo.metaData.getString("vungleAppId");
            VungleAdUtil.getInstance().bannerPlacementId = appInfo.metaData.getString("bannerPlacementId");
            VungleAdUtil.getInstance().interstitialPlacementId = appInfo.metaData.getString("interstitialPlacementId");
            VungleAdUtil.getInstance().rewardPlacementId = appInfo.metaData.getString("rewardPlacementId");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the ids stay unset but initialisation still runs.
            Log.e("ceshi", "initParam: 获取xml文件信息失败");
            e.printStackTrace();
        }
        super.onCreate();
        VungleAdUtil.getInstance().initVungleSDK(this);
    }
}
