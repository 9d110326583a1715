package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request: it carries nothing, as no ad service is reached here.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
