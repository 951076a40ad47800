/*
 * Callbacks the presenter uses to drive the screen; WorkspaceActivity implements View2.
 */
package com.daltaro.workspace;

import android.net.Uri;

public interface WorkspaceContract {
    interface View2 {
        void startMediaSelection();
        void deliverVideo(Uri videoUri);
        void closeActivity();
        void deliverImage(Uri imageUri);
        void requestPermissions();
    }

}
