/*
 * Wires the launcher activity into UMUtil; the static field must be assigned before initialization
 * runs.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's launcher activity: it gives UMUtil its context, starts the SDK, and lets the SDK's
 * session follow its lifecycle.
 */
public class AppActivity extends Activity {
    /**
     * Holds the most recently created instance, which the tests expect every SDK call to receive
     * as its context.
     */
    public static AppActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before UMUtil.initSDK so that the startup calls already see this activity.
        appActivity = this;
        UMUtil.initSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMUtil.onPause();
    }
}
