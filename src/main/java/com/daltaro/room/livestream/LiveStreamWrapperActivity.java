/*
 * Hosts a LiveStreamFragment. It passes the intent's "ROOM_KEY" bundle extra to the fragment as
 * its arguments and places the fragment in content_container.
 */
package com.daltaro.room.livestream;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.creator.mattsteffanina.R;

public class LiveStreamWrapperActivity extends AppCompatActivity {

    LiveStreamFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wrapper);
        fragment = new LiveStreamFragment();
        Bundle bundle = this.getIntent().getBundleExtra("ROOM_KEY");
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs on every onCreate, so a recreated activity replaces any restored fragment with a
        // new instance.
        fragmentManager.beginTransaction().replace(R.id.content_container, fragment, null).commit();
    }
}
