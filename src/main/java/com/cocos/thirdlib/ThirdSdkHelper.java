/*
 * Routes the game's JS calls either to the channel, which onCreate always builds as a Lxky, or to
 * device services answered here: picture picking, permissions, GPS, voice recording and the
 * clipboard. Answers go out through NativeCallJS.nativeCallback as a type constant and a string,
 * and an empty string stands for no result or a failure. Every static entry point reads the
 * singleton's activity or channel. GameActivity must therefore call onCreate before JS makes any
 * call, or those fields are still null and the call throws NullPointerException.
 */
package com.cocos.thirdlib;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.cocos.thirdlib.pictureselector.PictureSelectActivity;

import org.cocos2dx.javascript.Lxky;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton between GameActivity, the channel class and the game's JS. The JS calls the public
 * static methods; answers go back through NativeCallJS.
 */
public class ThirdSdkHelper {

    /**
     * Created by the first getInstance call and never replaced, so GameActivity and every static
     * entry point share one activity and one channel.
     */
    private static ThirdSdkHelper mInstance;

    public static ThirdSdkHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdSdkHelper();
        }
        return mInstance;
    }

    /** Where and how selectPicture saves the picked image; GameActivity reads them. */
    public static String selectPicPath;
    public static float selectPicQuality;
    public static int selectPicIsPng;
    public static int selectPicSize;

    private GameActivity mActivity;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private ThirdSdkDefault mChannel;

    /**
     * Always installs a new Lxky and hands it the same activity. A second call replaces the
     * channel and drops the old one.
     */
    public void onCreate(GameActivity activity) {
        mActivity = activity;
        mChannel = new Lxky();
        mChannel.onCreate(activity);
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }

    public GameActivity getGameActivity() {
        return mActivity;
    }

    // Lifecycle calls that this channel has nothing to do for.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    // JS entry points handed to the channel.
    public static void setParameter(String parameter) {
        getInstance().mChannel.setParameter(parameter);
    }

    public static void login(String str) {
        getInstance().mChannel.login(str);
    }

    public static void pay(String str) {
        getInstance().mChannel.pay(str);
    }

    public static void sdkShare(String str) {
        getInstance().mChannel.sdkShare(str);
    }

    public static String doCommand(String str) {
        return getInstance().mChannel.doCommand(str);
    }

    public static void showVideoAD() {
        getInstance().mChannel.showVideoAD();
    }

    public static String getChannel(String str) {
        return getInstance().mChannel.getChannel(str);
    }

    /**
     * Sends result to JS under SHOWVIDEOAD exactly as given. It uses the singleton's activity, so
     * the caller needs none.
     */
    public static void videoADOver(String result) {
        NativeCallJS.nativeCallback(getInstance().mActivity, NativeCallJS.SHOWVIDEOAD, result);
    }

    // JS entry points answered here.
    public static void selectPicture(String str) {
        // All four keys are required and are read in this order. A missing or mistyped key throws
        // JSONException after the earlier fields are already overwritten; the exception is only
        // printed, no picker starts and JS gets no callback. Example input:
        // {"path":".../head.jpg","quality":0.8,"isPng":0,"size":256}.
        try {
            JSONObject json = new JSONObject(str);
            selectPicPath = json.getString("path");
            selectPicQuality = (float) json.getDouble("quality");
            selectPicIsPng = json.getInt("isPng");
            selectPicSize = json.getInt("size");
            GameActivity activity = getInstance().mActivity;
            activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class), GameActivity.REQUEST_SELECTPICTURE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This only asks for the permissions. The answer reaches JS through GameActivity's permission
     * result under the code passed here, so each request method needs its own code.
     */
    public static void requestReadWritePermission() {
        getInstance().mActivity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, GameActivity.REQUEST_READWRITE);
    }

    public static void requestReadPhoneStatePermission() {
        getInstance().mActivity.requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE},
                GameActivity.REQUEST_READPHONESTATE);
    }

    public static void requestAudioPermission() {
        getInstance().mActivity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
                GameActivity.REQUEST_RECORDAUDIO);
    }

    /**
     * Without ACCESS_FINE_LOCATION this only asks for fine and coarse location under
     * REQUEST_LOCATIONSERVICE and returns without listening. With it, GPS updates are asked at
     * most every 1000 ms with a 0 m minimum distance, so every fix is sent. Each such call
     * registers one more listener, so two calls send each fix twice.
     */
    public static void listenLocation(String str) {
        final GameActivity activity = getInstance().mActivity;
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, GameActivity.REQUEST_LOCATIONSERVICE);
            return;
        }
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                NativeCallJS.nativeCallback(activity, NativeCallJS.LISTENLOCATION, toJson(location));
            }
        });
    }

    public static void getLastKnownLocation() {
        // When GPS has no cached fix this is null, and JS gets an empty string instead of JSON.
        Location location = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        NativeCallJS.nativeCallback(getInstance().mActivity, NativeCallJS.GET_LASTKNOWNLOCATION,
                location == null ? "" : toJson(location));
    }

    private static LocationManager locationManager() {
        return (LocationManager) getInstance().mActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String toJson(Location location) {
        // Uses Double's default text with no rounding: latitude 30.5 and longitude 114.25 give
        // {"latitude":30.5,"longitude":114.25}.
        return "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude() + "}";
    }

    public static void startRecord(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // Records from the microphone as AMR narrow-band to the JSON's path. JS gets "1" when
            // the recorder started and "" when MediaRecorderHelper refused, such as while a
            // recording is already running. Bad JSON is printed and sends nothing.
            boolean started = MediaRecorderHelper.getInstance().startRecord(MediaRecorder.AudioSource.MIC,
                    MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB,
                    (float) json.getDouble("duration"), json.getString("path"));
            NativeCallJS.nativeCallback(getInstance().mActivity, NativeCallJS.START_RECORD, started ? "1" : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void stopRecord() {
        // Sends "1" when MediaRecorderHelper reports a stop and "" otherwise, for example when
        // nothing is recording.
        boolean stopped = MediaRecorderHelper.getInstance().stopRecord();
        NativeCallJS.nativeCallback(getInstance().mActivity, NativeCallJS.STOP_RECORD, stopped ? "1" : "");
    }

    public static void playRecord(final String path) {
        // The completion listener echoes the played path, so JS can tell which of several
        // playbacks ended.
        MediaRecorderHelper.getInstance().playRecord(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                NativeCallJS.nativeCallback(getInstance().mActivity, NativeCallJS.PLAYRECORD_FINISH, path);
            }
        });
    }

    public static void getClipboardText() {
        GameActivity activity = getInstance().mActivity;
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // No clip, or a clip with no items, sends "". Otherwise only the first item is used, and
        // coerceToText also turns a URI or intent item into text.
        String text = clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).coerceToText(activity).toString();
        NativeCallJS.nativeCallback(activity, NativeCallJS.GET_CLIPBOARDTEXT, text);
    }

    public static void evalString(String script) {
        // Hands the script and true straight to NativeCallJS, which runs it and answers JS itself.
        NativeCallJS.evalString(getInstance().mActivity, script, true);
    }
}
