/*
 * Runs vivo reward video and banner ads through static fields shared by every method and listener.
 * init must run first: it stores the activity, starts VivoAdManager, builds the reward params and
 * loads the first video. Reward ads reload themselves after a close, at once after a video error,
 * and 30 seconds after a load failure. Results go to ThirdSdkHelper.videoADOver as "success" or
 * "failed". Banners need initBannerAdParams, then loadBannerAd, whose ready view showBannerAd puts
 * into flContainer.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.cocos.thirdlib.ThirdSdkHelper;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class VivoVideoAD {

    /**
     * Set by init and used as the context for every ad constructor and for showAd.
     */
    static Activity gameActivity;
    static FrameLayout flContainer;

    private static final String TAG = "TAG";

    static AdParams rewardVideoAdParams;
    static AdParams bannerAdParams;

    /**
     * Replaced by each loadVideoAd, so showVideoAd always uses the newest instance.
     */
    static UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    static UnifiedVivoBannerAd vivoBannerAd;

    /**
     * Last banner view from onAdReady. Failure and close leave it set.
     */
    static View gameAdView;
    
    static UnifiedVivoBannerAdListener bannerAdListener = new UnifiedVivoBannerAdListener() {
	@Override
	public void onAdShow() {
	    Log.d(TAG, "onAdShow");
	    showTip("onAdShow");
	}
	@Override
	public void onAdFailed(VivoAdError vivoAdError) {
	    Log.d(TAG, "onAdFailed");
	    showTip("onAdFailed");
	}

	@Override
	public void onAdReady(View view) {
	    Log.d(TAG, "onAdReady");
	    showTip("onAdReady");
	    gameAdView = view;
	}

	@Override
	public void onAdClick() {
	    Log.d(TAG, "onAdClick");
	    showTip("onAdClick");
	}

	@Override
	public void onAdClose() {
	    Log.d(TAG, "onAdClose");
	    showTip("onAdClose");
	}

    };
    
    /**
     * A video error reports failure and loads a fresh ad at once, without the delay used on load
     * failure.
     */
    static MediaListener mediaListener = new MediaListener() {
	@Override
	public void onVideoError(VivoAdError vivoAdError) {
	    ThirdSdkHelper.videoADOver("failed");
	    loadVideoAd();
	}
	
	@Override
	public void onVideoStart() {
	}

	@Override
	public void onVideoPause() {
	}

	@Override
	public void onVideoPlay() {
	}

	@Override
	public void onVideoCompletion() {
	    showTip("onVideoCompletion");
	}

	@Override
	public void onVideoCached() {
	}
    };
    
    static UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {

	@Override
	public void onAdReady() {
	    showTip("onAdReady");
	}

	@Override
	public void onAdFailed(VivoAdError vivoAdError) {
	    showTip("onAdFailed");
	    ThirdSdkHelper.videoADOver("failed");
	    // Loads again later, so that with no ad to give it does not ask again at once.
	    new Handler(Looper.getMainLooper()).postDelayed(VivoVideoAD::loadVideoAd, 30 * 1000);
	}

	@Override
	public void onAdClick() {
	    showTip("onAdClick");
	}

	@Override
	public void onAdShow() {
	    showTip("onAdShow");
	}

	// Replaces the closed ad with a newly loading one. A close without onRewardVerify reports
	// nothing to the game.
	@Override
	public void onAdClose() {
	    showTip("onAdClose");
	    loadVideoAd();
	}

	// Only path that reports "success".
	@Override
	public void onRewardVerify() {
	    showTip("onRewardVerify");
	    ThirdSdkHelper.videoADOver("success");
	}
    };
    
    static void init(Activity activity) {
	gameActivity = activity;

	VivoAdManager.getInstance().init(gameActivity.getApplication(), "YOUR_VIVO_MEDIA_ID", new VInitCallback() {
		@Override
		public void suceess() {
		    Log.d("SDKInit","SDKInit suceess!");
		}

		@Override
		public void failed(VivoAdError vivoAdError) {
		    Log.e("SDKInit","SDKInit failed: "+vivoAdError.toString());
		}
	    });
	
	// Params must exist before loadVideoAd builds the ad from them.
	initRewardVideoAdParams();
	loadVideoAd();
    }
    /**
     * Makes a new ad object each time, with the shared static listeners, and does not destroy the
     * previous one.
     */
    static void loadVideoAd(){
	vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(gameActivity, rewardVideoAdParams, rewardVideoAdListener);
	vivoRewardVideoAd.setMediaListener(mediaListener);
	vivoRewardVideoAd.loadAd();
    }

    /**
     * Destroys the old banner before building a new one. bannerAdParams must already be set by
     * initBannerAdParams.
     */
    static void loadBannerAd(){
	if (vivoBannerAd != null) {
	    vivoBannerAd.destroy();
	}

	vivoBannerAd = new UnifiedVivoBannerAd(gameActivity, bannerAdParams, bannerAdListener);
	vivoBannerAd.loadAd();
    }
    static void initBannerAdParams(){
	AdParams.Builder builder = new AdParams.Builder("YOUR_BANNER_POSITION_ID");

	// 设置刷新轮播时间
	builder.setRefreshIntervalSeconds(30);

	bannerAdParams = builder.build();        
    }

    /**
     * flContainer must be set before this call. Clearing it first keeps repeated calls from
     * stacking views; with no ready view the container stays empty.
     */
    static void showBannerAd(){
	flContainer.removeAllViews();
	if(gameAdView!=null){
	    flContainer.addView(gameAdView);
	}
    }
    static void initRewardVideoAdParams(){
	rewardVideoAdParams = new AdParams.Builder("YOUR_REWARD_VIDEO_POSITION_ID").build();
    }
    /**
     * The null check covers calls made before init. There is no check that the ad has finished
     * loading.
     */
    static void showVideoAd(){
	if(vivoRewardVideoAd!=null){
	    vivoRewardVideoAd.showAd(gameActivity);
	}
    }
    
    static void showTip(String msg){
	Log.d(TAG, msg);
    }
}
