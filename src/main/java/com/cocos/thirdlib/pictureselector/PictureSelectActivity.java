/*
 * Opens the system image picker when created and finishes with the picked URI wrapped in a
 * PictureBean, or with RESULT_CANCELED.
 */
package com.cocos.thirdlib.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks Android for an image and returns it, not cut, as a PictureBean under "picture_result".
 */
public class PictureSelectActivity extends Activity {

    static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on re-creation, so a restored activity does not open a second picker while the
        // first is still waiting.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel and an OK with no URI both give RESULT_CANCELED. finish runs in every case, so
        // the caller always gets an answer.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            PictureBean bean = new PictureBean();
            bean.setUri(data.getData());
            setResult(RESULT_OK, new Intent().putExtra("picture_result", bean));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
