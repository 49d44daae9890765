package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** My Music: the first page loads, and a row's remove button takes the song out of My Music on the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void removeButtonDeletesSongFromMyMusic() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Stub.fresh();
        String token = Stub.signIn("1002");
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Home.ordinal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        VkFragment vk = (VkFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment[] home = new Fragment[1];
        Stub.waitFor(() -> (home[0] = vk.getChildFragmentManager().findFragmentByTag("f" + VkFragment.Tab.Home.ordinal())) != null);
        RecyclerView rv = home[0].requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(0) != null);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Депо", title.getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_my_music).performClick();
        Stub.waitFor(() -> "Удалено из моей музыки".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, rv.getAdapter().getItemCount());
        String myMusic = get(Stub.server().baseUrl() + "/method/audio.get?owner_id=1002&count=100&access_token=" + token);
        assertFalse(myMusic, myMusic.contains("\"id\":456239017"));
        assertEquals(7, new org.json.JSONObject(myMusic).getJSONObject("response").getInt("count"));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
