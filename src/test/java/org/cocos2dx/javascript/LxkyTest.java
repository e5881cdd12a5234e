/*
 * Drives the vivo channel through ThirdSdkHelper's static calls the way the game's script does,
 * under Robolectric. Results are read from three places: the answers handed back to the script,
 * Android log lines by tag, and the static fields of the vivo SDK stubs. The stubs keep payment,
 * missed-order and ad state in static fields, so resetSdks must run before every test. Each test
 * first starts the game activity, because the helper gets its activity and sets up the SDK there.
 * Ad tests also send the agree command, since no ad exists before privacy consent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cocos.thirdlib.GameActivity;
import com.cocos.thirdlib.Js;
import com.cocos.thirdlib.ThirdSdkHelper;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.util.VivoSignUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The vivo channel as the game's JS drives it through ThirdSdkHelper. */
@RunWith(RobolectricTestRunner.class)
public class LxkyTest {

    /**
     * pay reads the order number from cpOrderNumber: the stub names a paid order "vivo" plus that
     * value, which is why a paid ORDER shows up as "vivoA1". Leaving out productDesc makes the
     * order incomplete.
     */
    static final String ORDER = "{\"cpOrderNumber\":\"A1\",\"notifyUrl\":\"https://pay.example/notify\","
            + "\"orderAmount\":\"600\",\"productName\":\"gems\",\"productDesc\":\"60 gems\"}";

    /**
     * The stub SDK's static fields outlive a single test in the same JVM. Without this reset, a
     * payResultCode of 0, a leftover failLoads or a recorded order from one test would change the
     * result of the next.
     */
    @Before
    public void resetSdks() {
        VivoVideoAD.vivoRewardVideoAd = null;
        UnifiedVivoRewardVideoAd.failLoads = 0;
        VivoUnionSDK.payResultCode = -1;
        VivoUnionSDK.missOrders.clear();
        VivoUnionSDK.completedOrders.clear();
    }

