// Local stand-in for the Vungle SDK's VungleBanner: no network; a plain view that measures to
// its banner size in dp.
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleBanner extends View {
    private final String placementId;
    private final AdConfig.AdSize adSize;

    VungleBanner(Context context, String placementId, AdConfig.AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize != null ? adSize : AdConfig.AdSize.BANNER;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(adSize.getWidth() * density);
        int height = Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
