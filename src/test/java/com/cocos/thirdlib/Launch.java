/*
 * Drives the real GameActivity from the command line, calling ThirdSdkHelper's static methods by
 * reflection one at a time. It prints JS> before each call and JS< for any string returned. After
 * each call it plays the user's part, then waits so background and delayed work can reach JS, and
 * finally takes the activity through pause, stop and destroy.
 */
package com.cocos.thirdlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.cocos.thirdlib.pictureselector.PictureSelectActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Not a test: starts the app under Robolectric as Android would and hands ThirdSdkHelper the JS
 * calls given in -Djs ("name arg | name arg"), idling the main looper after each. The person at the
 * device allows each permission asked, picks the image -Dpick names, stands at -Dfix="lat,lng" and has copied -Dclip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        // Set before any call, so a getClipboardText anywhere in -Djs sees it.
        if (System.getProperty("clip") != null) {
            activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("clip", System.getProperty("clip")));
        }
        PermissionsRequest answered = null;
        for (String call : System.getProperty("js", "").split("\\|")) {
            // Split at the first space only, so the argument may hold spaces: "startRecord {...}"
            // gives the name and the whole JSON. An empty entry, as from a trailing |, is skipped.
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            System.out.println("JS> " + call.trim());
            if (parts[0].equals("playRecord")) {
                // Robolectric's MediaPlayer can only play sources it has been told about. The 500
                // ms length makes completion fall within the later one-second idle.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(parts[1]), new ShadowMediaPlayer.MediaInfo(500, 0));
            }
            // A name alone calls the no-argument overload and a name with text calls the String
            // one. A name without that overload throws NoSuchMethodException and ends the run.
            Method method = parts.length == 1 ? ThirdSdkHelper.class.getMethod(parts[0])
                    : ThirdSdkHelper.class.getMethod(parts[0], String.class);
            Object result = parts.length == 1 ? method.invoke(null) : method.invoke(null, parts[1]);
            if (result != null) {
                System.out.println("JS< " + result);
            }
            PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request after later calls, so
            // answered stops it being granted twice.
            if (asked != null && asked != answered) {
                answered = asked;
                // Granting in the shadow application makes a later checkSelfPermission pass, and
                // the result call lets GameActivity report the grant to JS.
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] grants = new int[asked.requestedPermissions.length];
                Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
            }
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && System.getProperty("pick") != null
                    && new ComponentName(activity, PictureSelectActivity.class).equals(started.intent.getComponent())) {
                // The picker is built with GameActivity's intent and its ACTION_PICK is answered
                // with the -Dpick file. Its result is then handed back to GameActivity under the
                // original request.
                Activity picker = Robolectric.buildActivity(PictureSelectActivity.class, started.intent).setup().get();
                shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(System.getProperty("pick")))));
                shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            }
            if (System.getProperty("fix") != null) {
                String[] latLng = System.getProperty("fix").split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0]));
                fix.setLongitude(Double.parseDouble(latLng[1]));
                fix.setTime(System.currentTimeMillis());
                // A fix is sent after every call, so a listener added by listenLocation gets one
                // per later step.
                shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
            }
            // OSS answers come on the SDK's own threads.
            Thread.sleep(1000);
            // idleFor moves the looper clock one second, so delayed main-thread work, such as the
            // media completion, also runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        controller.pause().stop().destroy();
    }
}
