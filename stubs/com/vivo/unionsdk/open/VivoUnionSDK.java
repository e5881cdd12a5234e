// Stand-in for the vivo union SDK (sign-in and payment). There is no vivo account service here:
// login signs in a local guest account, and payV2 answers unpaid (-1, cancelled) unless a test's
// own call sets payResultCode. Orders paid and not yet reported complete are the missed orders.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    public static int payResultCode = -1;
    public static final List<OrderResultInfo> missOrders = new ArrayList<>();
    public static final List<String> completedOrders = new ArrayList<>();

    private static final String guestUid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "initSdk " + appId + " debug=" + isDebug);
    }

    public static void onPrivacyAgreed(Activity activity) {
        Log.d(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        accountCallback.onVivoAccountLogin("guest_" + guestUid.substring(0, 6), guestUid, UUID.randomUUID().toString());
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String uid) {
        missOrderEventHandler.process(new ArrayList<>(missOrders));
    }

    public static void reportOrderComplete(List<String> transNos) {
        Log.d(TAG, "reportOrderComplete " + transNos);
        completedOrders.addAll(transNos);
        missOrders.removeIf(order -> transNos.contains(order.getTransNo()));
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        OrderResultInfo order = new OrderResultInfo("vivo" + payInfo.getCpOrderNo());
        if (payResultCode == 0) {
            missOrders.add(order);
        }
        callback.onVivoPayResult(payResultCode, order);
    }
}
