/*
 * Bundles UI and device helpers that all work from the one Context given at construction: a
 * network check, the session-expired dialog, song sharing, the add-to-playlist bottom sheets,
 * window direction and status bar, the dark-mode setting, grid sizing, rounded backgrounds and the
 * songs API form body. Both sheet methods go through showSheet, which uses
 * getDrawableWithCornerRadius for the rounded top. Only the dialog method checks for an Activity
 * context and returns quietly without one. The sheet helpers need an Activity context but do not
 * check for one. No state is kept besides the context.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.data.Song;
import com.dorvaza.onlinemp3.LoginActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.onlinemp3.databinding.LayoutBottomsheetAddPlaylistBinding;
import com.dorvaza.onlinemp3.databinding.LayoutBottomsheetAddToPlaylistBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Methods {

    /**
     * Every helper reads services, resources, preferences and the theme from this context, and the
     * dialogs and sheets use it as their window owner.
     */
    private final Context context;

    /** Dialogs and bottom sheets need an Activity context. */
    public Methods(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        // A missing ConnectivityManager counts as no network instead of failing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Tells the user that the VK session has expired. "Войти" drops the dead token and opens the
     * login screen, as the guest login button does.
     */
    public void showAuthExpiredDialog() {
        // A dialog needs a live Activity window, so with any other context, or an Activity that is
        // finishing, nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.auth_expired_title)
                .setMessage(R.string.auth_expired_message)
                .setPositiveButton(R.string.auth_expired_login, (dialog, which) -> {
                    // The stored token is removed first, then the logged flag is cleared, and only
                    // then is the login screen started, so that screen already finds no session.
                    context.getSharedPreferences(AppSettings.APP_PREFERENCES, Context.MODE_PRIVATE)
                            .edit().remove(AppSettings.APP_PREFERENCES_TOKEN).apply();
                    new AppSettings(context).setIsLogged(false);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "app");
                    ActivityManager.startActivity(context, ActivityType.Login, intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Shares the song's audio when a local copy exists, otherwise its artist and title as text. */
    public void shareSong(Song song, boolean withFile) {
        // The intent always carries "artist — title" as text, so a share without audio still has
        // content.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, song.getArtist() + " — " + song.getTitle());
        Uri stream = null;
        File file = new File(song.getAudioFileName());
        if (song.getUrl().startsWith("content://")) stream = Uri.parse(song.getUrl());
        else if (file.exists()) stream = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // With withFile false, or with no local copy, the type stays text/plain and only the text
        // is sent.
        if (withFile && stream != null) {
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, stream);
            // The receiving app gets temporary read access to the content URI. Without this flag
            // it could not open the audio.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(share, context.getString(R.string.share_song));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Lists the local playlists; tapping one adds the song unless a song with the same title and
     * artist is already there. "Create" opens the new-playlist sheet and refreshes the list.
     */
    public void showBottomSheetAddToPlaylist(Song song, boolean isOffline) {
        // One DBHelper serves this sheet, its rows and the create-playlist sheet. It is closed
        // when the main sheet is dismissed.
        DBHelper dbHelper = new DBHelper(context);
        LayoutBottomsheetAddToPlaylistBinding binding = LayoutBottomsheetAddToPlaylistBinding.inflate(LayoutInflater.from(context));
        BottomSheetDialog dialog = showSheet(binding.getRoot());
        dialog.setOnDismissListener(d -> dbHelper.close());

        // The adapter below holds this same list object, so later refreshes change it in place
        // instead of replacing it.
        ArrayList<OfflinePlaylist> playlists = dbHelper.loadPlayLists(isOffline);
        binding.rvAddToPlaylist.setLayoutManager(new LinearLayoutManager(context));
        binding.rvAddToPlaylist.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows use the platform one-line layout, whose root is a TextView; this is why
                // binding casts itemView directly.
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                OfflinePlaylist playlist = playlists.get(position);
                ((TextView) holder.itemView).setText(playlist.getTitle());
                holder.itemView.setOnClickListener(v -> {
                    // A duplicate only shows a toast and leaves the sheet open. A new entry is
                    // added and the sheet closes.
                    if (dbHelper.isInPlaylist(playlist.getId(), song)) {
                        Toast.makeText(context, R.string.already_in_playlist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dbHelper.addToPlayList(song, playlist.getId());
                    Toast.makeText(context, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return playlists.size();
            }
        });
        // The empty message is visible only while there is no playlist.
        binding.tvEmptyDialogPlaylist.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);

        binding.buttonCreatePlaylist.setOnClickListener(v -> {
            LayoutBottomsheetAddPlaylistBinding add = LayoutBottomsheetAddPlaylistBinding.inflate(LayoutInflater.from(context));
            BottomSheetDialog addDialog = showSheet(add.getRoot());
            add.buttonAddPlaylistCancel.setOnClickListener(v1 -> addDialog.dismiss());
            add.buttonAddPlaylist.setOnClickListener(v1 -> {
                // A null Editable counts as empty. Surrounding spaces are trimmed, so a name of
                // only spaces does nothing and the sheet stays open.
                String name = add.etAddPlaylist.getText() == null ? "" : add.etAddPlaylist.getText().toString().trim();
                if (name.isEmpty()) return;
                // The list is cleared and refilled from what addPlayList returns, not reassigned,
                // because the adapter keeps a reference to this object.
                playlists.clear();
                playlists.addAll(dbHelper.addPlayList(name, isOffline));
                binding.rvAddToPlaylist.getAdapter().notifyDataSetChanged();
                // After a creation at least one playlist exists, so the empty message is hidden
                // without checking.
                binding.tvEmptyDialogPlaylist.setVisibility(View.GONE);
                Toast.makeText(context, R.string.playlist_added, Toast.LENGTH_SHORT).show();
                addDialog.dismiss();
            });
        });
    }

    /** A bottom sheet whose content keeps its own rounded-top background. */
    private BottomSheetDialog showSheet(View content) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(content);
        // The sheet's own container is made transparent so the rounded background on the content
        // shows its corners rather than a square frame behind them.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // The two top corners get 30 px, the bottom corners 0.
        content.setBackground(getDrawableWithCornerRadius(ContextCompat.getColor(context, R.color.bg_bottom_sheet), 30, 30, 0, 0));
        dialog.show();
        return dialog;
    }

    /** Lays the window out right-to-left when the current locale reads that way. */
    public void forceRTLIfSupported(Window window) {
        // Only an RTL locale changes anything; with an LTR locale the window keeps its current
        // direction.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /** Status bar in the theme's background colour, with icons that stay readable on it. */
    public void setStatusColor(Window window) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a colour given through a reference resolves to its final value.
        window.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        // If the attribute does not resolve to a plain colour int, for example a drawable, black
        // is used instead.
        paintStatusBar(window, value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : Color.BLACK);
    }

    /** Black status bar with light icons, for screens with a dark header. */
    public void setStatusColorDark(Window window) {
        paintStatusBar(window, Color.BLACK);
    }

    private void paintStatusBar(Window window, int color) {
        window.setStatusBarColor(color);
        // Luminance above 0.5 asks for a light status bar, meaning dark icons. Example: white has
        // luminance 1.0 and gets dark icons, black has 0 and gets light icons.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(ColorUtils.calculateLuminance(color) > 0.5);
    }

    /** The "nightmode" setting: "on" (the default), "off", or "system" to follow the device. */
    public boolean isDarkMode() {
        // Any value other than "off" or "system" falls to default and counts as dark.
        switch (new AppSettings(context).getDarkMode()) {
            case "off":
                return false;
            case "system":
                // Follows the night-mode bits of the current configuration.
                return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
            default:
                return true;
        }
    }

    public boolean isYoutubeAppInstalled() {
        try {
            // Only whether the lookup succeeds matters. NameNotFoundException means the package is
            // not installed.
            context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Width in px of one of {@code columns} screen-wide columns with {@code spacingDp} gaps. */
    public int getColumnWidth(int columns, int spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // spacingDp is turned into px with the screen density.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, metrics);
        // There are columns + 1 gaps: one before each column and one after the last. Example: 1080
        // px wide, density 3, 3 columns, 4 dp: spacing is 12 px and (1080 - 4 × 12) / 3 = 344 px.
        // columns must be positive.
        return (int) ((metrics.widthPixels - (columns + 1) * spacing) / columns);
    }

    /** A filled rectangle with the given corner radii in px. */
    public Drawable getDrawableWithCornerRadius(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes eight values, an x and a y radius per corner, clockwise from
        // top-left. Each corner gets the same radius on both axes.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    /**
     * Form body for the songs API ({@code https://api.songs.example/api/v1/<method>}): the method
     * name, page, song and user ids and the device id, each only when set. The only caller, the
     * song_view statistic, leaves the other fields empty and sends no file, so they are not sent.
     */
    public RequestBody getAPIRequest(String url, int page, String deviceId, String songId,
                                     String s5, String s6, String s7, String s8, String s9, String s10,
                                     String s11, String s12, String s13, String s14, String s15,
                                     String userId, String s17, File file) {
        // The method name is the text after the last slash of url. Example: "v1/song_view" gives
        // "song_view". A url with no slash is used whole, since lastIndexOf gives -1.
        FormBody.Builder form = new FormBody.Builder()
                .add("method", url.substring(url.lastIndexOf('/') + 1));
        // A page of 0 or less is left out.
        if (page > 0) form.add("page", String.valueOf(page));
        String[][] fields = {{"device_id", deviceId}, {"song_id", songId}, {"user_id", userId}};
        for (String[] field : fields) {
            // A null or empty value leaves its key out entirely rather than sending an empty
            // field. Keys go in the fixed order device_id, song_id, user_id.
            if (field[1] != null && !field[1].isEmpty()) form.add(field[0], field[1]);
        }
        return form.build();
    }
}
