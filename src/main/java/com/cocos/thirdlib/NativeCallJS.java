/*
 * Sends messages from Java to the game's JavaScript by running script on the Cocos GL thread.
 * nativeCallback builds a call to the global NativeCallback function with a message type and a
 * data string escaped for a template literal. If that function is missing, the script logs through
 * cc.log instead. The string constants name the message types, and loginResultCallback and
 * shareResultCallback are shorthands for two of them.
 */
package com.cocos.thirdlib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeCallJS {
    //与JS 交互，使用的回调接口
    public static final String NATIVE_CALLBACK_NAME = "NativeCallback"; //js 中使用的回调接口

    //消息类型
    public static final String LOGIN_RESULT = "login";//登录结果
    public static final String DO_COMMAND = "doCommand";//JS 请求执行事件，原生执行后结果浏览器不感兴趣
    public static final String LISTENLOCATION = "listenLocation";
    public static final String GET_LASTKNOWNLOCATION = "getLastKnownLocation";
    public static final String SDK_SHARE = "sdkShare";
    public static final String START_RECORD = "startRecord";
    public static final String STOP_RECORD = "stopRecord";
    public static final String PLAYRECORD_FINISH = "playRecord";
    public static final String GET_CLIPBOARDTEXT = "getClipboardText";
    public static final String REQUEST_READWRITEPERMISSION = "requestReadWritePermission";//动态获取权限的结果
    public static final String REQUEST_READPHONESTATEPERMISSION = "requestReadPhoneStatePermission";//动态获取权限的结果
    public static final String REQUEST_AUDIOPERMISSION = "requestAudioPermission";
    public static final String SELECT_PICTURE = "selectPicture";

    public static final String EVALSTRING = "evalString";
    public static final String SHOWVIDEOAD = "showVideoAD";



    /**
     * Queues the script on the GL thread, so this method returns before the script runs. When
     * needCallback is set, the bridge's integer result is sent back as an evalString message.
     */
    public static void evalString(final GameActivity context,final String scriptString,final boolean needCallback)
    {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("NativeCallJS", "执行脚本：" + scriptString);
                int ret = Cocos2dxJavascriptJavaBridge.evalString(scriptString);
                Log.d("NativeCallJS", "执行脚本结束");
                if(needCallback){
                    nativeCallback(context,NativeCallJS.EVALSTRING, ret + "");
                }
            }
        });

    }

    /**
     * 【C++】调用【JavaScript】的回调,结果对浏览器不可见
     * @param type 消息类型 ，若有需要 解释 的转换的字段，请在这一层转完后传给浏览器
     * @param data 数据
     */
    public static void nativeCallback(final  GameActivity activity,String type, String data)
    {
        // 转义模板字符串中的特殊字符，避免数据被当作脚本执行
        String safeData = data == null ? "" : data.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
        // Backslashes are doubled first so the escapes added for backtick and dollar are not
        // doubled again: a`b becomes a\`b, and ${x} becomes \${x}, which keeps the data a plain
        // string. null data becomes empty. The five placeholders take the function name twice,
        // then the type, the escaped data, and the name again for the log. needCallback is false,
        // so a callback never produces another message.
        evalString(activity, String.format("if(window[`%s`]){window[`%s`](`%s`, `%s`)} else { cc.log(`原生回调js失败，没找到函数%s`) };",
                NATIVE_CALLBACK_NAME,NATIVE_CALLBACK_NAME, type, safeData,NATIVE_CALLBACK_NAME), false);
    }

    public static void loginResultCallback(GameActivity activity,String result){
        NativeCallJS.nativeCallback(activity, NativeCallJS.LOGIN_RESULT, result);
    }

    public static void shareResultCallback(GameActivity activity,String result){
        NativeCallJS.nativeCallback(activity, NativeCallJS.SDK_SHARE, result);
    }
}
