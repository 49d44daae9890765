package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Recommendations: a row's add button puts the song in My Music, on the server and on the My Music tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedMusicFragmentTest {

    @Test
    public void addButtonPutsSongInMyMusic() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Stub.fresh();
        String token = Stub.signIn("1003");
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Recommended.ordinal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        VkFragment vk = (VkFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        RecyclerView rv = tab(vk, RecommendedMusicFragment.class).requireView().findViewById(R.id.recycler);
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
        assertEquals(View.VISIBLE, add[0].findViewById(R.id.iv_remove_my_music).getVisibility());

        ((TabLayout) vk.requireView().findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView home = tab(vk, HomeFragment.class).requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> home.getAdapter().getItemCount() == 1 && home.findViewHolderForAdapterPosition(0) != null);
        TextView shown = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(title, shown.getText().toString());
        assertTrue(shown.isShown());

        String myMusic = get(Stub.server().baseUrl() + "/method/audio.get?owner_id=1003&count=100&access_token=" + token);
        assertTrue(myMusic, myMusic.contains("\"title\":\"" + title + "\""));
    }

    private static Fragment tab(VkFragment vk, Class<? extends Fragment> type) {
        Fragment[] f = new Fragment[1];
        Stub.waitFor(() -> (f[0] = vk.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null);
        assertNotNull(f[0]);
        return f[0];
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
