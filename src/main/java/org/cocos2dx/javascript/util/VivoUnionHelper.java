/*
 * Forwards each call straight to the matching static VivoUnionSDK method and adds no checks,
 * threading or state, so each result or failure is the SDK's own.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;

import com.solnoza.xiaoyao.vivo.BuildConfig;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

/**
 * The vivo union SDK calls that the channel makes.
 */
public class VivoUnionHelper {

    public static void initSdk(Activity activity) {
        // Passes BuildConfig.DEBUG as the third argument, so debug and release builds initialise
        // the SDK differently.
        VivoUnionSDK.initSdk(activity, "YOUR_VIVO_APP_ID", BuildConfig.DEBUG);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    public static void reportOrderComplete(String transNo) {
        // Wraps a single transaction number in an immutable one-element list and sends it through
        // the list form.
        reportOrderComplete(Collections.singletonList(transNo));
    }

    public static void reportOrderComplete(List<String> transNos) {
        VivoUnionSDK.reportOrderComplete(transNos);
    }

    public static void reportOrderComplete(String transNo, boolean isMissOrder) {
        reportOrderComplete(transNo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    /**
     * The callback goes straight to the SDK; this class neither waits for nor sees the payment
     * result.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }
}
