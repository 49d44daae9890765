/*
 * Checks where the launcher leads. launch() builds the manifest's launcher activity, asserts that
 * it started MainActivity and is finishing, then builds MainActivity and returns the VkFragment in
 * its content frame. firstTab() checks the selected tab and its title, waits for five child
 * fragments, and looks up the first one by the "f" plus item-id tag that a FragmentStateAdapter
 * gives its fragments. A guest should land on the media library with four sign-in prompts; a
 * signed-in user should land on My Music with twelve tracks.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.fragment.AuthRequiredFragment;
import com.dorvaza.fragment.OfflineMusicFragment;
import com.dorvaza.testsupport.Stub;
import com.dorvaza.vk.HomeFragment;
import com.dorvaza.vk.VkFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher test: the launcher activity leads to MainActivity, its first tab by sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application of the current test, used for resources and the package manager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private VkFragment launch() throws Exception {
        // Android starts the manifest's providers with the app; Robolectric does not.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launcher class is looked up from the manifest's launch intent rather than named, so
        // the test follows whatever the manifest declares.
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher activity must finish itself, so that Back from MainActivity does not return
        // to it.
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return (VkFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Checks the selected first tab's title and returns the fragment on it. */
    private Fragment firstTab(VkFragment vk, int title) {
        TabLayout tabs = vk.requireView().findViewById(R.id.tabs);
        assertEquals(0, tabs.getSelectedTabPosition());
        // The tab's text only has to begin with the title string, so it may carry more after it.
        assertTrue(tabs.getTabAt(0).getText().toString().startsWith(ctx.getString(title)));
        // The lookup below works only once the tab fragments exist; the test expects five of them.
        Stub.waitFor(() -> vk.getChildFragmentManager().getFragments().size() == 5);
        // FragmentStateAdapter tags each fragment "f" followed by its item id, so this finds the
        // fragment shown on tab 0.
        return vk.getChildFragmentManager().findFragmentByTag("f" + vk.mSectionsPagerAdapter.getItemId(0));
    }

    @Test
    public void guestLandsOnMediaLibraryWithSignInPrompts() throws Exception {
        // There is no signIn here, so the app starts as a guest.
        VkFragment vk = launch();
        assertTrue(firstTab(vk, R.string.tabItemMediaLibrary) instanceof OfflineMusicFragment);
        int prompts = 0;
        for (Fragment f : vk.getChildFragmentManager().getFragments()) {
            if (!(f instanceof AuthRequiredFragment)) continue;
            prompts++;
            f.requireView().findViewById(R.id.btn_auth_login).performClick();
            // getNextStartedActivity consumes one recorded intent, so each loop round checks only
            // the start caused by its own click.
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        // Four fragments must be sign-in prompts.
        assertEquals(4, prompts);
    }

    @Test
    public void signedInUserLandsOnMyMusicWithTracks() throws Exception {
        // The server is a static shared by all test classes in the JVM; fresh() restores its data
        // file's state in case another test changed it.
        Stub.fresh();
        Stub.signIn("1001");
        VkFragment vk = launch();
        Fragment home = firstTab(vk, R.string.tabItemMyMusic);
        assertTrue(home instanceof HomeFragment);
        RecyclerView rv = home.requireView().findViewById(R.id.recycler_view);
        // User 1001 has twelve songs in the server's data. getChildCount() > 0 ensures rows are
        // laid out before the first one is read.
        Stub.waitFor(() -> rv.getAdapter().getItemCount() == 12 && rv.getChildCount() > 0);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Лёд на реке", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(row.isShown());
    }
}
