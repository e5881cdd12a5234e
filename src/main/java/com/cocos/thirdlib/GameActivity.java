/*
 * Hosts the Cocos game view and forwards each lifecycle, intent, configuration, back-press and
 * saved-state event to the ThirdSdkHelper singleton. It also handles two kinds of results. A
 * picked picture is decoded, scaled to a square of the configured size, saved as PNG or JPEG, and
 * its saved path is reported to JavaScript. A runtime permission outcome is reported to JavaScript
 * through NativeCallJS, except for location, where a grant starts location listening instead. The
 * picture settings are read from static fields on ThirdSdkHelper when the result arrives.
 */
package com.cocos.thirdlib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocos.thirdlib.pictureselector.PictureBean;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity{

    static final String TAG = "GameActivity";
    /**
     * onRequestPermissionsResult and onActivityResult match on these codes, so they must equal the
     * codes used when the permissions or the picker were requested.
     */
    static final int REQUEST_LOCATIONSERVICE= 100;
    static final int REQUEST_READWRITE= 101;
    static final int REQUEST_READPHONESTATE = 102;
    static final int REQUEST_RECORDAUDIO = 103;
    static final int REQUEST_SELECTPICTURE = 21;

    //增加启动回调处理能力
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The helper sees creation, start, back-press, configuration and state events before the
        // Cocos base class does; the other events reach it after the base class.
        ThirdSdkHelper.getInstance().onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        ThirdSdkHelper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdSdkHelper.getInstance().onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ThirdSdkHelper.getInstance().onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        ThirdSdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the helper whatever its request code; only the picture code is
        // handled further here.
        ThirdSdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // 21: 选择图片的请求码
        if(requestCode == REQUEST_SELECTPICTURE && data != null) {
            // 获取到具体参数值
            PictureBean bean = data.getParcelableExtra("picture_result");
            Log.i(TAG, "是否裁剪: " + bean.isCut());
            Log.i(TAG, "原图地址: " + bean.getPath());
            Log.i(TAG, "图片 Uri: " + bean.getUri());

            // 获取到裁剪图片路径
            Bitmap bmp = null;
            // A cropped image is read from its file path and an uncropped one through the content
            // resolver from its Uri; a failed open or decode leaves bmp null, so nothing is saved
            // or reported.
            if (bean.isCut()) {
                bmp = BitmapFactory.decodeFile(bean.getPath());
            } else {
                try (InputStream inStream = getContentResolver().openInputStream(bean.getUri())) { // 先得到图片的uri，然后转换为stream
                    bmp = BitmapFactory.decodeStream(inStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 处理图片
            if (bmp != null) {
                // These settings are read when the result arrives, so any change made while the
                // picker was open applies.
                String savePath = ThirdSdkHelper.selectPicPath;
                float quality = ThirdSdkHelper.selectPicQuality;
                int isPng = ThirdSdkHelper.selectPicIsPng;
                int size = ThirdSdkHelper.selectPicSize;

                // Scales to size by size with filtering and without keeping the aspect ratio; for
                // example, an 800x600 image with size 200 becomes 200x200.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, size, size, true);
                // The source bitmap is recycled right after scaling and is not used again, unless
                // it already had that size: then scaling returned it and it is saved itself.
                if (scaledBitmap != bmp) {
                    bmp.recycle();
                }

                if (scaledBitmap != null) {
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savePath))) {

                        if (1 == isPng) {
                            // quality is a fraction: 0.8 gives 80, and the cast truncates, so
                            // 0.999 gives 99. PNG is lossless, and the platform ignores the
                            // quality value for it.
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, (int)(quality * 100), bos);
                        } else {
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, (int)(quality * 100), bos);
                        }
                        bos.flush();
                        bos.close();
                        scaledBitmap.recycle();

                        // JavaScript gets the saved path only after the file is written; on an
                        // error a toast is shown and no message goes to JavaScript.
                        NativeCallJS.nativeCallback(this, NativeCallJS.SELECT_PICTURE, savePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "文件错误" + e.toString(), Toast.LENGTH_LONG).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "IO错误" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }


        }
    }

    @Override
    protected void onNewIntent(Intent newIntent){
        super.onNewIntent(newIntent);
        ThirdSdkHelper.getInstance().onNewIntent(newIntent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ThirdSdkHelper.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        ThirdSdkHelper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        ThirdSdkHelper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        ThirdSdkHelper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        ThirdSdkHelper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    //GLSurfaceView
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        ThirdSdkHelper.getInstance().setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only one case runs per call. granted becomes true when any entry in grantResults is
        // granted, because each loop stops at the first granted entry.
        boolean granted = false;
        switch (requestCode)
        {
            // Location reports nothing to JavaScript: a grant starts listening with a null
            // argument, and a denial does nothing.
            case REQUEST_LOCATIONSERVICE:
                //动态授权
                for(int i = 0; i < grantResults.length; ++i)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了定位权限");
                        ThirdSdkHelper.listenLocation(null);
                        granted = true;
                        break;
                    }
                }
                //权限被拒绝时不做处理
                break;
            case REQUEST_READWRITE:
                for(int i = 0; i < grantResults.length; ++i)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了读写权限");
                        granted = true;
                        // Sends "1" on a grant; the denial branch below sends an empty string for
                        // the same message type.
                        NativeCallJS.nativeCallback(this,
                                NativeCallJS.REQUEST_READWRITEPERMISSION, "1" );
                        break;
                    }
                }
                // An empty grantResults, as Android gives when the request is interrupted, also
                // ends here and reports an empty string.
                if(granted == false){
                    NativeCallJS.nativeCallback(this,
                            NativeCallJS.REQUEST_READWRITEPERMISSION, "");
                }

                break;

            case REQUEST_READPHONESTATE:
                for(int i = 0; i < grantResults.length; ++i)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        //已获取读取手机权限
                        Log.d(TAG, "获得到了读取手机状态权限");
                        granted = true;
                        NativeCallJS.nativeCallback(this,
                                NativeCallJS.REQUEST_READPHONESTATEPERMISSION, "1" );
                        break;
                    }
                }
                if(granted == false){
                    NativeCallJS.nativeCallback(this,
                            NativeCallJS.REQUEST_READPHONESTATEPERMISSION, "");
                }

                break;

            case REQUEST_RECORDAUDIO:
                for(int i = 0; i < grantResults.length; ++i)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        //已获取录音权限
                        Log.d(TAG, "获得到了录音权限");
                        granted = true;
                        NativeCallJS.nativeCallback(this,
                                NativeCallJS.REQUEST_AUDIOPERMISSION, "1" );
                        break;
                    }
                }
                if(granted == false){
                    NativeCallJS.nativeCallback(this,
                            NativeCallJS.REQUEST_AUDIOPERMISSION, "");
                }

                break;
        }

    }
}
