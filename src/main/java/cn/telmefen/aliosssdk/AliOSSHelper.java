/*
 * Tracks pending OSS uploads and downloads by object key and routes each SDK completion back to
 * the caller's FileComplete. init must run first: it creates the OSSService and hands it the two
 * shared completion listeners, and a later init only swaps the OSS client. putFile and
 * downLoadFile store the callback in putMap or downloadMap before starting the request. The
 * listeners then look up the key, remove it, and on success report the caller's local path. A
 * download's body is written to that path before the callback runs, and any failure drops the
 * entry without notifying the caller.
 */
package cn.telmefen.aliosssdk;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliOSSHelper {

    /** 单例实例 */
    private static AliOSSHelper mInstance;
    /**
     * Lazily creates the shared instance on the first call and returns that same instance on every
     * later call.
     */
    public static AliOSSHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AliOSSHelper();
        }
        return mInstance;
    }



    /** 接口，请求回调*/
    public interface FileComplete {
        /**
         * getPath gives the local file: the source for an upload and the destination for a
         * download; that same value is passed back to onSuccess.
         */
        public String getPath();
        public void onSuccess(String path);
    }
    /**
     * Pending requests are keyed by object key, so a second request with the same key replaces the
     * earlier callback and only the latest is told. Callers write these maps and the completion
     * listeners clear them, hence the concurrent maps.
     */
    protected Map<String, FileComplete> downloadMap = new ConcurrentHashMap<>();
    protected Map<String, FileComplete> putMap = new ConcurrentHashMap<>();



    /** OSS 相关 */
    private OSSService service = null; // OSS相关
    /**
     * Only the first call builds the service and wires the listeners; later calls keep them and
     * replace just the OSS client, so putFile and downLoadFile need init to have run first.
     */
    public void init(OSS oss) {
        if (service == null){
            this.service = new OSSService(oss);
            service.setUploadCallback(uploadCallback);//设置上传回调
            service.setDownloadCallback(downloadCallback);//设置下载回调
        } else {
            service.setOSS(oss);
        }
    }

    private OSSCompletedCallback uploadCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // The object key links the finished request to the callback registered in putFile; a
            // key with no entry is ignored.
            String key = request.getObjectKey();
            if (putMap.containsKey(key)) {
                FileComplete callback = putMap.get(key);
                putMap.remove(key);
                String path = callback.getPath();
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
            // 请求异常
            String key = request.getObjectKey();
            if (putMap.containsKey(key)) {
                // Failure only forgets the request: the caller's onSuccess is never called and the
                // exceptions are not passed on.
                putMap.remove(key);
            }
        }
    };

    private OSSCompletedCallback downloadCallback = new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
        @Override
        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
            String key = request.getObjectKey();
            if (downloadMap.containsKey(key)) {
                FileComplete callback = downloadMap.get(key);
                downloadMap.remove(key);

                String path = callback.getPath();
                // The body is copied in 1024-byte chunks; for example, a 2500-byte object takes
                // writes of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024]; // 创建存放输入流的缓冲区
                int len = 0;
                // Overwrites any file at the caller's path. On a read or write error the method
                // returns without invoking the callback. Both streams are closed either way.
                try (InputStream inputStream = result.getObjectContent();
                     FileOutputStream out = new FileOutputStream(path)) { // 将需要写入的文件，装入到文件输出流中
                    while ((len = inputStream.read(buffer)) != -1) { // 循环从输入流读取字节信息
                        out.write(buffer, 0, len); // 将缓冲区写入输出流
                        out.flush();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }
        }

        @Override
        public void onFailure(GetObjectRequest request, ClientException e, ServiceException e1) {
            // 请求异常
            String key = request.getObjectKey();
            if (downloadMap.containsKey(key)) {
                downloadMap.remove(key);
            }
        }
    };

    /**
     * 通过阿里云 OSS 上传文件
     *
     * @param bucket 存储空间 Bucket
     * @param objectKey 路径
     * @param callback 完成结果回调
     */
    public void putFile(String bucket, String objectKey, FileComplete callback) {
        // The callback is registered before the request starts, so even a fast completion finds
        // it.
        putMap.put(objectKey, callback);
        service.asyncPutFile(bucket, objectKey, callback.getPath());
    }

    /**
     * 通过阿里云 OSS 下载文件
     *
     * @param bucket 存储空间 Bucket
     * @param objectKey 路径
     * @param callback 完成结果回调
     */
    public void downLoadFile(String bucket, String objectKey, FileComplete callback) {
        // The entry must exist before asyncGetFile, because downloadCallback needs it to know
        // where to write the body.
        downloadMap.put(objectKey, callback);
        service.asyncGetFile(bucket, objectKey);
    }
}
