/*
 * Passes activity results on to the Facebook login helper for its one request code, after dropping
 * results that were cancelled or carry no intent.
 */
package com.daltaro;

import android.app.Activity;
import android.content.Intent;

import com.daltaro.activities.BaseActivity;
import com.daltaro.utils.FacebookLoginHelper;

public class ActivityResultHandler {

    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent intent) {
        // Any result code other than RESULT_CANCELED gets through, including custom codes.
        if (intent != null && resultCode != Activity.RESULT_CANCELED) {
            handleActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    private void handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent intent) {
        // Request code handled by the Facebook login helper
        if (requestCode == 64206) {
            FacebookLoginHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
