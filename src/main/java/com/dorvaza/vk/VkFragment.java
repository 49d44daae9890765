/*
 * Hosts VK music pages in a ViewPager2 with a TabLayout, and picks the tab set from the login
 * state when the view is created. onViewCreated fixes activeTabs first; every later position
 * lookup, title and child fragment is taken from that array through tabPosition, tabTitle and
 * SectionsPagerAdapter. A search submitted from the action-bar SearchView is stored in the
 * activity intent and in Constant.search_item, then the pager jumps to the search tab and a
 * VkSearchRequestedMessage is sent. The public methods search, moveToSaved and moveToTab let
 * outside code switch pages, and they depend on onViewCreated having run.
 */
package com.dorvaza.vk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvaza.fragment.AuthRequiredFragment;
import com.dorvaza.fragment.OfflineMusicFragment;
import com.dorvaza.message.VkSearchRequestedMessage;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.AppSettings;
import com.dorvaza.utils.CenteredImageSpan;
import com.dorvaza.utils.Constant;

public class VkFragment extends Fragment {

    /**
     * Built in onViewCreated with the same tab array as the pager, so adapter positions match
     * activeTabs indices.
     */
    public SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager2 mViewPager;
    private TabLayout tabLayout;
    /**
     * Honoured only for logged-in users; guests always open on MediaLibrary.
     */
    private final Tab startTab;
    /**
     * Null until onViewCreated, so tabPosition and the tab title mediator need the view to be
     * created first.
     */
    private Tab[] activeTabs;
    private SearchView.OnQueryTextListener searchListener;
    /**
     * Read once per view creation from AppSettings; a change in login state takes effect only when
     * the view is rebuilt.
     */
    private boolean isLogged;

    // Tabs for a logged-in user: Home → VK playlists → search → recommendations → saved audios.
    private static final Tab[] TABS_LOGGED = {
        Tab.Home, Tab.Playlists, Tab.Search, Tab.Recommended, Tab.Saved
    };

    // Tabs for a guest: the local media library comes first.
    private static final Tab[] TABS_GUEST = {
        Tab.MediaLibrary, Tab.Home, Tab.Playlists, Tab.Search, Tab.Saved
    };

    /**
     * The given tab is the page shown first when the user is logged in.
     */
    public VkFragment(Tab startTab) {
        this.startTab = startTab;
    }

    /**
     * Without an argument the start tab is Home.
     */
    public VkFragment() {
        this.startTab = Tab.Home;
    }

    /**
     * Enum ordinals act as the adapter's stable item ids, so reordering these constants changes
     * the ids of existing pages.
     */
    public enum Tab {
        Home, Playlists, Search, Recommended, Saved, MediaLibrary
    }

    /**
     * Linear search through activeTabs; for example Recommended is missing from the guest set, so
     * it maps to 0, the media library tab.
     */
    private int tabPosition(Tab tab) {
        for (int i = 0; i < activeTabs.length; i++) if (activeTabs[i] == tab) return i;
        // Tab not in the active set: fall back to the first tab.
        return 0;
    }

    /**
     * The switch covers every constant; the empty string is returned only if it falls through.
     */
    private String tabTitle(Tab tab) {
        switch (tab) {
            case Home:         return getString(R.string.tabItemMyMusic);
            case Playlists:    return getString(R.string.tabItemVkPlaylists);
            case Search:       return getString(R.string.tabItemSearch);
            case Recommended:  return getString(R.string.tabItemRecommendations);
            case Saved:        return getString(R.string.tabItemDownloaded);
            case MediaLibrary: return getString(R.string.tabItemMediaLibrary);
        }
        return "";
    }

    /**
     * The listener is created only once and the same object is handed to each SearchView built in
     * onCreateOptionsMenu.
     */
    private void initializeSearchListener() {
        if (searchListener != null) {
            return;
        }
        searchListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Spaces are URL-escaped for the shared search value, so "daft punk" is stored as
                // "daft%20punk".
                Constant.search_item = s.replace(" ", "%20");
                // The raw query is kept in the activity intent, where initializeTabs reads it as a
                // pending search.
                requireActivity().getIntent().putExtra("search", s);
                mViewPager.setCurrentItem(tabPosition(Tab.Search), false);
                // Sends the query as a message after the pager has switched to the search tab.
                new VkSearchRequestedMessage(s).send();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to SearchView's default handling; only a
                // submit triggers a search.
                return false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and the search action appears.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        return getLayoutInflater().inflate(R.layout.fragment_vk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // activeTabs has to be set before anything below calls tabPosition or builds the adapter.
        isLogged = new AppSettings(requireContext()).isLogged();
        activeTabs = isLogged ? TABS_LOGGED : TABS_GUEST;

        mViewPager = view.findViewById(R.id.container);
        // Keep all active tabs alive offscreen.
        mViewPager.setOffscreenPageLimit(activeTabs.length);
        initializeSearchListener();
        tabLayout = view.findViewById(R.id.tabs);
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, activeTabs, isLogged);
        // Attaches the adapter and titles and may jump to a pending search tab; the start position
        // set below is applied afterwards and replaces that jump.
        initializeTabs();

        // Guests always start on the media library tab.
        Tab effectiveStart = isLogged ? startTab : Tab.MediaLibrary;
        int startPagerIndex = tabPosition(effectiveStart);
        mViewPager.setCurrentItem(startPagerIndex, false);
    }

