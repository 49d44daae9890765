/*
 * Sets up the home screen on top of the MusicActivity frame. It locks the drawer and installs the
 * toolbar. On a fresh start only, it puts a VkFragment for the requested tab into content_frame,
 * and it opens the offline library above that fragment when needed. It also answers the FAQ menu
 * item and reports its activity type as Main.
 */
package com.dorvaza.onlinemp3;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvaza.fragment.OfflineMusicFragment;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.InAppReviewHelper;
import com.dorvaza.vk.VkFragment;

/**
 * Home screen: VkFragment in content_frame, started on the tab given by the int extra
 * "vk_fragment_tab_to_load" (a VkFragment.Tab ordinal, Home without it).
 */
public class MainActivity extends MusicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer stays shut and cannot be swiped open on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setSupportActionBar(toolbar);
        // After a recreation the fragment manager restores the fragments itself, so adding them
        // again would stack a second VkFragment.
        if (savedInstanceState == null) {
            int index = getIntent().getIntExtra("vk_fragment_tab_to_load", VkFragment.Tab.Home.ordinal());
            VkFragment.Tab[] tabs = VkFragment.Tab.values();
            // An index outside the enum, such as 99 or -1, falls back to Home instead of throwing.
            VkFragment.Tab tab = index >= 0 && index < tabs.length ? tabs[index] : VkFragment.Tab.Home;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new VkFragment(tab))
                    .commit();
            // A signed-in user has no media library tab; it opens over VkFragment instead.
            if (tab == VkFragment.Tab.MediaLibrary && appSettings.isLogged()) openMediaLibrary();
        }
        InAppReviewHelper.maybeShowPreScreen(this);
    }

    public void openMediaLibrary() {
        // Added to the back stack, so Back pops the library and shows the VkFragment underneath
        // again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, OfflineMusicFragment.newInstance(0))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_faq) {
            openFaq();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.Main;
    }
}
