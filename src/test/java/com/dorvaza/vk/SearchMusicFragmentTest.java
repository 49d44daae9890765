/*
 * Signs in 1001 and builds MainActivity directly, so the activity opens on its default page, not a
 * chosen tab. tab finds a child fragment of the VkFragment in content_frame by type. rows renders
 * each row as "artist - title". searchArtistOfFirstRow runs the search item from row 0's popup
 * menu. Both tests check that a search, from the toolbar or from a row, lands on pager page 2
 * showing that artist's tracks.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchMusicFragmentTest {

    private MainActivity activity;

    @Before
    public void signInAndOpenHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        Stub.signIn("1001");
        // Built with an explicit intent and no extras, so no tab is preselected.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        Fragment vk = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Returns the first child fragment of that type. If there is none, the AssertionError
        // names the missing class.
        for (Fragment f : vk.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> rows(Fragment f) {
        RecyclerView rv = f.requireView().findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Subtitle comes first, giving for example "Glass Harbor - Lighthouse Keeper". An
            // unbound position gives "" so that callers can wait for full layout.
            out.add(h == null ? "" : ((TextView) h.itemView.findViewById(R.id.musicSubtitle)).getText() + " - "
                    + ((TextView) h.itemView.findViewById(R.id.title)).getText());
        }
        return out;
    }

    private static void searchArtistOfFirstRow(Fragment f) {
        RecyclerView rv = f.requireView().findViewById(R.id.recycler_view);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_btn).performClick();
        Stub.clickPopupItem(R.id.search);
    }

    @Test
    public void toolbarSearchListsMatchesAndRowSearchesItsArtist() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_offline_music);
        // The action view is expanded before the query is set. Passing true submits the query, as
        // pressing search would.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("lighthouse", true);
        SearchMusicFragment search = tab(SearchMusicFragment.class);
        Stub.waitFor(() -> rows(search).equals(List.of("Glass Harbor - Lighthouse Keeper")));
        // Page 2 of the ViewPager2 is the search tab.
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.container)).getCurrentItem());

        searchArtistOfFirstRow(search);
        // Waits for all four results of the artist search to be bound before comparing them in
        // order.
        Stub.waitFor(() -> rows(search).size() == 4 && !rows(search).contains(""));
        assertEquals(List.of("Glass Harbor - Lighthouse Keeper", "Glass Harbor - Fog Signal",
                "Glass Harbor - Driftwood", "Glass Harbor - Tide Tables"), rows(search));
    }

    @Test
    public void searchArtistFromMyMusicOpensSearchTab() {
        HomeFragment home = tab(HomeFragment.class);
        // Waits for the first row to be bound and filled, not just for the adapter to hold items.
        Stub.waitFor(() -> !rows(home).isEmpty() && !rows(home).get(0).isEmpty());
        assertEquals("Северный Ветер - Лёд на реке", rows(home).get(0));

        searchArtistOfFirstRow(home);
        SearchMusicFragment search = tab(SearchMusicFragment.class);
        Stub.waitFor(() -> rows(search).size() == 4 && !rows(search).contains(""));
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.container)).getCurrentItem());
        // The second result is checked by title; the loop then requires every result to be by the
        // same artist.
        assertEquals("Северный Ветер - Маяк", rows(search).get(1));
        for (String row : rows(search)) assertTrue(row.startsWith("Северный Ветер - "));
    }
}
