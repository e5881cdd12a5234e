/*
 * ThirdSdkHelper keeps one subclass of this as its channel and forwards each JS call to it. Any
 * call a subclass leaves alone does nothing.
 */
package com.cocos.thirdlib;

import android.app.Activity;

/**
 * Base of a channel class: keeps the activity and does nothing for each JS call that the channel
 * does not handle.
 */
public class ThirdSdkDefault {

    protected Activity mActivity;

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void setParameter(String parameter) {
    }

    public void login(String str) {
    }

    public void sdkShare(String str) {
    }

    /**
     * JS gets an empty string for any command that a channel does not override.
     */
    public String doCommand(String str) {
        return "";
    }

    public void pay(String str) {
    }

    public void showVideoAD() {
    }

    public String getChannel(String str) {
        return "";
    }
}
