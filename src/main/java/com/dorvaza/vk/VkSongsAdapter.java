/*
 * Binds a list of SubjectData tracks to song rows and handles each row's download, delete, My
 * Music and play actions. Downloads use Fetch with the file path as tag; each enqueue adds a
 * listener that filters by request id and updates the row only while its holder still shows that
 * file. Deletes remove the file, tell the host and playlists and, in the Saved tab, may rebuild
 * the shared play queue; a delete that throws finishes in onActivityResult. Taps turn the list
 * into the shared queue and start playback, and EventBus handlers refresh rows or purge running
 * downloads.
 */
package com.dorvaza.vk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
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
import com.dorvaza.message.AppClosedMessage;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.OfflineMusicActivityOpenedMessage;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.message.PlaylistSongRemovedMessage;
import com.dorvaza.message.VkMyMusicChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.PlayerService;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.AudioFileDeletion;
import com.dorvaza.utils.BackgroundExecutor;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.InterstitialDownloadTrigger;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.SingleMediaScan;
import com.dorvaza.vk.utils.MyUtils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VkSongsAdapter extends RecyclerView.Adapter<VkSongsAdapter.SongViewHolder> {

    /**
     * Tab this adapter serves. It decides which My Music buttons appear, whether Remove deletes
     * without a dialog (Saved), and whether a delete may rewrite the play queue.
     */
    private final VkFragment.Tab type;
    /**
     * Kept by reference, not copied, so changes the host makes are what positions, notify calls
     * and listener callbacks refer to.
     */
    private final ArrayList<SubjectData> arrayList;
    private final Context context;
    /**
     * The 'media' preferences, where markSongAsDownloaded stores display data under keys built
     * from the downloaded file path.
     */
    private final SharedPreferences mediaPreferences;
    /**
     * Every enqueue, tag lookup and purge in this adapter goes through this instance, configured
     * to run at most three downloads at once.
     */
    private final Fetch fetch;
    private final VkSongsAdapterListener vkSongsAdapterListener;
    /**
     * Row of the latest delete attempt. It is set before the listener's onDelete runs, because
     * onActivityResult reads it when the host reports back.
     */
    private int currentDeletePosition;
    /**
     * Set only when a delete throws and the host is asked to resolve it; onActivityResult
     * dereferences it and clears it after a RESULT_OK.
     */
    private Supplier<SongViewHolder> currentDeletedSongHolder;
    /**
     * Written by subjectDataToSongList for the row it is asked to mark. onSongSelected reads it
     * to place playPos.
     */
    private Song currentSong;
    private static final int DOWNLOAD_CONCURRENT_LIMIT = 3;
    /**
     * 'vk' joined with type's string form. It is written to Constant.addedFrom, and onSongDeleted
     * compares against it to tell whether the current queue came from this tab.
     */
    private final String ADDED_FROM;

    /**
     * Mirrors a My Music add or remove into MyMusicIdsHolder for the id stored under UserID in
     * 'mysettings'. With no stored id it does nothing, and any exception is printed and dropped,
     * so the button click still finishes its UI update.
     */
    private void updateMyMusicIdsHolderOptimistic(long audioId, boolean isAdding) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            String userId = prefs.getString("UserID", "");
            if (userId == null || userId.isEmpty()) return;
            if (isAdding) {
                MyMusicIdsHolder.add(context.getApplicationContext(), userId, audioId);
            } else {
                MyMusicIdsHolder.remove(context.getApplicationContext(), userId, audioId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from the adapter to its host. The two My Music hooks have empty defaults; the
     * other methods must be implemented.
     */
    public interface VkSongsAdapterListener {

        /**
         * Asked before each download or remove; false aborts that action with no feedback from the
         * adapter.
         */
        boolean checkPermissions();

        /**
         * Receives a delete that threw, with the row position and request codes 11 and 12, which
         * onActivityResult later handles.
         */
        void onDelete(int pos, Exception e, int removeReq, int deleteReq);

        /**
         * Called by onSongDeleted with the deleted row's position, before playlists and the play
         * queue are updated from the list.
         */
        void onRemoveButtonClick(int position);

        /**
         * Called when a download reaches 100%, with the position the row had when the download was
         * started.
         */
        void onSongDownloaded(int musicPosition);

        /**
         * Receives the artist of the row whose popup Search item was tapped.
         */
        void onSearch(String artist);

        default void onAddToMyMusic(SubjectData subjectData) {
        }

        default void onRemoveFromMyMusic(SubjectData subjectData) {
        }

    }

    /**
     * Stores the list and listener as given, opens the 'media' preferences and builds the Fetch
     * configuration with the concurrent limit.
     */
    public VkSongsAdapter(Context context, ArrayList<SubjectData> arrayList, VkFragment.Tab type, VkSongsAdapterListener vkSongsAdapterListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.type = type;
        this.vkSongsAdapterListener = vkSongsAdapterListener;
        mediaPreferences = context.getSharedPreferences("media", Context.MODE_PRIVATE);

        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this.context)
                .setDownloadConcurrentLimit(DOWNLOAD_CONCURRENT_LIMIT)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        ADDED_FROM = "vk" + type;
    }

    /**
     * Completes a delete that was handed to the host. Code 11 treats the file as already gone and
     * runs onSongDeleted. Code 12 scans the file, retries AudioFileDeletion and treats 1 as
     * success; any other result or exception keeps the row and rebinds it. A RESULT_OK with either
     * code must follow an onDelete call, since currentDeletedSongHolder is dereferenced.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                SongViewHolder holder = currentDeletedSongHolder.get();
                // Read before onSongDeleted, so the message carries the deleted item even if the
                // host changes the list during that call.
                SubjectData item = arrayList.get(currentDeletePosition);
                onSongDeleted(holder, currentDeletePosition);
                Toast.makeText(context, context.getResources().getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                new VkSavedSongsUpdatedMessage(item, false).send();
            } else if (requestCode == 12) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    String filename = arrayList.get(currentDeletePosition).getAudioFileName();
                    new SingleMediaScan(context, new File(filename)).execute();
                    int result = AudioFileDeletion.execute(contentResolver, filename);
                    Toast.makeText(context, "Попытка удаления", Toast.LENGTH_SHORT).show();
                    SongViewHolder holder = currentDeletedSongHolder.get();
                    // A result of 1 counts as the file removed; anything else shows an error and
                    // rebinds the row to its previous state.
                    if (result == 1) {
                        SubjectData item = arrayList.get(currentDeletePosition);
                        onSongDeleted(holder, currentDeletePosition);
                        Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                        new VkSavedSongsUpdatedMessage(item, false).send();
                    } else {
                        Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                        notifyItemChanged(currentDeletePosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                    notifyItemChanged(currentDeletePosition);
                }
            }
            currentDeletedSongHolder = null;
        }
    }

    /**
     * Passes the consumer the tags of downloads in DOWNLOADING status. Each request is tagged with
     * its file path, so these are target paths. The list arrives later through Fetch's callback,
     * and queued downloads are not included.
     */
    public void getDownloadingSongsPath(Consumer<List<String>> consumer) {
        fetch.getDownloadsWithStatus(Status.DOWNLOADING, downloads -> {
            List<String> downloadingSongsPath =
                    downloads.stream()
                            .map(Download::getTag)
                            .collect(Collectors.toList());
            consumer.accept(downloadingSongsPath);
        });
    }

    /**
     * Ids equal positions, so they shift when rows are inserted or removed and do not identify a
     * song.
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
     * Caches a row's views. Every visibility is rewritten on each bind, because a recycled holder
     * keeps whatever state the previous song left.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {

        final ImageView downloadButton;
        final ImageView removeButton;
        final TextView percentProgress;
        final TextView titleView;
        final TextView durationView;
        final TextView subtitleView;
        final RoundedImageView imageView;
        final EqualizerView equalizerView;
        final ImageView moreButton;
        final ImageView addMyMusicButton;
        final ImageView removeMyMusicButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            downloadButton = itemView.findViewById(R.id.button6);
            removeButton = itemView.findViewById(R.id.button666);
            percentProgress = itemView.findViewById(R.id.textView5);
            titleView = itemView.findViewById(R.id.title);
            durationView = itemView.findViewById(R.id.musicDuration);
            subtitleView = itemView.findViewById(R.id.musicSubtitle);
            imageView = itemView.findViewById(R.id.list_image);
            equalizerView = itemView.findViewById(R.id.equalizer_view_off);
            moreButton = itemView.findViewById(R.id.more_btn);
            addMyMusicButton = itemView.findViewById(R.id.iv_add_my_music);
            removeMyMusicButton = itemView.findViewById(R.id.iv_remove_my_music);

        }

    }

    /**
     * Shows the row's overflow menu in the dark or light popup theme. Download and Remove appear
     * only when the row's own buttons are visible, and they work by clicking those buttons, so the
     * checks in the button handlers apply. Copy puts the title on the clipboard, and Search passes
     * the artist to the listener.
     */
    private void openOptionPopUp(SongViewHolder holder, SubjectData subjectData) {
        Methods methods = new Methods(context);
        Context wrapper;
        if (methods.isDarkMode()) {
            wrapper = new ContextThemeWrapper(context, R.style.PopupMenuDark);
        } else {
            wrapper = new ContextThemeWrapper(context, R.style.PopupMenuLight);
        }
        PopupMenu popup = new PopupMenu(wrapper, holder.moreButton);
        popup.getMenuInflater()
                .inflate(R.menu.vk_popup_song, popup.getMenu());

        popup.getMenu().findItem(R.id.download)
                .setVisible(holder.downloadButton.getVisibility() == View.VISIBLE);
        popup.getMenu().findItem(R.id.remove)
                .setVisible(holder.removeButton.getVisibility() == View.VISIBLE);
        // Adding to and removing from My Music is handled by the row's own buttons.
        popup.getMenu().findItem(R.id.add_to_my_music).setVisible(false);
        popup.getMenu().findItem(R.id.remove_from_my_music).setVisible(false);

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.download) {
                holder.downloadButton.performClick();
            } else if (item.getItemId() == R.id.remove) {
                holder.removeButton.performClick();
            } else if (item.getItemId() == R.id.copy) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The title serves as both the clip label and its text.
                ClipData clip = ClipData.newPlainText(subjectData.SubjectName, subjectData.SubjectName);
                clipboard.setPrimaryClip(clip);
            } else if (item.getItemId() == R.id.search) {
                if (vkSongsAdapterListener != null) {
                    vkSongsAdapterListener.onSearch(subjectData.SubjectArtist);
                }
            }

            // Returns true for every item, handled or not, so each click counts as consumed.
            return true;
        });
        popup.show();
    }

    /**
     * Turns seconds into minutes:seconds with at least two digits each. For example, 125 gives
     * 02:05, and 3725 gives 62:05, since hours are not split off. Locale.ENGLISH keeps the digits
     * ASCII.
     */
    private String formatSongTime(int duration) {
        int seconds = duration % 60;
        int minutes = duration / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * Reads a local file's length in whole seconds through MediaMetadataRetriever over a
     * FileProvider URI. A missing or empty file, absent metadata or any exception gives 0. For
     * example, a stored '215432' milliseconds becomes 215.
     */
    public int getOfflineSongDuration(String audioFileName) {
        File audioFile = new File(audioFileName);
        if (!audioFile.exists() || audioFile.length() == 0) {
            return 0;
        }
        MediaMetadataRetriever retriever = null;
        try {
            // The authority must match a declared FileProvider, or getUriForFile throws and the
            // method returns 0.
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    audioFile
            );
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, contentUri);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null) {
                return Integer.parseInt(durationStr) / 1000;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // From Q onward the retriever is AutoCloseable, so ResourceCloser closes it; on
                // older releases it is released directly. When creation never happened, the
                // retriever is null on Q and later, ResourceCloser throws, and the empty catch
                // absorbs it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ResourceCloser.close(retriever);
                } else if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inflates the single row layout; getItemViewType returns 0 for every row.
     */
    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vk_song, parent, false);
        return new SongViewHolder(view);
    }

    /**
     * Fills a row and rewires all its listeners on each bind. Download state is looked up
     * asynchronously by file tag, so the callback first checks that the holder still shows the
     * same file. The click handlers read the holder's position when clicked instead of capturing
     * it, so they act on whatever item the row shows by then.
     */
    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        int safePosition = holder.getBindingAdapterPosition();
        SubjectData subjectData = arrayList.get(safePosition);
        String filename = subjectData.getAudioFileName();
        String duration = formatSongTime(subjectData.getDuration());
        // Removes every '_vk.mp3' occurrence from the shown title; SubjectName itself is
        // unchanged.
        String title = subjectData.SubjectName.replace("_vk.mp3", "");
        File file = new File(filename);

        holder.titleView.setText(title);
        if (subjectData.SubjectArtist != null && !subjectData.SubjectArtist.trim().isEmpty()) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subjectData.SubjectArtist);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        holder.durationView.setText(duration);

        // HLS (.m3u8) links are stream-only, so no download UI is shown for them.
        final boolean isHls = subjectData.Link != null && subjectData.Link.contains(".m3u8");
        if (isHls) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            holder.percentProgress.setVisibility(View.GONE);
        } else {
            // Looks up downloads by the same path that processDownloading sets as tag; only the
            // first match is used.
            fetch.getDownloadsByTag(filename, downloads -> {
                if (!isHolderStillBound(holder, filename)) {
                    return;
                }
                // A row counts as downloading when its first tagged download is DOWNLOADING or
                // QUEUED. An empty result maps to NONE, which matches neither.
                boolean isDownloading =
                        Stream.of(Status.DOWNLOADING, Status.QUEUED)
                                .anyMatch(x -> x == (downloads.isEmpty() ? Status.NONE : downloads.get(0).getStatus()));
                // While downloading, only the percent text shows. Otherwise an existing file shows
                // Remove and a missing file shows Download. For example, no download and no file
                // gives Download visible, with Remove and percent hidden.
                holder.downloadButton.setVisibility(isDownloading || file.exists() ? View.GONE : View.VISIBLE);
                holder.removeButton.setVisibility(isDownloading || !file.exists() ? View.GONE : View.VISIBLE);
                holder.percentProgress.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
                if (isDownloading) {
                    int progress = downloads.get(0).getProgress();
                    // A progress of 0 or less shows the zero_percent string instead of a number.
                    holder.percentProgress.setText(progress > 0 ? progress + "%" : context.getString(R.string.zero_percent));
                }
            });
        }
        // Membership in this package's Constant.addedSongIds, not com.dorvaza.utils.Constant,
        // decides the My Music buttons.
        boolean isActuallyAdded = Constant.addedSongIds.contains(subjectData.id);

        // Add shows only on Recommended or Search for songs not in addedSongIds. Remove shows on
        // Home always, and on those two tabs once the song is added. Any other tab, Saved
        // included, shows neither.
        boolean shouldShowAdd = (type == VkFragment.Tab.Recommended || type == VkFragment.Tab.Search) && !isActuallyAdded;
        boolean shouldShowRemove = type == VkFragment.Tab.Home || ((type == VkFragment.Tab.Recommended || type == VkFragment.Tab.Search) && isActuallyAdded);

        holder.addMyMusicButton.setVisibility(shouldShowAdd ? View.VISIBLE : View.GONE);
        holder.removeMyMusicButton.setVisibility(shouldShowRemove ? View.VISIBLE : View.GONE);

        // Local state changes first: the item flag, the shared id set, then the stored id holder.
        // The buttons are swapped before the listener and the message, so the row updates at once.
        // With a null listener the click does nothing at all.
        holder.addMyMusicButton.setOnClickListener(v -> {
            if (vkSongsAdapterListener != null) {
                subjectData.isAdded = true;
                Constant.addedSongIds.add(subjectData.id);
                updateMyMusicIdsHolderOptimistic(subjectData.id, true);

                holder.addMyMusicButton.setVisibility(View.GONE);
                holder.removeMyMusicButton.setVisibility(View.VISIBLE);

                vkSongsAdapterListener.onAddToMyMusic(subjectData);
                // Sticky, so a subscriber that registers later still gets it; onMyMusicChanged
                // removes it once it has refreshed.
                new VkMyMusicChangedMessage(subjectData, true).sendSticky();
            }
        });

        holder.removeMyMusicButton.setOnClickListener(v -> {
            if (vkSongsAdapterListener != null) {
                subjectData.isAdded = false;
                Constant.addedSongIds.remove(subjectData.id);
                updateMyMusicIdsHolderOptimistic(subjectData.id, false);

                holder.removeMyMusicButton.setVisibility(View.GONE);
                // If we are in Search or Recommended, the item stays in the list
                // but we should now show the Add button because it's no longer in our library.
                if (type == VkFragment.Tab.Search || type == VkFragment.Tab.Recommended) {
                    holder.addMyMusicButton.setVisibility(View.VISIBLE);
                }

                vkSongsAdapterListener.onRemoveFromMyMusic(subjectData);
                new VkMyMusicChangedMessage(subjectData, false).sendSticky();
            }
        });

        // The equalizer replaces the cover when the player is playing and the queue entry at
        // playPos has this song's id. That id is the decimal hash of Link, as
        // subjectDataToSongList builds it. playPos is bounds-checked first, so an empty queue or a
        // negative position falls through to the cover.
        if (PlayerService.getIsPlaying() &&
                com.dorvaza.utils.Constant.playPos >= 0 && com.dorvaza.utils.Constant.playPos < com.dorvaza.utils.Constant.arrayList_play.size()
                && com.dorvaza.utils.Constant.arrayList_play.get(com.dorvaza.utils.Constant.playPos).getId().equals(String.valueOf(subjectData.Link.hashCode()))) {
            holder.imageView.setVisibility(View.GONE);
            holder.equalizerView.setVisibility(View.VISIBLE);
            holder.equalizerView.animateBars();
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.equalizerView.setVisibility(View.GONE);
            holder.equalizerView.stopBars();
        }
        // An empty Image loads the placeholder resource instead, since Picasso rejects an empty
        // path.
        if (!subjectData.Image.isEmpty()) {
            Picasso.get().load(subjectData.Image)
                    .placeholder(R.mipmap.ic_music_lib_grey).error(R.mipmap.ic_music_lib_grey)
                    .resize(150, 150).centerCrop().onlyScaleDown().into(holder.imageView);
        } else {
            Picasso.get().load(R.mipmap.ic_music_lib_grey)
                    .placeholder(R.mipmap.ic_music_lib_grey).error(R.mipmap.ic_music_lib_grey)
                    .resize(150, 150).centerCrop().into(holder.imageView);
        }

        // NO_POSITION means the row is being removed or rebound, so the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            int clickPos = holder.getBindingAdapterPosition();
            if (clickPos == RecyclerView.NO_POSITION) {
                return;
            }
            onSongSelected(clickPos);
        });

        holder.moreButton.setOnClickListener(v -> {
            int clickPos = holder.getBindingAdapterPosition();
            if (clickPos == RecyclerView.NO_POSITION) {
                return;
            }
            openOptionPopUp(holder, arrayList.get(clickPos));
        });
        // The Link is checked again at click time, against the item now at this position, not the
        // one bound earlier.
        holder.downloadButton.setOnClickListener(v -> {
            int currentPos = holder.getBindingAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) {
                return;
            }
            SubjectData currentData = arrayList.get(currentPos);
            if (currentData.Link != null && currentData.Link.contains(".m3u8")) {
                Toast.makeText(context,
                        "Скачивание этого трека недоступно (защищённый поток VK)",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // From here on the handler calls the listener without a null check, so download and
            // remove need a non-null listener.
            boolean permissionGranted = vkSongsAdapterListener.checkPermissions();
            if (!permissionGranted) {
                return;
            }
            String currentFilename = currentData.getAudioFileName();
            onSongDownloading(holder, currentData, currentFilename, currentPos);
        });
        // Permission is asked before the position is checked, so the listener is asked even for a
        // row that is already gone. The Saved tab deletes at once; the other tabs confirm first.
        holder.removeButton.setOnClickListener(v -> {
            boolean permissionGranted = vkSongsAdapterListener.checkPermissions();
            if (!permissionGranted) {
                return;
            }
            int currentPos = holder.getBindingAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) {
                return;
            }
            String currentFilename = arrayList.get(currentPos).getAudioFileName();
            if (type == VkFragment.Tab.Saved) {
                deleteDirectly(holder, currentPos, currentFilename);
            } else {
                openDeleteDialog(holder, currentPos, currentFilename);
            }
        });
    }

    /**
     * Deletes every download whose status is DOWNLOADING, leaving queued ones, and rebinds all
     * rows so their buttons match the new state.
     */
    private void deleteDownloadingSongs() {
        fetch.deleteAllWithStatus(Status.DOWNLOADING);
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage message) {
        notifyDataSetChanged();
    }

    /**
     * Refreshes only the rows that match the changed song, either by a nonzero id or by its Link
     * equal to the row's Link or file name. Every matching row is refreshed. A null item, or no
     * match at all, rebinds everything instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedSongsUpdated(VkSavedSongsUpdatedMessage event) {
        if (event.subjectData == null) {
            notifyDataSetChanged();
            return;
        }
        boolean updated = false;
        for (int i = 0; i < arrayList.size(); i++) {
            SubjectData item = arrayList.get(i);
            // Zero ids are excluded, so two items without an id never match each other.
            boolean idMatch = event.subjectData.id != 0 && item.id != 0 && event.subjectData.id == item.id;
            boolean linkMatch = event.subjectData.Link != null && (event.subjectData.Link.equals(item.Link) || event.subjectData.Link.equals(item.getAudioFileName()));

            if (idMatch || linkMatch) {
                notifyItemChanged(i);
                updated = true;
            }
        }
        if (!updated) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sticky delivery lets a change sent before registration still refresh this list once;
     * removing the event afterwards keeps later registrations from receiving it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMyMusicChanged(VkMyMusicChangedMessage event) {
        notifyDataSetChanged();
        GlobalBus.getBus().removeStickyEvent(event);
    }

    /**
     * Both app close and the opening of the offline music screen purge running downloads through
     * deleteDownloadingSongs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppClosed(AppClosedMessage event) {
        deleteDownloadingSongs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineMusicActivityOpened(OfflineMusicActivityOpenedMessage event) {
        deleteDownloadingSongs();
    }

    private void onSongDownloading(SongViewHolder holder, SubjectData subjectData,
                                   String filename, int position) {
        processDownloading(holder, subjectData, filename, position);
    }

    /**
     * True only when the holder has a position inside the list and the item there still has this
     * file name. Async callbacks use it so that a recycled holder is left alone. For example, once
     * a holder is rebound from song A to song B, A's download callbacks fail this check.
     */
    private boolean isHolderStillBound(SongViewHolder holder, String filename) {
        int pos = holder.getBindingAdapterPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= arrayList.size()) {
            return false;
        }
        return filename.equals(arrayList.get(pos).getAudioFileName());
    }

    /**
     * Switches the row to 0% at once, then enqueues a request whose target file and tag are both
     * filename. Once the enqueue succeeds, a listener is added. Progress updates the row while it
     * is bound. At 100 the listener removes itself, shows Remove, stores the metadata in the
     * background, notifies the host and subscribers, and calls InterstitialDownloadTrigger when
     * the context is an Activity.
     */
    private void processDownloading(SongViewHolder holder, SubjectData subjectData,
                                    String filename, int position) {
        holder.downloadButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.percentProgress.setText(R.string.zero_percent);
        holder.percentProgress.setVisibility(View.VISIBLE);
        MyUtils.Toast(context, context.getString(R.string.wait_download));
        Request request = new Request(subjectData.Link, filename);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setTag(filename);
        fetch.enqueue(request, updatedRequest -> {
            // Holds the position from when the download began; onSongDownloaded receives this even
            // if the row has moved since.
            int callbackPosition = position;
            FetchListener fetchListener = new FetchListener() {
                @Override
                public void onWaitingNetwork(@NotNull Download download) {
                }

                @Override
                public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
                }

                @Override
                public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                    // A Fetch listener gets events for all downloads, so each handler here first
                    // filters by this request's id.
                    if (request.getId() != download.getId()) {
                        return;
                    }
                    fetch.removeListener(this);
                    if (isHolderStillBound(holder, filename)) {
                        holder.percentProgress.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }
                    // Purges every FAILED download, not only this one.
                    fetch.deleteAllWithStatus(Status.FAILED);
                }

                @Override
                public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {
                }

                @Override
                public void onAdded(@NotNull Download download) {
                }

                @Override
                public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
                }

                // Completion is handled in onProgress at 100; this handler does nothing beyond the
                // id check.
                @Override
                public void onCompleted(@NotNull Download download) {
                    if (request.getId() != download.getId()) {
                        return;
                    }
                }

                @Override
                public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                    if (request.getId() != download.getId()) {
                        return;
                    }
                    int progress = download.getProgress();
                    String text = progress + "%";
                    // Computed once and used for both the progress update and the final button
                    // swap, so both see the same binding.
                    boolean stillBound = isHolderStillBound(holder, filename);
                    if (stillBound) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.removeButton.setVisibility(View.GONE);
                        holder.percentProgress.setVisibility(View.VISIBLE);
                        holder.percentProgress.setText(text);
                    }
                    // Below 100 the handler stops after updating the text. Removing the listener
                    // before the completion steps keeps a repeated 100 event from running them
                    // twice.
                    if (progress != 100) {
                        return;
                    }
                    fetch.removeListener(this);
                    if (stillBound) {
                        holder.percentProgress.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.removeButton.setVisibility(View.VISIBLE);
                    }
                    // The preference writes and the media scan run off the main thread.
                    BackgroundExecutor
                            .submit(() -> markSongAsDownloaded(filename, subjectData));
                    vkSongsAdapterListener.onSongDownloaded(callbackPosition);
                    new VkSavedSongsUpdatedMessage(subjectData, true).send();
                    if (context instanceof Activity) {
                        InterstitialDownloadTrigger.onDownloadCompleted((Activity) context);
                    }
                }

                @Override
                public void onPaused(@NotNull Download download) {
                }

                @Override
                public void onResumed(@NotNull Download download) {
                }

                @Override
                public void onCancelled(@NotNull Download download) {
                    if (request.getId() != download.getId()) {
                        return;
                    }
                    fetch.removeListener(this);
                }

                @Override
                public void onRemoved(@NotNull Download download) {
                }

                @Override
                public void onDeleted(@NotNull Download download) {
                    if (request.getId() != download.getId()) {
                        return;
                    }
                    fetch.removeListener(this);
                }
            };
            fetch.addListener(fetchListener);
        }, error -> {
            if (isHolderStillBound(holder, filename)) {
                holder.percentProgress.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
            fetch.deleteAllWithStatus(Status.FAILED);
            MyUtils.Toast(context, context.getString(R.string.downloading_failed));
        });
    }

    /**
     * Resets the row to Download, then, for a valid position, tells the host, removes the song
     * from every playlist by title and artist, and announces it. In the Saved tab
     * notifyItemRemoved needs onRemoveButtonClick to have taken the item out of the shared list.
     * The queue is rebuilt from the list after that call, and playback moves to another song if
     * the one playing was deleted.
     */
    private void onSongDeleted(SongViewHolder holder, int position) {
        holder.removeButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);

        // A position outside the list stops here, after the buttons are reset.
        if (position < 0 || position >= arrayList.size()) {
            return;
        }

        // Captured before the host callback, which may change the list.
        SubjectData deleted = arrayList.get(position);

        vkSongsAdapterListener.onRemoveButtonClick(position);

        // Also remove from local playlists by title/artist to keep playlists in sync.
        DBHelper tmpDb = new DBHelper(context);
        try {
            tmpDb.removeFromAllPlaylistsByTitleArtist(deleted.SubjectName, deleted.SubjectArtist);
        } finally {
            try {
                tmpDb.close();
            } catch (Exception ignored) {
            }
        }
        new PlaylistSongRemovedMessage(deleted.SubjectName, deleted.SubjectArtist).send();

        // Reflect changes in playback list when needed
        ArrayList<Song> newList = subjectDataToSongList(-1);

        // In the Saved tab the deleted row is removed from the list
        if (type == VkFragment.Tab.Saved) {
            notifyItemRemoved(position);
        }

        // The queue is rewritten only in the Saved tab, only when the current queue was started
        // from this tab, and only if some playable song remains; deleting the last one leaves the
        // queue as it was.
        if (!newList.isEmpty() && type == VkFragment.Tab.Saved && com.dorvaza.utils.Constant.addedFrom.equals(ADDED_FROM)) {

            // The song playing now is read from the queue before it is rewritten, since playback
            // may have moved on from the song selected in this adapter.
            final int oldPlayPos = com.dorvaza.utils.Constant.playPos;
            // A playPos outside the old queue gives a null id, which none of the built songs has,
            // so the fallback below picks a song.
            final String playingId = oldPlayPos >= 0 && oldPlayPos < com.dorvaza.utils.Constant.arrayList_play.size()
                    ? com.dorvaza.utils.Constant.arrayList_play.get(oldPlayPos).getId() : null;

            // 1. Update the global queue
            com.dorvaza.utils.Constant.arrayList_play.clear();
            com.dorvaza.utils.Constant.arrayList_play.addAll(newList);
            com.dorvaza.utils.Constant.addedFrom = ADDED_FROM;
            com.dorvaza.utils.Constant.isNewAdded = true;

            // 2. Notify other components
            new PlaylistChangedMessage().send();

            // 3. Keep or replace the current song
            try {
                // Finds the playing song by id in the rebuilt queue. Gives -1 when it was the
                // deleted song.
                int newCurrentSongIndex = IntStream.range(0, com.dorvaza.utils.Constant.arrayList_play.size())
                        .filter(i -> Objects.equals(com.dorvaza.utils.Constant.arrayList_play.get(i).getId(), playingId))
                        .findFirst()
                        .orElse(-1);

                boolean needToPlayNewSong = newCurrentSongIndex == -1;

                if (needToPlayNewSong) {
                    // Current song was deleted, pick the song before it (or the first one if pos is 0)
                    newCurrentSongIndex = com.dorvaza.utils.Constant.playPos > 0 ? com.dorvaza.utils.Constant.playPos - 1 : 0;
                    currentSong = com.dorvaza.utils.Constant.arrayList_play.get(newCurrentSongIndex);
                }

                // Update the global position
                com.dorvaza.utils.Constant.playPos = newCurrentSongIndex;

                // Send the appropriate command to the player service
                String action = needToPlayNewSong ? "action.ACTION_PLAY" : "action.UPDATE_LIST";
                Intent intent = new Intent(context, PlayerService.class);
                intent.setAction(action);
                PlayerService.startPlayerService(context, intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes with no confirmation, for the Saved tab, and shows no success toast. A result of 1
     * runs onSongDeleted; other results keep the row and rebind it. An exception stores the holder
     * and passes the exception with request codes 11 and 12 to the host, whose answer arrives in
     * onActivityResult.
     */
    private void deleteDirectly(SongViewHolder holder, int position, String filename) {
        currentDeletePosition = position;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            new SingleMediaScan(context, new File(filename)).execute();
            int result = AudioFileDeletion.execute(contentResolver, filename);
            if (result == 1) {
                SubjectData item = arrayList.get(position);
                onSongDeleted(holder, position);
                new VkSavedSongsUpdatedMessage(item, false).send();
            } else {
                Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);
            }
        } catch (Exception exception) {
            currentDeletedSongHolder = () -> holder;
            vkSongsAdapterListener.onDelete(currentDeletePosition, exception, 11, 12);
        }
    }

    /**
     * Performs the same deletion as deleteDirectly behind a confirm dialog, adding a success
     * toast. Position and holder are fixed when the dialog is built, not when Delete is pressed.
     */
    private void openDeleteDialog(SongViewHolder holder, int position, String filename) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.ThemeDialog);
        dialog.setTitle(context.getString(R.string.delete));
        dialog.setMessage(context.getString(R.string.sure_delete));
        dialog.setPositiveButton(context.getString(R.string.delete), (dialogInterface, i) -> {
            currentDeletePosition = position;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                new SingleMediaScan(context, new File(filename)).execute();
                int result = AudioFileDeletion.execute(contentResolver, filename);
                if (result == 1) {
                    SubjectData item = arrayList.get(position);
                    onSongDeleted(holder, position);
                    Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                    new VkSavedSongsUpdatedMessage(item, false).send();
                } else {
                    Toast.makeText(context, context.getString(R.string.error_file_delete), Toast.LENGTH_SHORT).show();
                    notifyItemChanged(position);
                }
            } catch (Exception exception) {
                currentDeletedSongHolder = () -> holder;
                vkSongsAdapterListener.onDelete(currentDeletePosition, exception, 11, 12);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the first app-specific external files directory while external storage is mounted,
     * and otherwise the internal files directory.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0];
            return file.getAbsolutePath();
        } else {
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Plays the tapped row by making the whole list the shared queue. Rows whose local file is
     * missing are left out, so the queue index comes from indexOf on the Song built for this row,
     * not from the row position. For example, with rows 0 to 3, row 1's file missing and row 2
     * tapped, the queue has 3 songs and playPos is 1.
     */
    private void onSongSelected(int musicPosition) {
        // Cleared so that a row left out of the list (its local file is gone) plays nothing.
        currentSong = null;
        ArrayList<Song> dataList = subjectDataToSongList(musicPosition);
        if (dataList.isEmpty() || currentSong == null) {
            return;
        }
        SubjectData subjectData = arrayList.get(musicPosition);
        // Uses the same rule as subjectDataToSongList: a Link starting with 'h' is taken as a
        // remote URL, anything else as a local path.
        com.dorvaza.utils.Constant.isOnline = subjectData.Link.charAt(0) == 'h';
        com.dorvaza.utils.Constant.arrayList_play.clear();
        com.dorvaza.utils.Constant.arrayList_play.addAll(dataList);
        com.dorvaza.utils.Constant.addedFrom = ADDED_FROM;
        com.dorvaza.utils.Constant.isNewAdded = true;
        com.dorvaza.utils.Constant.playPos = dataList.indexOf(currentSong);
        new PlaylistChangedMessage().send();
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        PlayerService.startPlayerService(context, intent);
    }

    /**
     * Builds a Song for each row. A Link starting with 'h' is used as is. Any other Link is a
     * local path, included only if the file exists, and turned into a FileProvider content URI.
     * Each Song's id is the decimal hash of its Link. The Song for musicPosition is stored in
     * currentSong only if it was included; -1 leaves currentSong untouched.
     */
    private ArrayList<Song> subjectDataToSongList(int musicPosition) {
        ArrayList<Song> dataList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            SubjectData subjectData = arrayList.get(i);
            String absolutePath = subjectData.Link;
            if (absolutePath.charAt(0) != 'h') {
                File file = new File(absolutePath);
                if (file.exists()) {
                    try {
                        Uri uri = FileProvider.getUriForFile(
                                context,
                                context.getPackageName() + ".provider",
                                file
                        );
                        Song song = new Song(
                                String.valueOf(subjectData.Link.hashCode()),
                                subjectData.SubjectArtist,
                                uri.toString(),
                                subjectData.Image,
                                subjectData.SubjectName,
                                "",
                                "",
                                "0",
                                "0",
                                "0",
                                false,
                                subjectData.getIsLicensed(),
                                subjectData.getDuration());
                        song.setVkIds(subjectData.id, subjectData.ownerId);
                        dataList.add(song);
                        if (i == musicPosition) {
                            currentSong = song;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Song song = new Song(String.valueOf(subjectData.Link.hashCode()), subjectData.SubjectArtist, absolutePath, subjectData.Image, subjectData.SubjectName, "", "", "0", "0", "0", false, subjectData.getIsLicensed(), subjectData.getDuration());
                song.setVkIds(subjectData.id, subjectData.ownerId);
                dataList.add(song);
                if (i == musicPosition) {
                    currentSong = song;
                }
            }
        }
        return dataList;
    }

    /**
     * Stores the song's name, artist, image and duration in the 'media' preferences under the file
     * path plus '_name', '_artist', '_image' and '_duration', written asynchronously through
     * apply, then scans the file into the media store. For example, path P gives keys P_name and
     * P_duration.
     */
    private void markSongAsDownloaded(String filename, SubjectData subjectData) {
        android.util.Log.d("VK adapter", "Song " + subjectData.SubjectName + " downloaded to file " + filename);
        mediaPreferences.edit()
                .putString(filename + "_name", subjectData.SubjectName)
                .putString(filename + "_artist", subjectData.SubjectArtist)
                .putString(filename + "_image", subjectData.Image)
                .putInt(filename + "_duration", subjectData.duration)
                .apply();
        new SingleMediaScan(context, new File(filename)).execute();
    }

}
