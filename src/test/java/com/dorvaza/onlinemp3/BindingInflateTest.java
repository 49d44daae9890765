/*
 * Checks every view-binding class named in BINDINGS by calling its static inflate(LayoutInflater)
 * through reflection, using an inflater from a themed host activity. A generated binding looks up
 * each bound view by id and throws when one is missing, so a non-null root shows that the layout
 * and its binding agree. Last, the player binding is bound to the panel included in the base
 * layout.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.dorvaza.onlinemp3.databinding.ActivityBaseBinding;
import com.dorvaza.onlinemp3.databinding.LayoutMusicPlayerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;

/** Every binding inflates its own layout, so each layout holds every bound view with its class. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    /**
     * Binding class names without the Binding suffix, separated by single spaces; split(" ")
     * relies on that, since a double space would yield an empty name and a ClassNotFoundException.
     */
    private static final String BINDINGS = "ActivityAbout ActivityAudioCatalog ActivityBase ActivityEquilizer"
            + " ActivityForgotpass ActivitySnippets ActivitySongByCat ActivitySongByOfflinePlaylist"
            + " ActivitySongByPlaylist FragmentVk FragmentVkPlaylists FragmentVkSearch ItemSnippetsPromo"
            + " LayoutAds LayoutAlbums LayoutArtist LayoutBottomsheetAddPlaylist LayoutBottomsheetAddToPlaylist"
            + " LayoutBottomsheetRate LayoutDailogVolume LayoutDesc LayoutDialogTheme LayoutErrInternet"
            + " LayoutErrNodata LayoutErrServer LayoutMusic LayoutMusicMaxHeader LayoutMusicMinHeader"
            + " LayoutMusicOptions LayoutMusicPlayer LayoutMyPlaylist LayoutNativeAdAdmob LayoutNativeAdStartapp"
            + " LayoutOfflineSongs LayoutPages LayoutPlaylistHome LayoutPlaylistSong LayoutProgressbar"
            + " LayoutViewpager LayoutVkPlaylist LayoutVkSong MyCustomNotification PageSnippetAudio PageSnippetFull";

    /**
     * Applies AppTheme before super.onCreate so that theme attributes referenced by the layouts
     * resolve during inflation.
     */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Uses the activity's inflater because it carries the theme set in onCreate.
        LayoutInflater inflater = Robolectric.buildActivity(HostActivity.class).setup().get().getLayoutInflater();
        for (String name : BINDINGS.split(" ")) {
            Class<?> c = Class.forName("com.dorvaza.onlinemp3.databinding." + name + "Binding");
            try {
                assertNotNull(name, ((ViewBinding) c.getMethod("inflate", LayoutInflater.class)
                        .invoke(null, inflater)).getRoot());
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so that the failure names the binding and shows
                // the real cause, such as a missing view.
                throw new AssertionError(name + ": " + e.getCause(), e.getCause());
            }
        }
        // The player panel inside the base layout binds as a whole player.
        ActivityBaseBinding base = ActivityBaseBinding.inflate(inflater);
        // bind throws if the included panel lacks any view the player binding requires, so no
        // assertion is needed.
        LayoutMusicPlayerBinding.bind(base.getRoot().findViewById(R.id.include_sliding_panel_childtwo));
    }
}
