/*
 * Hands the launch straight to MainActivity through ActivityManager and then finishes, so this
 * screen never stays in the back stack.
 */
package com.dorvaza.onlinemp3;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;

/**
 * Launcher: opens MainActivity and closes. From the player's notification ("isnoti") it only brings
 * the running MainActivity to the front.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getBooleanExtra("isnoti", false)) {
            // With these flags a running MainActivity is moved to the front and reused instead of
            // a second one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        ActivityManager.startActivity(this, ActivityType.Main, intent);
        finish();
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.Splash;
    }
}
