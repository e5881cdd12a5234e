/*
 * Wraps an OSS client to start asynchronous uploads and downloads, sending each result to the
 * single upload or download listener set beforehand. Requests with an empty key, and uploads whose
 * local file is missing, are logged and dropped without reaching the client, so no listener runs
 * for them.
 */
package cn.telmefen.aliosssdk;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;

public class OSSService {

    private static String TAG = "OSSService";

    private OSS mOss;
    /**
     * Every request shares these listeners; the setters must run before the first async call, or
     * the client is given null.
     */
    private OSSCompletedCallback uploadCallback = null;
    private OSSCompletedCallback downloadCallback = null;

    OSSService(OSS client) {
        mOss = client;
    }

    public void setUploadCallback(OSSCompletedCallback callback) {
        uploadCallback = callback;
    }

    public void setDownloadCallback(OSSCompletedCallback callback) {
        downloadCallback = callback;
    }

    /**
     * Affects only later requests; ones already started keep the client they were given.
     */
    public void setOSS(OSS oss) {
        this.mOss = oss;
    }


    //异步上传
    public void asyncPutFile(String bucket, String objectKey, String path) {
        if (objectKey.equals("")) {
            Log.w(TAG, "上传的对象key不能为空");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            Log.w(TAG, "上传的文件不存在："+path);
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, path);
        // Asks the SDK to verify the transferred data with a CRC-64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 异步上传
        mOss.asyncPutObject(put, uploadCallback);
    }


    //异步下载
    public void asyncGetFile(String bucket, String objectKey){
        if (objectKey == null || objectKey.equals("")) {
            Log.w(TAG, "下载的对象key不能为空");
            return;
        }

        GetObjectRequest get = new GetObjectRequest(bucket, objectKey);
        get.setCRC64(OSSRequest.CRC64Config.YES);

        mOss.asyncGetObject(get, downloadCallback);
    }

}
