// Stand-in for the vivo ad SDK: no ad service here. A loaded ad is ready at once, and showing it
// plays through to the reward. A test's own call may set nextShowError (that show fails),
// nextVideoError (that video stops with an error) or failLoads (that many loads find no ad).
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {

    public static VivoAdError nextShowError;
    public static VivoAdError nextVideoError;
    public static int failLoads;

    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    /**
     * adParams is ignored here, so no position id reaches any load, unlike vivo's SDK, which loads
     * an ad for the position in AdParams.
     */
    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        if (failLoads > 0) {
            failLoads--;
            listener.onAdFailed(new VivoAdError(40218, "no ad"));
            return;
        }
        listener.onAdReady();
    }

    public void showAd(Activity activity) {
        VivoAdError error = nextShowError;
        nextShowError = null;
        if (error != null) {
            listener.onAdFailed(error);
            return;
        }
        listener.onAdShow();
        mediaListener.onVideoStart();
        VivoAdError videoError = nextVideoError;
        nextVideoError = null;
        if (videoError != null) {
            mediaListener.onVideoError(videoError);
            return;
        }
        mediaListener.onVideoCompletion();
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
