package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner size: no ad service is reached here. SMART_BANNER is the full
 * width and 50 dp high.
 */
public final class AdSize {
    /**
     * Fixed at 50 dp here, while the SDK's smart banner height depends on the screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
