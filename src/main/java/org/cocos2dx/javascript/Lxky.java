/*
 * Connects the Cocos game to the vivo union SDK and to an Alibaba OSS client, as a ThirdSdkDefault
 * whose overrides the game calls with JSON strings. onCreate initialises the SDK and registers the
 * account callback and the missed-order handler. A successful login stores the uid, hands the auth
 * token to JavaScript and queries missed orders, whose results flow into checkOrder. pay builds an
 * order from JSON plus the stored uid, and its result reaches JavaScript through mVivoPayCallback.
 * setParameter configures the OSS client that putFile and downLoadFile use once doCommand
 * dispatches them, and their results also go back through NativeCallJS.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.telmefen.aliosssdk.AliOSSHelper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.cocos.thirdlib.NativeCallJS;
import com.cocos.thirdlib.ThirdSdkDefault;
import com.cocos.thirdlib.ThirdSdkHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.bean.OrderBean;
import org.cocos2dx.javascript.bean.RoleInfoBean;
import org.cocos2dx.javascript.util.VivoSignUtils;
import org.cocos2dx.javascript.util.VivoUnionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Lxky extends ThirdSdkDefault {

    private static String TAG = "ThirdSdkHelper";
    private String cpOrderAmount;
    private String cpPayOrderNumber;

    /**
     * Set only by the login callback and read by pay. It stays empty until a login succeeds, so an
     * order built before that carries an empty uid.
     */
    public String mUid = "";
    static final String CMD_DOWNLOADFILE = "downLoadFile";
    static final String CMD_PUTFILE = "putFile";
    static final String CMD_ISWXINSTALLED = "isWXInstalled";
    static final String CMD_GETCHANNEL = "getChannel";
    static final String CMD_DOPINGFEN = "doPingFen";


    private String accessToken;

    private String refreshToken;

    private String scope;

    private String user_openId;

    /**
     * Handles login results from the SDK. On login it records the uid, reports role data built
     * from the uid, user name and fixed text, shows a toast, sends the auth token to the game, and
     * then queries unfinished orders for that uid.
     */
    private VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String uid, String authToken) {
            mUid = uid;
            Log.i(TAG, "uid: " + uid + " userName = " + userName);
            //上报角色数据
            VivoUnionHelper.reportRoleInfo(
                    new VivoRoleInfo(
                            uid,
                            "角色等级",
                            userName,
                            "区服ID",
                            "区服名称"
                    )
            );
            Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
            // The auth token, not the uid, is what reaches the game's JavaScript login handler.
            NativeCallJS.loginResultCallback(ThirdSdkHelper.getInstance().getGameActivity(),authToken);
            //判断上次补单操作是否完成
            VivoUnionHelper.queryMissOrderResult(uid);

        }

        @Override
        public void onVivoAccountLogout(int retCode) {
        }

        @Override
        public void onVivoAccountLoginCancel() {
        }
    };


    /**
     * Receives the results of the missed-order query started after login and hands them to
     * checkOrder, which confirms them to the SDK in one batch.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {

        @Override
        public void process(List orderResultInfos) {
            Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            Log.i(TAG, "游戏根据订单号检查补单数量: " + orderResultInfos.size());
            checkOrder(orderResultInfos);
        }
    };


    /**
     * 支付回调
     */
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
            Log.i(TAG, "onVivoPayResult: " + orderResultInfo.getTransNo());
            // Maps the SDK result code to the text sent to JavaScript under "PayResult". Code 0
            // first reports the order complete and then sends "1". Codes -1 and -100 each send
            // their own message, and any other code sends the failure message.
            if (resultCode == 0) {
                VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
                NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","1");
                Log.i(TAG, "sendCompleteOrderNotification: " + orderResultInfo.getTransNo());
            } else if (resultCode == -1) { // 支付取消
                NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","取消支付");
            } else if (resultCode == -100) { //支付状态未知状态码，请查询订单
                NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","未知状态，请查询订单");
            } else {
                NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","支付失败");
            }
        }
    };


    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        Log.d(TAG, "onCreate: nidaye...");
        // The SDK is initialised before the missed-order handler and the account callback are
        // registered against it.
        VivoUnionHelper.initSdk(mActivity);
        // 订单补单结果查询
        VivoUnionHelper.registerMissOrderEventHandler(mActivity, mMissOrderEventHandler);
        // privacyPass is saved by the "agree" command in doCommand. Video ads start here only if
        // it was saved true on an earlier run; otherwise they wait for that command.
        final Boolean privacyPass = VivoSignUtils.getInstance().getBoolean("privacyPass", false);
        if (privacyPass) {
            VivoVideoAD.init(context);
        }
        VivoUnionSDK.registerAccountCallback(mActivity, mAccountCallback);
        Log.i(TAG, "初始化成功 | init success");
    }


    /**
     * 检查服务端订单
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {

        // A null or empty list does nothing. Otherwise each result's transaction number is
        // collected, so three results become one batch report with three numbers.
        if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < orderResultInfos.size(); i++) {
                list.add(orderResultInfos.get(i).getTransNo());
            }
            //批量订单补发完成后调用完成接口
            Log.i(TAG, "批量订单补发完成后调用完成接口: " + list.size());
            VivoUnionHelper.reportOrderComplete(list);
        }

    }

    private void sendProp(OrderResultInfo orderResultInfo) {
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
    }


    @Override
    public void setParameter(final String parameter) {

        // Parsing and client setup run on a new background thread, so this method returns before
        // the OSS client exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(parameter);
                    // getJSONObject throws when "aliosssdk" is absent, which lands in the catch
                    // below and skips the client setup.
                    JSONObject aliosssdk = jsonObject.getJSONObject("aliosssdk");
                    if (aliosssdk != null) {
                        String accessKeyId = aliosssdk.optString("id", "");
                        String accessKeySecret = aliosssdk.optString("secret", "");
                        String endPoint = aliosssdk.optString("endPoint", "");
                        //超时时间
                        int connectionTimeout = aliosssdk.optInt("connectionTimeout", 15);
                        int socketTimeout = aliosssdk.optInt("socketTimeout", 15);
                        int maxRequest = aliosssdk.optInt("maxRequest", 5);
                        int errorRetry = aliosssdk.optInt("errorRetry", 2);
                        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
                        ClientConfiguration conf = new ClientConfiguration();
                        // Timeouts arrive in seconds and are converted to milliseconds, so the
                        // default 15 becomes 15000.
                        conf.setConnectionTimeout(connectionTimeout * 1000); // 连接超时，默认15秒
                        conf.setSocketTimeout(socketTimeout * 1000); // socket超时，默认15秒
                        conf.setMaxConcurrentRequest(maxRequest); // 最大并发请求数，默认5个
                        conf.setMaxErrorRetry(errorRetry); // 失败后最大重试次数，默认2次
                        // The client is built with mActivity as its context and passed to the
                        // AliOSSHelper singleton that putFile and downLoadFile call.
                        OSSClient ossClient = new OSSClient(mActivity, endPoint, credentialProvider, conf);
                        AliOSSHelper.getInstance().init(ossClient);

                    }
                } catch (JSONException jsonException) {
                    Log.e(TAG, "设置参数错误");
                    jsonException.printStackTrace();
                }
            }
        }).start();

    }


    @Override
    public void login(String str) {
        Log.d(TAG, "login：" + str);
        // The argument is only logged. The outcome arrives asynchronously in mAccountCallback.
        VivoUnionHelper.login(mActivity);
    }

    @Override
    public void sdkShare(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Branches on type: 0 is treated as text, 1 as an image, and any other value as a
            // link, for which title, des and img are also read.
            int scene = jsonObject.optInt("scene", 0);
            int type = jsonObject.optInt("type", 0);
            String content = jsonObject.optString("content", "");
            Log.d(TAG, "sdkShare:" + str);
            if (type == 0) {
                Log.d(TAG, "文本：" + content);
            } else if (1 == type) {
                Log.d(TAG, "图片：" + content);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            } else {
                Log.d(TAG, "链接：" + content);
                String title = jsonObject.optString("title", "");
                String des = jsonObject.optString("des", "");
                String img = jsonObject.optString("img", "");
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }


    protected void putFile(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The bucket is read from the key "buket". optString yields an empty string for any
            // missing key, so an absent field is passed on as "" instead of failing.
            final String bucket = jsonObject.optString("buket");
            final String key = jsonObject.optString("key");
            final String path = jsonObject.optString("path");
            // AliOSSHelper gets the local path through getPath and reports the resulting url
            // through onSuccess, which forwards it to JavaScript under the "putFile" name.
            AliOSSHelper.getInstance().putFile(bucket, key,
                    new AliOSSHelper.FileComplete() {

                        @Override
                        public void onSuccess(final String url) {
                            Log.d(TAG, "上传文件到alioss成功:" + url);
                            NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"putFile",url);
                        }

                        @Override
                        public String getPath() {
                            return path;
                        }

                    });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }


    protected void downLoadFile(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            final String bucket = jsonObject.optString("buket");
            final String key = jsonObject.optString("key");
            final String path = jsonObject.optString("path");
            // Same flow as putFile, but the url from the download is forwarded to JavaScript under
            // the "downLoadFile" name.
            AliOSSHelper.getInstance().downLoadFile(bucket, key,
                    new AliOSSHelper.FileComplete() {

                        @Override
                        public void onSuccess(String url) {
                            Log.d(TAG, "从alioss下载文件成功:" + url);
                            NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"downLoadFile",url);
                        }

                        @Override
                        public String getPath() {
                            return path;
                        }
                    });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @Override
    public String doCommand(String str) {
        String retStr = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            final String cmd = jsonObject.optString("cmd", "");
            final String param = jsonObject.optString("param", "");
            // The command runs later on the UI thread, while the return value is decided right
            // away on the calling thread. Only doPingFen gives a non-empty result:
            // {"cmd":"doPingFen"} returns "doPingFen" and then opens the store page.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cmd.equals(CMD_PUTFILE)) {
                        putFile(param);
                    } else if (cmd.equals(CMD_DOWNLOADFILE)) {
                        downLoadFile(param);
                    } else if (cmd.equals(CMD_ISWXINSTALLED)) {
                    } else if (cmd.equals("agree")) {
                        // Agreeing saves privacyPass so that later onCreate calls start video ads
                        // at launch. It then informs the SDK, starts ads and registers the account
                        // callback for this session.
                        Log.w(TAG, "VivoUnionHelper.onPrivacyAgreed(mActivity)...");
                        VivoSignUtils.getInstance().putBoolean("privacyPass",true);
                        VivoUnionSDK.onPrivacyAgreed(mActivity);
                        VivoVideoAD.init(mActivity);
                        VivoUnionSDK.registerAccountCallback(mActivity, mAccountCallback);
                    } else if(cmd.equals(CMD_DOPINGFEN)){
                        jumpToComment(mActivity);
                    }
                }
            });
            if (cmd.equals(CMD_DOPINGFEN)) {
                retStr="doPingFen";
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, is printed and leaves the result as an
            // empty string.
            e.printStackTrace();
        }
        return retStr;
    }

    @Override
    public void pay(String str) {
        Log.d(TAG, "支付str:" + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            // mUid comes from the last login. getOrderBean also stores the order number and amount
            // in the cpPayOrderNumber and cpOrderAmount fields.
            VivoPayInfo payInfo = VivoSign.createPayInfo(mUid, getOrderBean(jsonObject));
            Log.d(TAG, "支付参数r:" + payInfo.toString());
            VivoUnionHelper.payV2(mActivity, payInfo, mVivoPayCallback);
        } catch (JSONException e) {
            // A missing required key makes getOrderBean throw, so no payment is started and
            // nothing is sent to JavaScript.
            e.printStackTrace();
        }

    }


    public OrderBean getOrderBean(JSONObject jsonObject) throws JSONException {
        // getString requires each of cpOrderNumber, notifyUrl, orderAmount, productName and
        // productDesc, and any absent key throws JSONException to the caller.
        cpPayOrderNumber = jsonObject.getString("cpOrderNumber");
        String notifyUrl = jsonObject.getString("notifyUrl");
        cpOrderAmount = jsonObject.getString("orderAmount");
        String productName = jsonObject.getString("productName");
        String productDesc = jsonObject.getString("productDesc");
        // The extension parameter and the role info are fixed literals, identical for every order.
        return new OrderBean(cpPayOrderNumber, "扩展参数", notifyUrl, cpOrderAmount, productName, productDesc, getRoleInfoBean());
    }

    public RoleInfoBean getRoleInfoBean() {
        return new RoleInfoBean("用户余额", "用户vip等级", "用户角色等级", "工会", "角色ID", "角色名", "区服信息");
    }


    public static void jumpToComment(Activity activity){
        String url = "market://details?id=" + activity.getPackageName() + "&th_name=need_comment";
        Log.d(TAG, "jumpToComment:" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to the com.bbk.appstore package. If no activity there handles it,
        // startActivity throws ActivityNotFoundException, which propagates to the caller.
        intent.setPackage("com.bbk.appstore");
        activity.startActivity(intent);
    }

    @Override
    public void showVideoAD() {
        // Delegates to VivoVideoAD, whose init runs in onCreate or on the "agree" command.
        VivoVideoAD.showVideoAd();
    }

    @Override
    public String getChannel(String str) {
        // The argument is ignored and the channel name is constant.
        return "xiaoyao_vivo";
    }


}
