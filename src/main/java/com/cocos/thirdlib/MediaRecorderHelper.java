/*
 * Records audio into a file through one MediaRecorder held by a singleton, and plays a file back
 * with a fresh MediaPlayer. startRecord refuses while a recorder exists; otherwise it configures
 * and starts a new one and adds a max-duration listener that calls stopRecord on the singleton.
 * stopRecord detaches the recorder before stopping and releasing it, so it acts at most once per
 * recording and a new startRecord can follow. Any setup failure releases the recorder and clears
 * the field.
 */
package com.cocos.thirdlib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class MediaRecorderHelper {

    private static MediaRecorderHelper sInstance;
    static private String TAG = "MediaRecorderHelper";

    static public  MediaRecorderHelper getInstance(){
        if(sInstance == null){
            sInstance = new MediaRecorderHelper();
        }

        return sInstance;
    }

    private MediaRecorder mediaRecorder = null;


    public boolean startRecord(int audioSource, int outputFormat, int audioEncoder,
                               float duration, String outAbsoluteFileName)
    {
        // A non-null recorder means a recording is in progress, so a second start returns false
        // and leaves that recording running.
        if(mediaRecorder != null){
            //已经开始录音
            return false;
        }
        if(null == mediaRecorder){
            mediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, then format, then encoder, with the output
            // file set before prepare and start.
            mediaRecorder.setAudioSource(audioSource);//声音来源
            mediaRecorder.setOutputFormat(outputFormat);//录音格式
            mediaRecorder.setAudioEncoder(audioEncoder);//音频格式

            // duration is in seconds: 2.5 becomes 2500 ms, and any fraction of a millisecond is
            // truncated.
            mediaRecorder.setMaxDuration((int)(duration * 1000)); //param in millisecond

            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ){
                        //时间结束，停止录制
                        MediaRecorderHelper.getInstance().stopRecord();
                    }
                }
            });

            mediaRecorder.setOutputFile(outAbsoluteFileName);//输出到指定文件
            Log.d(TAG, "准备录音:" + outAbsoluteFileName);
            mediaRecorder.prepare();//录制准备
            Log.d(TAG, "开始录音后:" + outAbsoluteFileName);
            mediaRecorder.start();//录制开始
            Log.d(TAG, "开始录音后:" + outAbsoluteFileName);


            return true;
        } catch (IOException e) {
            // The recorder is released and the field cleared so the next startRecord can try again.
            mediaRecorder.release();
            mediaRecorder = null;
            Log.e(TAG,e.toString());
            e.printStackTrace();
            return false;
        } catch (RuntimeException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            e.printStackTrace();
            return false;
        }
    }


    public boolean stopRecord()
    {
        if(null == mediaRecorder){
            return false;
        }
        MediaRecorder recorder = mediaRecorder;

        // Clearing the field first means a second stopRecord, such as one from the time-limit
        // listener and one from the caller, returns false instead of stopping twice. The field is
        // also already free if stop throws.
        mediaRecorder = null;
        try {

            Log.d(TAG, "停止录音");
            recorder.stop();
            Log.d(TAG, "重置录音");
            recorder.reset();
            Log.d(TAG, "释放录音");
            recorder.release();// 释放资源
            Log.d(TAG, "释放录音完成");
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
            recorder.release();
            return false;
        }
    }


    public void playRecord(String url, MediaPlayer.OnCompletionListener completeListener)
    {
        MediaPlayer player = new MediaPlayer();
        try {
            // setDataSource takes a local file path as well as a network address.
            player.setDataSource(url);//录音资源的位置
            player.prepare();
            player.start();//播放
            player.setOnCompletionListener(completeListener);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be played ends at once, so the caller is not left waiting.
            completeListener.onCompletion(player);
            player.release();
        }

    }

}