    /**
     * Matches a substring, not the whole message, so a check for "extUid=" plus the uid finds it
     * inside a longer payment-parameter line.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startHandsTheActivityToTheChannel() {
        GameActivity activity = Js.start();
        assertSame(activity, ThirdSdkHelper.getInstance().getGameActivity());
        assertTrue(logged("VivoUnionSDK", "initSdk YOUR_VIVO_APP_ID"));
        assertTrue(logged("ThirdSdkHelper", "init success"));
        assertNull("no ads before privacy consent", VivoVideoAD.vivoRewardVideoAd);
    }

    @Test
    public void privacyConsentIsSavedAndSetsUpAdsNowAndOnTheNextStart() {
        Js.start();
        ThirdSdkHelper.doCommand("{\"cmd\":\"agree\"}");
        Js.idle();
        assertTrue(VivoSignUtils.getInstance().getBoolean("privacyPass", false));
        assertTrue(logged("VivoUnionSDK", "onPrivacyAgreed"));
        assertNotNull(VivoVideoAD.vivoRewardVideoAd);

        // Clearing the ad and starting again, with no second agree, shows that the saved
        // privacyPass flag alone sets up ads on a later start.
        VivoVideoAD.vivoRewardVideoAd = null;
        Js.start();
        assertNotNull(VivoVideoAD.vivoRewardVideoAd);
    }

    @Test
    public void loginSendsTheTokenAndReportsTheRole() {
        Js.start();
        ThirdSdkHelper.login("{}");
        assertFalse(Js.last("login").isEmpty());
        assertTrue(logged("VivoUnionSDK", "reportRoleInfo"));
    }

    @Test
    public void payGoesSignedWithTheLoggedInUidAndIsUnpaid() {
        Js.start();
        ThirdSdkHelper.login("{}");
        // Takes the second space-separated word of the first "uid: " line the helper logs at
        // login. The test then checks that this same uid is sent as extUid.
        String uid = ShadowLog.getLogsForTag("ThirdSdkHelper").stream()
                .filter(log -> log.msg.startsWith("uid: ")).findFirst().get().msg.split(" ")[1];
        ThirdSdkHelper.pay(ORDER);
        assertTrue(logged("ThirdSdkHelper", "extUid=" + uid));
        // 32 lowercase hex digits is the length of an MD5 hex digest, the form getVivoSign
        // returns.
        assertTrue(ShadowLog.getLogsForTag("ThirdSdkHelper").stream()
                .anyMatch(log -> log.msg.matches(".*vivoSignature=[0-9a-f]{32}.*")));
        // payResultCode is still -1 from resetSdks, so the stub answers cancelled. Nothing is
        // added to the missed orders, and nothing is reported complete.
        assertEquals("取消支付", Js.last("PayResult"));
        assertTrue(VivoUnionSDK.completedOrders.isEmpty());
    }

    @Test
    public void payResultCodesReachJs() {
        Js.start();
        // HashMap order is unspecified, but each pay runs with its own code, so the order does not
        // matter.
        Map<Integer, String> answers = new HashMap<>();
        answers.put(0, "1");
        answers.put(-1, "取消支付");
        answers.put(-100, "未知状态，请查询订单");
        answers.put(-2, "支付失败");
        for (Map.Entry<Integer, String> answer : answers.entrySet()) {
            VivoUnionSDK.payResultCode = answer.getKey();
            ThirdSdkHelper.pay(ORDER);
            assertEquals(answer.getValue(), Js.last("PayResult"));
        }
        // Only code 0 makes the stub record "vivoA1" as a missed order. This line shows the helper
        // reports that order complete straight after the success, and only once across all four
        // pays.
        assertEquals(Arrays.asList("vivoA1"), VivoUnionSDK.completedOrders);
    }

    @Test
    public void payWithAMissingFieldMakesNoPayment() {
        Js.start();
        // With productDesc removed, no answer reaches the script and no payment-parameter line is
        // logged, so the request stops before any pay info is built.
        ThirdSdkHelper.pay(ORDER.replace(",\"productDesc\":\"60 gems\"", ""));
        assertNull(Js.last("PayResult"));
        assertFalse(logged("ThirdSdkHelper", "支付参数"));
    }

    @Test
    public void missedOrdersAreReportedCompleteAfterLogin() {
        // These are queued before start, so they stand for orders paid in an earlier session.
        // Login makes the helper query them, report both complete in their order, and the stub
        // drops them.
        VivoUnionSDK.missOrders.add(new OrderResultInfo("T1"));
        VivoUnionSDK.missOrders.add(new OrderResultInfo("T2"));
        Js.start();
        ThirdSdkHelper.login("{}");
        assertTrue(VivoUnionSDK.missOrders.isEmpty());
        assertEquals(Arrays.asList("T1", "T2"), VivoUnionSDK.completedOrders);
    }

    @Test
    public void rewardedVideoAnswersSuccessOrFailed() {
        Js.start();
        ThirdSdkHelper.doCommand("{\"cmd\":\"agree\"}");
        Js.idle();
        ThirdSdkHelper.showVideoAD();
        assertEquals("success", Js.last("showVideoAD"));
        // The stub clears nextVideoError after one use, so the show after this one plays through
        // and succeeds again.
        UnifiedVivoRewardVideoAd.nextVideoError = new VivoAdError(40219, "video error");
        ThirdSdkHelper.showVideoAD();
        assertEquals("failed", Js.last("showVideoAD"));
        ThirdSdkHelper.showVideoAD();
        assertEquals("success", Js.last("showVideoAD"));
        // This error comes through onAdFailed before the video starts, not through the media
        // listener, and still answers failed.
        UnifiedVivoRewardVideoAd.nextShowError = new VivoAdError(40218, "no ad");
        ThirdSdkHelper.showVideoAD();
        assertEquals("failed", Js.last("showVideoAD"));
    }

    @Test
    public void aFailedAdLoadIsTriedAgainLaterNotAtOnce() {
        // Two loads fail. The first fails during agree and is answered failed at once. Exactly one
        // onAdFailed line at that point shows there is no immediate retry. Within a minute of
        // main-looper time, the second load fails and a third succeeds, so failLoads reaches 0 and
        // onAdReady is logged.
        UnifiedVivoRewardVideoAd.failLoads = 2;
        Js.start();
        ThirdSdkHelper.doCommand("{\"cmd\":\"agree\"}");
        assertEquals("failed", Js.last("showVideoAD"));
        assertEquals(1, ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("onAdFailed")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, UnifiedVivoRewardVideoAd.failLoads);
        assertTrue(logged("TAG", "onAdReady"));
    }

    @Test
    public void rateTheAppOpensTheVivoStoreForThisPackage() {
        GameActivity activity = Js.start();
        // doCommand hands back the command name. The store intent starts only after the pending
        // main-thread work is run.
        assertEquals("doPingFen", ThirdSdkHelper.doCommand("{\"cmd\":\"doPingFen\"}"));
        Js.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.bbk.appstore", intent.getPackage());
        // The store link carries this package name and th_name=need_comment.
        assertEquals("market://details?id=com.solnoza.xiaoyao.vivo&th_name=need_comment", intent.getDataString());
    }

    @Test
    public void channelIsTheVivoOne() {
        Js.start();
        assertEquals("xiaoyao_vivo", ThirdSdkHelper.getChannel(""));
    }

    @Test
    public void shareOnlyLogsWhatItWouldShare() {
        Js.start();
        // Type 0 shares plain text: the helper logs the content after "文本：" and never answers the
        // script under sdkShare.
        ThirdSdkHelper.sdkShare("{\"type\":0,\"content\":\"come and play\"}");
        assertTrue(logged("ThirdSdkHelper", "文本：come and play"));
        assertNull(Js.last("sdkShare"));
    }

    @Test
    public void signatureSortsNonEmptyParamsAndAppendsTheKeyHash() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The empty value under c and the null under d are both left out of the signed string. The
        // keys are sorted, so the HashMap's order does not change the result.
        params.put("c", "");
        params.put("d", null);
        // md5("a=1&b=2&" + md5("key")), worked out outside the app
        assertEquals("885334e2c7832f5641612d28f75a0fba", VivoSignUtils.getVivoSign(params, "key"));
    }
}
