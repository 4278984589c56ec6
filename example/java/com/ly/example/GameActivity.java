package com.ly.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ly.core.SdkManager;

/**
 * Stand-in for the game's activity: its own view fills the screen, and it hands itself to the
 * SDK when created and destroyed.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        SdkManager.getInstance().activityOnCreate(this);
    }

    @Override
    protected void onDestroy() {
        SdkManager.getInstance().activityOnDestroy(this);
        super.onDestroy();
    }
}
