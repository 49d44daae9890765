/*
 * Both tests sign in user 1003 and open the Recommended tab. That tab is a child fragment of the
 * VkFragment in content_frame, so it is looked up through that fragment's child manager. The add
 * test follows one song across the recommendation row, the My Music tab and the server's audio.get
 * reply. The offline test fills the stored recommendations and removes the network before the
 * activity exists, so the very first load has to come from that store.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recommendations: a row's add button puts the song in My Music, on the server and on the My Music tab;
 * offline, the stored recommendations are shown. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedMusicFragmentTest {

    @Test
    public void addButtonPutsSongInMyMusic() throws Exception {
        Stub.fresh();
        String token = Stub.signIn("1003");
        MainActivity main = Stub.openTab(VkFragment.Tab.Recommended);
        // The tabs are VkFragment's child fragments, so they are found through its child manager
        // and not the activity's.
        VkFragment vk = (VkFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        RecyclerView rv = Stub.find(vk.getChildFragmentManager(), RecommendedMusicFragment.class).requireView().findViewById(R.id.recycler);
        // A one-element array lets the lambda record the row it finds. The loop walks attached
        // child views, not adapter positions, and stops at the first row whose add button is
        // present and visible.
        View[] add = new View[1];
        Stub.waitFor(() -> {
            for (int i = 0; i < rv.getChildCount() && add[0] == null; i++) {
                View b = rv.getChildAt(i).findViewById(R.id.iv_add_my_music);
                if (b != null && b.getVisibility() == View.VISIBLE) add[0] = rv.getChildAt(i);
            }
            return add[0] != null;
        });
        String title = ((TextView) add[0].findViewById(R.id.title)).getText().toString();
        add[0].findViewById(R.id.iv_add_my_music).performClick();
        Stub.waitFor(() -> "Добавлено в мою музыку".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the add, the same row shows its remove button.
        assertEquals(View.VISIBLE, add[0].findViewById(R.id.iv_remove_my_music).getVisibility());

        ((TabLayout) vk.requireView().findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView home = Stub.find(vk.getChildFragmentManager(), HomeFragment.class).requireView().findViewById(R.id.recycler_view);
        // The count must be exactly 1, so the added song is the only entry in this user's My
        // Music.
        Stub.waitFor(() -> home.getAdapter().getItemCount() == 1 && home.findViewHolderForAdapterPosition(0) != null);
        TextView shown = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(title, shown.getText().toString());
        assertTrue(shown.isShown());

        // Queries the server directly with the token returned by signIn, so the check does not
        // depend on the app's own cache.
        String myMusic = Stub.get(Stub.server().baseUrl() + "/method/audio.get?owner_id=1003&count=100&access_token=" + token);
        // The reply body is passed as the assertion message, so a failure shows what the server
        // returned.
        assertTrue(myMusic, myMusic.contains("\"title\":\"" + title + "\""));
    }

    @Test
    public void offlineOpeningShowsStoredRecommendations() {
        Stub.signIn("1003");
        Context ctx = RuntimeEnvironment.getApplication();
        // Stored under user id 1003, the same user signed in above, before any activity is built.
        VkSongsCache.saveRecommended(ctx, "1003", List.of(new SubjectData("Маяк", "Северный Ветер", "", "", 188, true, 456239002L, -2000101L)));
        // A null active network makes the app see no connection while it opens the tab.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Stub.openTab(VkFragment.Tab.Recommended);
        VkFragment vk = (VkFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        View screen = Stub.find(vk.getChildFragmentManager(), RecommendedMusicFragment.class).requireView();
        RecyclerView rv = screen.findViewById(R.id.recycler);
        // Even offline the error frame stays hidden, because stored recommendations exist.
        assertEquals(View.GONE, screen.findViewById(R.id.error_frame).getVisibility());
        Stub.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null); // the snippets promo is row 0
        TextView title = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        assertEquals("Маяк", title.getText().toString());
        assertTrue(title.isShown());
    }
}
