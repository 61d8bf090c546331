// Local stand-in for the Vungle SDK's AdConfig: holds the requested orientation.
package com.vungle.warren;

public class AdConfig {
    /**
     * This stub has only BANNER; the SDK's enum has more sizes.
     */
    public enum AdSize {
        BANNER(320, 50);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private int adOrientation;

    public void setAdOrientation(int orientation) {
        this.adOrientation = orientation;
    }

    public int getAdOrientation() {
        return adOrientation;
    }
}
