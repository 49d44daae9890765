/*
 * Shows a list of songs as RecyclerView rows with title, artist, duration, cover art, a playing
 * equalizer and per-row download and delete controls. Offline playlists remove a song from the
 * database playlist and rebuild the shared play queue in Constant. Vk playlists download files
 * through Fetch, tagged by the target file path, and delete local files after a confirmation
 * dialog. NameFilter points arrayList at a title-filtered copy while fullArrayList keeps every
 * song, and row clicks are mapped back to positions in fullArrayList. Fetch callbacks arrive
 * asynchronously, so they check that the holder still shows the same file path before touching its
 * views.
 */
package com.dorvaza.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.dorvaza.data.Song;
import com.dorvaza.interfaces.ClickListenerPlayList;
import com.dorvaza.interfaces.PlaylistSongsListener;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.PlayerService;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.AppSettings;
import com.dorvaza.utils.AudioFileDeletion;
import com.dorvaza.utils.BackgroundExecutor;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.InterstitialDownloadTrigger;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.SingleMediaScan;
import com.dorvaza.utils.TrackAvailability;
import com.dorvaza.vk.utils.MyUtils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * Each row is a Song; arrayList is what the RecyclerView shows, so every position argument refers
 * to it, not to fullArrayList.
 */
public class PlaylistSongsAdapter extends RecyclerView.Adapter<PlaylistSongsAdapter.MyViewHolder> {

    Context context;
    ArrayList<Song> arrayList, fullArrayList;
    Boolean isAdLoaded = false;
    List<NativeAd> mNativeAdsAdmob = new ArrayList<>();
    /**
     * Compared against "playlist" in the popup menu, where it turns the add-to-playlist entry into
     * a remove entry.
     */
    String type;
    ClickListenerPlayList recyclerClickListener;
    PlaylistSongsListener listener;
    NameFilter filter;
    /**
     * Chooses the behaviour of the row controls: Offline rows remove the song from the database
     * playlist, while Vk rows download or delete the audio file on disk.
     */
    private final PlaylistType playlistType;
    /**
     * Read once at construction; while false, rows whose song has an online URL are drawn dimmed.
     */
    private final boolean isLogged;
    Methods methods;
    DBHelper dbHelper;
    private final String addedFrom;
    /**
     * Keys are the audio file path plus a suffix such as "_duration" or "_name".
     * markSongAsDownloaded writes them and onBindViewHolder reads the duration back.
     */
    private final SharedPreferences mediaPreferences;
    /**
     * Set by the delete dialog just before a delete attempt and read by onActivityResult, which
     * needs the row after the dialog is gone.
     */
    private int currentDeletePosition = 0;
    private final Fetch fetch;

    public PlaylistSongsAdapter(Context context, ArrayList<Song> arrayList, PlaylistSongsListener recyclerClickListener, String type, PlaylistType playlistType, String addedFrom) {
        this.arrayList = arrayList;
        // Both fields start as the same list object. The filter later points arrayList at a
        // filtered copy, while fullArrayList keeps the full list for new searches and position
        // lookups.
        this.fullArrayList = arrayList;
        this.context = context;
        this.type = type;
        this.recyclerClickListener = recyclerClickListener;
        // The same listener object is kept under both interface types: one for clicks and the
        // empty-list callback, the other for permissions, downloads, deletion hand-off and search.
        this.listener = recyclerClickListener;
        this.playlistType = playlistType;
        this.isLogged = new AppSettings(context).isLogged();
        this.methods = new Methods(context);
        this.dbHelper = new DBHelper(context);
        this.addedFrom = addedFrom;
        this.mediaPreferences = context.getSharedPreferences("media", Context.MODE_PRIVATE);
        // Fetch runs at most three downloads at once; further enqueued requests wait in its queue.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(3)
                .build();

        this.fetch = Fetch.Impl.getInstance(fetchConfiguration);
    }

