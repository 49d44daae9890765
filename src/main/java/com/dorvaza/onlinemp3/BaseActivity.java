/*
 * Base for the app's activities, reporting each real close to ActivityManager under the type a
 * subclass gives. A destroy caused by a configuration change, such as a rotation, is not reported.
 */
package com.dorvaza.onlinemp3;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract ActivityType getActivityType();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) ActivityManager.notifyActivityClosed(getActivityType());
    }
}
