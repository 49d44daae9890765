package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My Music: the first page loads, and a row's remove button takes the song out of My Music on the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void removeButtonDeletesSongFromMyMusic() throws Exception {
        Stub.fresh();
        String token = Stub.signIn("1002");
        MainActivity main = Stub.openTab(VkFragment.Tab.Home);

        RecyclerView rv = Stub.find(main.getSupportFragmentManager(), HomeFragment.class).requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(0) != null);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Депо", title.getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_my_music).performClick();
        Stub.waitFor(() -> "Удалено из моей музыки".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, rv.getAdapter().getItemCount());
        String myMusic = Stub.get(Stub.server().baseUrl() + "/method/audio.get?owner_id=1002&count=100&access_token=" + token);
        assertFalse(myMusic, myMusic.contains("\"id\":456239017"));
        assertEquals(7, new org.json.JSONObject(myMusic).getJSONObject("response").getInt("count"));
    }
}