    /**
     * Finishes a deletion that openDeleteDialog handed to the host through listener.onDelete with
     * codes 11 and 12. A result other than OK returns without refreshing the row.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 11) {
            Toast.makeText(context, context.getResources().getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 12) {
            // For code 12 the file at currentDeletePosition is scanned and deleted again here,
            // repeating the steps the dialog tried. A return value of 1 counts as success.
            try {
                ContentResolver resolver = context.getContentResolver();
                String fileName = arrayList.get(currentDeletePosition).getAudioFileName();
                new SingleMediaScan(context, new File(fileName)).execute();
                int result = AudioFileDeletion.execute(resolver, fileName);
                if (result == 1) {
                    Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                    new VkSavedSongsUpdatedMessage().send();
                } else {
                    Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
            }
        }
        // Redraws the row so its download and delete buttons match whether the file still exists.
        notifyItemChanged(currentDeletePosition);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_playlist_song, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Turns seconds into minutes and seconds, e.g. 125 gives "02:05". Minutes are not folded into
     * hours, so 3725 gives "62:05". Locale.ENGLISH keeps the digits ASCII.
     */
    private String formatSongTime(int duration) {
        int sec = duration % 60;
        int min = duration / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", min, sec);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Song song = arrayList.get(position);
        String songPath = song.getAudioFileName();
        File file = new File(songPath);

        int duration = 0;
        // When the Song carries no duration, the value saved by markSongAsDownloaded for this path
        // is used. A result of 0 hides the duration label below.
        if (song.getDuration() != 0) {
            duration = song.getDuration();
        } else {
            duration = mediaPreferences.getInt(songPath + "_duration", 0);
        }

        holder.textView_song.setText(song.getTitle());
        holder.textView_musicDuration.setText(formatSongTime(duration));
        holder.textView_musicDuration.setVisibility(duration != 0 ? View.VISIBLE : View.GONE);

        // Offline rows never show download controls, so no Fetch lookup is made for them.
        if (playlistType == PlaylistType.Offline) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.textView_downloadProgress.setVisibility(View.GONE);
        } else {
            // Looks up Fetch downloads whose tag is this file path, the tag downloadSong sets. The
            // answer arrives later through the callback.
            fetch.getDownloadsByTag(songPath, downloadList -> {
                // The row may have been rebound to another song before the answer came.
                if (!isHolderStillBound(holder, songPath)) return;
                boolean isDownloading = false;
                // Only the first download with this tag is considered. With none, the status
                // counts as NONE.
                Status downloadStatus = downloadList.isEmpty() ? Status.NONE : downloadList.get(0).getStatus();

                isDownloading = downloadStatus == Status.DOWNLOADING || downloadStatus == Status.QUEUED;

                // The buttons follow the state. A queued or running download hides both; otherwise
                // an existing file shows delete and a missing file shows download.
                holder.downloadButton.setVisibility(isDownloading || file.exists() ? View.GONE : View.VISIBLE);
                holder.deleteButton.setVisibility(isDownloading || !file.exists() ? View.GONE : View.VISIBLE);

                holder.textView_downloadProgress.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
                if (isDownloading) {
                    int progress = downloadList.get(0).getProgress();
                    // A download at 0 percent shows the zero_percent string instead of "0%".
                    String progressLabel = progress > 0 ? progress + "%" : context.getString(R.string.zero_percent);
                    holder.textView_downloadProgress.setText(progressLabel);
                }
            });
        }

        // Unplayable offline tracks, and online tracks while logged out, are faded to 40% opacity.
        // Their click handlers stay in place.
        boolean unavailable = (playlistType == PlaylistType.Offline && !TrackAvailability.isPlayable(context, song))
                || (!isLogged && TrackAvailability.isOnlineUrl(song));
        float trackAlpha = unavailable ? 0.4f : 1.0f;
        holder.textView_song.setAlpha(trackAlpha);
        holder.textView_catname.setAlpha(trackAlpha);
        holder.textView_musicDuration.setAlpha(trackAlpha);
        holder.imageView.setAlpha(trackAlpha);