    @Override
    public boolean onOptionsItemSelected(@androidx.annotation.NonNull MenuItem item) {
        int id = item.getItemId();
        // Reports the up/home item as handled even when the superclass does not handle it.
        return super.onOptionsItemSelected(item) || id == android.R.id.home;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items before inflating, so the menu holds only the search and FAQ
        // entries from this fragment's resource.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The SearchView comes from the search item's action view and always gets the one listener
        // made in initializeSearchListener.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);

        // Tint the FAQ icon orange
        MenuItem faqItem = menu.findItem(R.id.menu_faq);
        if (faqItem != null && faqItem.getIcon() != null) {
            // mutate gives this item its own drawable state, so the tint does not spread to other
            // users of the same icon resource.
            Drawable icon = faqItem.getIcon().mutate();
            DrawableCompat.setTint(icon, ContextCompat.getColor(requireContext(), R.color.orange));
            faqItem.setIcon(icon);
        }
    }

    private void initializeTabs() {
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Selecting a tab moves the pager with animation; the other two events need no action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Titles come from activeTabs by position; only Home and Saved get a trailing icon.
        new TabLayoutMediator(tabLayout, mViewPager,
                (tab, position) -> {
                    Tab t = activeTabs[position];
                    String title = tabTitle(t);
                    if (t == Tab.Home) {
                        tab.setText(buildTitleWithIcon(title, R.drawable.ic_add_to_my_music));
                    } else if (t == Tab.Saved) {
                        tab.setText(buildTitleWithIcon(title, R.drawable.ic_baseline_download_24));
                    } else {
                        tab.setText(title);
                    }
                }).attach();

        // A non-empty "search" extra left in the activity intent, for example by an earlier submit
        // or by search(), makes the pager open on the search tab.
        String searchString = requireActivity().getIntent().getStringExtra("search");
        if (searchString != null && !searchString.equals("")) {
            // A pending search query opens the search tab
            mViewPager.setCurrentItem(tabPosition(Tab.Search), false);
        }
    }

    /** Appends text plus a centred icon to the end of a TabLayout tab title. */
    private CharSequence buildTitleWithIcon(String text, int iconRes) {
        // The trailing space is the character the icon span replaces.
        SpannableStringBuilder sb = new SpannableStringBuilder(text).append(" ");
        Drawable drawable = ContextCompat.getDrawable(requireContext(), iconRes);
        // If the drawable cannot be loaded, the plain title is returned without the trailing
        // space.
        if (drawable == null) return text;
        // The icon is 16 dp square; at a density of 2.75 that is 44 px.
        int sizePx = (int) (16 * requireContext().getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, sizePx, sizePx);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // The span covers only the final space, so the text stays as is and the icon is drawn
        // after it.
        sb.setSpan(span, sb.length() - 1, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Unlike a submit in the SearchView, this only stores the extra and switches tabs; it neither
     * updates Constant.search_item nor sends a VkSearchRequestedMessage.
     */
    public void search(String search){
        requireActivity().getIntent().putExtra("search", search);
        mViewPager.setCurrentItem(tabPosition(Tab.Search), false);
    }

    /** Switches the ViewPager directly to the Saved tab. Index comes from
     *  {@link #tabPosition}, so a tab missing from the active set
     *  degrades to tab 0. */
    public void moveToSaved() {
        mViewPager.setCurrentItem(tabPosition(Tab.Saved), false);
    }

    /**
     * Switches the ViewPager directly to a specific tab.
     *
     * In logged mode {@code MediaLibrary} is not part of the active tabs, so
     * the request is delegated to {@code MainActivity.openMediaLibrary()}.
     */
    public void moveToTab(Tab tab) {
        // A logged-in tab set has no MediaLibrary page, so the activity opens it, and only when it
        // is a MainActivity; otherwise the request is ignored.
        if (isLogged && tab == Tab.MediaLibrary) {
            if (requireActivity() instanceof MainActivity) {
                ((MainActivity) requireActivity()).openMediaLibrary();
            }
            return;
        }
        // Other tabs map through tabPosition, so a tab missing from the active set opens page 0.
        mViewPager.setCurrentItem(tabPosition(tab), false);
    }

    /**
     * Creates child fragments for one fixed tab array and uses enum ordinals as stable ids, so
     * pages keep their identity independent of position.
     */
    public static class SectionsPagerAdapter extends FragmentStateAdapter {

        private final Tab[] tabs;
        private final boolean isLogged;

        public SectionsPagerAdapter(Fragment fragment, Tab[] tabs, boolean isLogged) {
            super(fragment);
            this.tabs = tabs;
            this.isLogged = isLogged;
        }

        @Override
        public Fragment createFragment(int position) {
            // The switch depends on the tab at this position, not on the position number.
            Tab tab = tabs[position];
            // The media library is local and available to guests too.
            if (tab == Tab.MediaLibrary) return OfflineMusicFragment.newInstance(0);
            // All other tabs need VK access; guests get a login prompt instead.
            if (!isLogged) {
                // In the guest set every tab except MediaLibrary shows the same login prompt.
                return new AuthRequiredFragment();
            }
            switch (tab) {
                case Home: return new HomeFragment();
                case Playlists: return new PlaylistsFragment();
                case Search: return new SearchMusicFragment();
                case Recommended: return new RecommendedMusicFragment();
                case Saved: return new SavedMusicFragment();
                default: throw new IllegalArgumentException("Fragment VK: daughter fragment with id: " + position + " not found");
            }
        }

        @Override
        public int getItemCount() {
            return tabs.length;
        }

        /**
         * In the guest set, position 0 is MediaLibrary, so its id is 5, while Home at position 1
         * has id 0.
         */
        @Override
        public long getItemId(int position) {
            // Stable id is the enum ordinal, not the position.
            return tabs[position].ordinal();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must match getItemId, since FragmentStateAdapter uses it to decide whether a saved
            // fragment with this id still belongs to the adapter.
            for (Tab t : tabs) {
                if (t.ordinal() == itemId) return true;
            }
            return false;
        }
    }
}
