// Stand-in for the vivo ad SDK: no ad service here; each ad answers at once, as a filled ad would.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoBannerAd {

    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        // Hands over an empty View with no ad in it, unlike vivo's banner, whose view shows the
        // ad.
        listener.onAdReady(new View(activity));
    }

    public void destroy() {
    }
}