        try {
            // Cover art comes from the item at the holder's current adapter position, resized to
            // 300x300. A null or empty URL, or any exception, leaves the placeholder drawable.
            String imageUrl = arrayList.get(holder.getAbsoluteAdapterPosition()).getImageBig();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso.get()
                        .load(imageUrl)
                        .resize(300, 300)
                        .placeholder(R.drawable.placeholder_song)
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.placeholder_song);
            }
        } catch (Exception e) {
            holder.imageView.setImageResource(R.drawable.placeholder_song);
            e.printStackTrace();
        }

        // The equalizer replaces the cover only while the player is playing and the queue entry at
        // playPos has this song's id. The bounds checks keep a stale playPos from indexing outside
        // the queue.
        if (PlayerService.getIsPlaying()
                && Constant.playPos >= 0
                && Constant.playPos < Constant.arrayList_play.size()
                && Constant.arrayList_play.get(Constant.playPos).getId().equals(arrayList.get(holder.getAbsoluteAdapterPosition()).getId())) {
            holder.imageView.setVisibility(View.GONE);
            holder.equalizer.setVisibility(View.VISIBLE);
            holder.equalizer.animateBars();
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.equalizer.setVisibility(View.GONE);
            holder.equalizer.stopBars();
        }

        holder.textView_catname.setText(arrayList.get(holder.getAbsoluteAdapterPosition()).getArtist());

        // The download handler keeps the Song captured at bind time, so a rebind installs a new
        // handler for the new song.
        holder.downloadButton.setOnClickListener(view -> downloadSong(holder, song));
        holder.deleteButton.setOnClickListener(view -> {
            // Rows are not rebound after a removal, so read the current position at click time
            int adapterPosition = holder.getAbsoluteAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                deleteSong(adapterPosition, songPath);
            }
        });

        // The click reports the song's index in fullArrayList, so during a search the host still
        // gets the position in the unfiltered list.
        holder.constraintLayout.setOnClickListener(view -> {
            try {
                recyclerClickListener.onClick(getPosition(arrayList.get(holder.getAbsoluteAdapterPosition()).getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        holder.imageView_option.setOnClickListener(view -> {
            try {
                openOptionPopUp(holder, holder.imageView_option, holder.getAbsoluteAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Item ids are row positions, so an item's id changes whenever rows before it are removed or
     * filtered out.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * All rows use the same layout, so there is a single view type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Linear search for the first song with this id. When none matches it returns 0, the same as a
     * match on the first song.
     */
    private int getPosition(String id) {
        int pos = 0;
        for (int i = 0; i < fullArrayList.size(); i++) {
            if (id.equals(fullArrayList.get(i).getId())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * A Vk delete goes ahead only after listener.checkPermissions returns true and the user
     * confirms the dialog. A denied permission returns before any refresh.
     */
    private void deleteSong(int adapterPosition, String songPath) {
        if (playlistType == PlaylistType.Vk) {
            boolean hasPermission = listener.checkPermissions();
            if (!hasPermission) return;

            openDeleteDialog(adapterPosition, songPath);
        } else {
            deleteOfflineSong(adapterPosition);
        }
        notifyItemChanged(adapterPosition);
    }

    private void deleteOfflineSong(int adapterPosition) {
        // The id is read before the item is removed from the list. While filtered, the full list
        // loses the song too, so it does not come back when the search changes.
        dbHelper.removeFromPlayList(arrayList.get(adapterPosition).getId(), true);
        if (fullArrayList != arrayList) fullArrayList.remove(arrayList.get(adapterPosition));
        arrayList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        // The host hears about the removal before the play queue is rebuilt below.
        listener.onRemoveClick();
        Toast.makeText(context, context.getString(R.string.remove_from_playlist), Toast.LENGTH_SHORT).show();

        // The play queue is rebuilt from the full list, not the filtered rows, and only when it was
        // filled from this same source. It is left untouched once the full list is empty.
        if (fullArrayList.size() > 0 && Constant.addedFrom.equals(addedFrom)) {
            // The currently playing id is taken from the queue before the queue is cleared. With
            // an out-of-range playPos it stays an empty string and so matches no song.
            String curId = "";
            if (Constant.playPos >= 0 && Constant.playPos < Constant.arrayList_play.size()) {
                curId = Constant.arrayList_play.get(Constant.playPos).getId();
            }

            Constant.arrayList_play.clear();
            Constant.arrayList_play.addAll(fullArrayList);
            Constant.addedFrom = addedFrom;
            Constant.isNewAdded = true;
            String finalCurId = curId;

            try {
                // Finds the playing song in the rebuilt queue. -1 means it is gone, usually
                // because it was the song just removed.
                int curPos = IntStream.range(0, Constant.arrayList_play.size())
                        .filter(i -> Objects.equals(Constant.arrayList_play.get(i).getId(), finalCurId))
                        .findFirst().orElse(-1);

                boolean needToPlayNewSong = curPos == -1;
                if (needToPlayNewSong) {
                    // Falls back to the previous index, e.g. a removed song playing at index 4
                    // gives playPos 3, and index 0 stays 0. The player then starts playback there.
                    curPos = Constant.playPos > 0 ? Constant.playPos - 1 : 0;
                }

                Constant.playPos = curPos;
                new PlaylistChangedMessage().send();

                // UPDATE_LIST keeps the current track and only refreshes the player's list, while
                // ACTION_PLAY starts the song at the new playPos.
                String action = needToPlayNewSong ? "action.ACTION_PLAY" : "action.UPDATE_LIST";
                Intent intent = new Intent(context, PlayerService.class);
                intent.setAction(action);
                PlayerService.startPlayerService(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checks the visible list, so a search whose results all get removed also reports zero
        // items while fullArrayList may still hold songs.
        if (arrayList.isEmpty()) {
            recyclerClickListener.onItemZero();
        }
    }

    /**
     * pos is the holder position at the moment of the click. The menu items used below are shown
     * or hidden by type, playlistType, network state, whether the YouTube app is installed and
     * whether the file exists.
     */
    private void openOptionPopUp(MyViewHolder holder, ImageView imageView_option, int pos) {
        Song song = arrayList.get(pos);
        String songPath = song.getAudioFileName();
        File file = new File(songPath);

        PopupMenu popup;
        if (methods.isDarkMode()) {
            popup = new PopupMenu(new ContextThemeWrapper(context, R.style.PopupMenuDark), imageView_option);
        } else {
            popup = new PopupMenu(new ContextThemeWrapper(context, R.style.PopupMenuLight), imageView_option);
        }
        popup.getMenuInflater().inflate(R.menu.popup_song, popup.getMenu());

        // In a playlist the add-to-playlist entry becomes Remove, and adding to the queue is
        // hidden.
        if (type.equals("playlist")) {
            popup.getMenu().findItem(R.id.popup_add_song).setTitle(context.getString(R.string.remove));
            popup.getMenu().findItem(R.id.popup_add_queue).setVisible(false);
        }

        if (!Constant.isOnline) {
            popup.getMenu().findItem(R.id.popup_add_queue).setVisible(false);
        }

        if (!methods.isYoutubeAppInstalled()) {
            popup.getMenu().findItem(R.id.popup_youtube).setVisible(false);
        }

        // Download is offered only for Vk songs whose file is missing. The add or remove entry
        // appears for offline songs and for Vk songs whose file exists.
        popup.getMenu().findItem(R.id.popup_download).setVisible(playlistType == PlaylistType.Vk && !file.exists());
        popup.getMenu().findItem(R.id.popup_add_song).setVisible(playlistType == PlaylistType.Offline || (playlistType == PlaylistType.Vk && file.exists()));

        popup.setOnMenuItemClickListener(menuItem -> {
            int id = menuItem.getItemId();
            if (id == R.id.popup_add_song) {
                if ("playlist".equals(type)) {
                    // Remove clicks the row's delete button, so it follows the same
                    // offline-removal or Vk file-deletion path as that button.
                    holder.deleteButton.performClick();
                } else {
                    methods.showBottomSheetAddToPlaylist(arrayList.get(pos), true);
                }
            } else if (id == R.id.popup_add_queue) {
                // The song is appended both to the shared queue list and to the player service's
                // media sources, keeping the two in the same order.
                Constant.arrayList_play.add(arrayList.get(pos));
                PlayerService.getInstance().addMediaSource(Uri.parse(arrayList.get(pos).getUrl()));
                new PlaylistChangedMessage().send();
                Toast.makeText(context, context.getString(R.string.add_to_queue), Toast.LENGTH_SHORT).show();
            } else if (id == R.id.popup_youtube) {
                // Opens a search for the song title in the YouTube app. FLAG_ACTIVITY_NEW_TASK
                // lets the context start it even when it is not an Activity.
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.setPackage("com.google.android.youtube");
                intent.putExtra("query", arrayList.get(pos).getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (id == R.id.popup_share) {
                methods.shareSong(arrayList.get(pos), true);
            } else if (id == R.id.popup_download) {
                holder.downloadButton.performClick();
            } else if (id == R.id.search && listener != null) {
                listener.onSearch(song.getArtist());
            }

            // Returning true marks every menu click as handled, including ids none of the branches
            // match.
            return true;
        });
        popup.show();
    }

    /**
     * On confirmation the file is scanned and deleted directly. If that throws, the position and
     * exception go to listener.onDelete together with codes 11 and 12, which come back through
     * onActivityResult.
     */
    private void openDeleteDialog(int adapterPosition, String songPath) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.ThemeDialog);
        dialog.setTitle(context.getString(R.string.delete));
        dialog.setMessage(context.getString(R.string.sure_delete));
        dialog.setPositiveButton(context.getString(R.string.delete), (dialogInterface, i) -> {
            currentDeletePosition = adapterPosition;
            try {
                ContentResolver resolver = context.getContentResolver();
                new SingleMediaScan(context, new File(songPath)).execute();
                if (AudioFileDeletion.execute(resolver, songPath) == 1) {
                    Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                    new VkSavedSongsUpdatedMessage().send();
                } else {
                    Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                listener.onDelete(currentDeletePosition, exception, 11, 12);
            }
            notifyItemChanged(adapterPosition);
        });
        dialog.show();
    }

    /**
     * Whether {@code holder} still shows the song addressed by {@code filePath}.
     * Used to guard RecyclerView-recycling-unsafe callbacks (download progress/completion delivered
     * asynchronously by Fetch can outlive the view they were launched from).
     */
    private boolean isHolderStillBound(MyViewHolder holder, String filePath) {
        // The binding position, not the absolute one, is checked against arrayList. A position
        // past its end after a filter counts as unbound.
        int pos = holder.getBindingAdapterPosition();

        if (pos == RecyclerView.NO_POSITION || pos >= arrayList.size()) {
            return false;
        } else {
            Song song = this.arrayList.get(pos);
            return song != null && filePath.equals(song.getAudioFileName());
        }
    }

    private void downloadSong(MyViewHolder holder, Song song) {
        // Without permission nothing changes in the row.
        boolean hasPermission = listener.checkPermissions();
        if (!hasPermission) return;

        String songPath = song.getAudioFileName();

        // The row switches to 0% at once, before Fetch answers, so the user cannot start a second
        // download from the same row.
        holder.textView_downloadProgress.setVisibility(View.VISIBLE);
        holder.textView_downloadProgress.setText(R.string.zero_percent);
        holder.downloadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        MyUtils.Toast(context, context.getString(R.string.wait_download));

        // The file path is both the download target and the tag, which lets onBindViewHolder find
        // this download again after the row is recycled.
        Request request = new Request(song.getUrl(), songPath);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setTag(songPath);

        // A listener is added only after the enqueue succeeds, one per download. It removes itself
        // on its own download's error, cancel, delete or completion, so listeners do not pile up
        // on the shared Fetch instance.
        fetch.enqueue(request, updatedRequest -> {
            FetchListener fetchListener = new FetchListener() {
                @Override
                public void onWaitingNetwork(@NonNull Download download) {
                }

                @Override
                public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {

                }

                @Override
                public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                    // Every listener on the shared Fetch instance receives the events of all
                    // downloads, so each callback ignores ids other than its own request's.
                    if (request.getId() != download.getId()) return;
                    fetch.removeListener(this);

                    if (isHolderStillBound(holder, songPath)) {
                        holder.textView_downloadProgress.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }

                    // Removes every failed download record from Fetch, not only this one.
                    fetch.deleteAllWithStatus(Status.FAILED);
                }

                @Override
                public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {

                }

                @Override
                public void onAdded(@NonNull Download download) {
                }

                @Override
                public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

                }

                @Override
                public void onCompleted(@NonNull Download download) {
                    // Runs the completion in onProgress, also when no progress event reported 100.
                    onProgress(download, 0, 0);
                }

                @Override
                public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                    if (request.getId() != download.getId()) {
                        return;
                    }

                    // Builds the label from Fetch's progress, e.g. "42%".
                    int progress = download.getProgress();
                    String progressText = progress + "%";

                    boolean isBound = isHolderStillBound(holder, songPath);
                    if (isBound) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.deleteButton.setVisibility(View.GONE);
                        holder.textView_downloadProgress.setVisibility(View.VISIBLE);
                        holder.textView_downloadProgress.setText(progressText);
                    }

                    // Completion is handled here once the download is completed, whether a
                    // progress event or onCompleted brings it. The listener is removed first so a
                    // further event cannot repeat the completion work.
                    if (download.getStatus() == Status.COMPLETED) {
                        fetch.removeListener(this);

                        if (isBound) {
                            holder.textView_downloadProgress.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                        }

                        // The host is told about the download even when the row now shows another
                        // song.
                        listener.onSongDownloaded();

                        // Save song metadata and scan the file in the background
                        BackgroundExecutor.submit(() -> markSongAsDownloaded(songPath, song));

                        // Notify subscribers about the new download
                        new VkSavedSongsUpdatedMessage().send();

                        // Let the interstitial trigger count the completed download
                        if (context instanceof Activity) {
                            InterstitialDownloadTrigger.onDownloadCompleted((Activity) context);
                        }
                    }
                }

                @Override
                public void onPaused(@NonNull Download download) {

                }

                @Override
                public void onResumed(@NonNull Download download) {

                }

                @Override
                public void onCancelled(@NonNull Download download) {
                    if (request.getId() != download.getId()) return;
                    fetch.removeListener(this);
                }

                @Override
                public void onRemoved(@NonNull Download download) {

                }

                @Override
                public void onDeleted(@NonNull Download download) {
                    if (request.getId() != download.getId()) return;
                    fetch.removeListener(this);
                }
            };

            fetch.addListener(fetchListener);
        }, error -> {
            // Enqueue failed, so no listener was added. The row goes back to its download button
            // and the user gets a failure toast.
            if (isHolderStillBound(holder, songPath)) {
                holder.textView_downloadProgress.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }

            fetch.deleteAllWithStatus(Status.FAILED);
            MyUtils.Toast(context, context.getString(R.string.downloading_failed));
        });
    }

    /**
     * Called on a background thread after a song file has been downloaded.
     * Writes song metadata to mediaPreferences and triggers a media scan.
     */
    private void markSongAsDownloaded(String songPath, Song song) {
        Log.d("VK adapter", "Song " + song.getTitle() + " downloaded to file " + songPath);

        // The keys are the file path plus a suffix. The duration saved here is what
        // onBindViewHolder shows when a Song has no duration. apply() writes in the background
        // without waiting.
        mediaPreferences.edit()
                .putString(songPath + "_name", song.getTitle())
                .putString(songPath + "_artist", song.getArtist())
                .putString(songPath + "_image", song.getImageBig())
                .putInt(songPath + "_duration", song.getDuration())
                .apply();

        new SingleMediaScan(context, new File(songPath)).execute();
    }

    /**
     * A single NameFilter is created on first use and reused for every later search.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }

        return filter;
    }

    /**
     * Close dbhelper to release database locks.
     */
    public void closeDatabase() {
        // Any exception from closing is only logged, so the adapter's owner can call this during
        // teardown without a try block.
        try {
            this.dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline rows come from the database playlist and can be removed from it. Vk rows can be
     * downloaded to and deleted from local storage.
     */
    public enum PlaylistType {
        Offline,
        Vk
    }

    /*
     * class for filter search by user
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Matching is a case-insensitive substring test on the title, using the default locale
            // for lowercasing.
            String charString = query.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (!charString.isEmpty()) {
                ArrayList<Song> arrayFilterPlayList = new ArrayList<>();
                int n = fullArrayList.size();
                for (int i = 0; i < n; i++) {
                    String title = fullArrayList.get(i).getTitle();
                    if (title.toLowerCase().contains(charString)) {
                        arrayFilterPlayList.add(fullArrayList.get(i));
                    }
                }
                results.count = arrayFilterPlayList.size();
                results.values = arrayFilterPlayList;
            } else {
                // An empty query returns fullArrayList itself, not a copy, so arrayList and
                // fullArrayList are again the same object. deleteOfflineSong relies on that
                // identity check.
                synchronized (this) {
                    results.values = fullArrayList;
                    results.count = fullArrayList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // arrayList is replaced by the filter result, and the whole list is redrawn because
            // the rows may differ at any position.
            arrayList = (ArrayList<Song>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up every row view once when the holder is created, so binding does not search the
     * layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_song, textView_catname, textView_downloadProgress;
        TextView textView_musicDuration;
        ConstraintLayout constraintLayout;
        ImageView imageView_option, imageView;
        RelativeLayout rl_native_ad;
        EqualizerView equalizer;
        ImageView deleteButton, downloadButton;

        MyViewHolder(View itemView) {
            super(itemView);

            constraintLayout = itemView.findViewById(R.id.ll_songlist);
            rl_native_ad = itemView.findViewById(R.id.rl_native_ad);
            textView_song = itemView.findViewById(R.id.tv_songlist_name);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            textView_catname = itemView.findViewById(R.id.tv_songlist_cat);
            imageView = itemView.findViewById(R.id.iv_songlist);
            imageView_option = itemView.findViewById(R.id.iv_songlist_option);
            textView_musicDuration = itemView.findViewById(R.id.musicDuration);
            textView_downloadProgress = itemView.findViewById(R.id.download_progress_view);
            deleteButton = itemView.findViewById(R.id.delete_button);
            downloadButton = itemView.findViewById(R.id.download_button);

        }
    }
}
