/*
 * Checks each device call JS makes through ThirdSdkHelper end to end under Robolectric: the call,
 * what GameActivity or the shadowed system service does, and the string Js.last reads back. Where
 * Android would answer through another activity or the user, the test plays that part itself. It
 * feeds activity results, permission results, location fixes and clipboard text, so each test
 * covers one full round trip.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.cocos.thirdlib.pictureselector.PictureBean;
import com.cocos.thirdlib.pictureselector.PictureSelectActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The device calls that the game's JS makes through ThirdSdkHelper. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkHelperTest {

    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * An 800×600 PNG in the cache folder, used as the picked or cut image. Its 4:3 shape makes the
     * scaling visible in the saved result.
     */
    private static File photo(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] head(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // The first two bytes tell the format: FF D8 starts a JPEG and 89 'P' starts a PNG.
            return in.readNBytes(2);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectPictureSavesThePickedImageScaled() throws Exception {
        GameActivity activity = Js.start();
        File saved = new File(activity.getFilesDir(), "head.jpg");
        ThirdSdkHelper.selectPicture("{\"path\":\"" + saved + "\",\"quality\":0.8,\"isPng\":0,\"size\":256}");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 21 is the REQUEST_SELECTPICTURE code that selectPicture started the picker under.
        assertEquals(21, request.requestCode);

        // The picker is built from the very intent GameActivity sent, and must itself ask the
        // system for any image.
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, request.intent).setup().get();
        IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(activity))));
        assertTrue(picker.isFinishing());
        // The picker's code and intent go back to GameActivity as Android would deliver them,
        // together with the original request intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(saved.getPath(), Js.last("selectPicture"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The 800×600 photo comes out 256×256, the asked size on both sides, and isPng 0 gives a
        // JPEG.
        assertEquals(256, bitmap.getWidth());
        assertEquals(256, bitmap.getHeight());
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head(saved));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCroppedPictureIsReadFromItsPathAndSavedAsPng() throws Exception {
        GameActivity activity = Js.start();
        File saved = new File(activity.getFilesDir(), "head.png");
        ThirdSdkHelper.selectPicture("{\"path\":\"" + saved + "\",\"quality\":1,\"isPng\":1,\"size\":64}");
        PictureBean bean = new PictureBean();
        // A cut bean carries a file path instead of a URI. The picker is skipped and the result
        // goes straight to GameActivity.
        bean.setCut(true);
        bean.setPath(photo(activity).getPath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("picture_result", bean));

        assertEquals(saved.getPath(), Js.last("selectPicture"));
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // isPng 1 gives a PNG, with the width that was asked.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P'}, head(saved));

        File again = new File(activity.getFilesDir(), "again.png");
        ThirdSdkHelper.selectPicture("{\"path\":\"" + again + "\",\"quality\":1,\"isPng\":1,\"size\":64}");
        // The second round reads the 64-wide PNG saved above, so an image already at the size is
        // still saved and reported.
        bean.setPath(saved.getPath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("picture_result", bean));
        assertEquals("already at the size", again.getPath(), Js.last("selectPicture"));
    }

    @Test
    public void permissionsAreAskedWithTheirCodesAndAGrantReachesJs() {
        GameActivity activity = Js.start();
        ThirdSdkHelper.requestReadPhoneStatePermission();
        // Each request method has its own code: 102 for phone state, 103 for audio and 101 for
        // read/write.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        ThirdSdkHelper.requestAudioPermission();
        PermissionsRequest audio = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, audio.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);
        ThirdSdkHelper.requestReadWritePermission();
        PermissionsRequest readWrite = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, readWrite.requestCode);

        // Denied then granted, in that order, still sends "1" for read/write.
        activity.onRequestPermissionsResult(101, readWrite.requestedPermissions, new int[] {DENIED, GRANTED});
        assertEquals("1", Js.last(NativeCallJS.REQUEST_READWRITEPERMISSION));
    }

    @Test
    public void aDeniedOrEmptyPermissionResultSendsAnEmptyString() {
        GameActivity activity = Js.start();
        String[] types = {NativeCallJS.REQUEST_READWRITEPERMISSION, NativeCallJS.REQUEST_READPHONESTATEPERMISSION,
                NativeCallJS.REQUEST_AUDIOPERMISSION};
        // Codes 101 to 103 match the types in array order. Each round first sends a grant, so a
        // later "" can only come from the denial, or from the empty arrays, that follow it.
        for (int i = 0; i < types.length; i++) {
            activity.onRequestPermissionsResult(101 + i, new String[] {"p"}, new int[] {GRANTED});
            activity.onRequestPermissionsResult(101 + i, new String[] {"p"}, new int[] {DENIED});
            assertEquals(types[i], "", Js.last(types[i]));
            activity.onRequestPermissionsResult(101 + i, new String[] {"p"}, new int[] {GRANTED});
            activity.onRequestPermissionsResult(101 + i, new String[0], new int[0]);
            assertEquals(types[i], "", Js.last(types[i]));
        }
    }

    @Test
    public void locationAsksPermissionThenSendsEachFix() {
        GameActivity activity = Js.start();
        // Without the permission, listenLocation only asks under code 100. listenLocation is not
        // called again, so the grant result alone must start the listening that receives the fix
        // below.
        ThirdSdkHelper.listenLocation("{}");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {GRANTED, GRANTED});

        ThirdSdkHelper.getLastKnownLocation();
        // There is no fix yet, so the last known location is null and JS gets "".
        assertEquals("", Js.last(NativeCallJS.GET_LASTKNOWNLOCATION));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // One simulated fix reaches both the listener and the last known location as the same
        // JSON.
        assertEquals("{\"latitude\":30.5,\"longitude\":114.25}", Js.last(NativeCallJS.LISTENLOCATION));
        ThirdSdkHelper.getLastKnownLocation();
        assertEquals("{\"latitude\":30.5,\"longitude\":114.25}", Js.last(NativeCallJS.GET_LASTKNOWNLOCATION));
    }

    @Test
    public void voiceIsRecordedStoppedAndPlayed() {
        GameActivity activity = Js.start();
        String path = new File(activity.getFilesDir(), "voice.amr").getPath();
        ThirdSdkHelper.startRecord("{\"path\":\"" + path + "\",\"duration\":10}");
        assertEquals("1", Js.last(NativeCallJS.START_RECORD));
        ThirdSdkHelper.stopRecord();
        assertEquals("1", Js.last(NativeCallJS.STOP_RECORD));

        // The 800 ms length lets the shadow player finish within the one-second idle, which
        // delivers the finish with the played path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        ThirdSdkHelper.playRecord(path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(path, Js.last(NativeCallJS.PLAYRECORD_FINISH));
    }

    @Test
    public void aSecondStartWhileRecordingFailsAndKeepsTheFirst() {
        GameActivity activity = Js.start();
        String path = new File(activity.getFilesDir(), "voice.amr").getPath();
        ThirdSdkHelper.startRecord("{\"path\":\"" + path + "\",\"duration\":10}");
        ThirdSdkHelper.startRecord("{\"path\":\"" + path + "\",\"duration\":10}");
        // The second start fails but the first recording keeps running: the next stop still
        // succeeds, and only the stop after it fails.
        assertEquals("", Js.last(NativeCallJS.START_RECORD));
        ThirdSdkHelper.stopRecord();
        assertEquals("1", Js.last(NativeCallJS.STOP_RECORD));
        ThirdSdkHelper.stopRecord();
        assertEquals("", Js.last(NativeCallJS.STOP_RECORD));
    }

    @Test
    public void clipboardTextReachesJs() {
        GameActivity activity = Js.start();
        ThirdSdkHelper.getClipboardText();
        // An empty clipboard sends "".
        assertEquals("", Js.last(NativeCallJS.GET_CLIPBOARDTEXT));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "room 4217"));
        ThirdSdkHelper.getClipboardText();
        assertEquals("room 4217", Js.last(NativeCallJS.GET_CLIPBOARDTEXT));
    }

    @Test
    public void evalStringRunsTheScriptAndSendsItsCode() {
        Js.start();
        ThirdSdkHelper.evalString("cc.log('hi')");
        // The code "0" comes back under EVALSTRING, and NativeCallJS logs a line ending with the
        // script itself.
        assertEquals("0", Js.last(NativeCallJS.EVALSTRING));
        assertTrue(ShadowLog.getLogsForTag("NativeCallJS").stream().anyMatch(log -> log.msg.equals("执行脚本：cc.log('hi')")));
    }

    @Test
    public void nativeCallbackEscapesTheDataForTheTemplateString() {
        GameActivity activity = Js.start();
        NativeCallJS.nativeCallback(activity, "t", "a`b${c}\\d");
        // Backtick, ${ and backslash each get a backslash, so the data cannot end the template
        // string. a`b${c}\d arrives as a\`b\${c}\\d, and null arrives as an empty string.
        assertEquals("a\\`b\\${c}\\\\d", Js.last("t"));
        NativeCallJS.nativeCallback(activity, "t", null);
        assertEquals("", Js.last("t"));
    }
}
