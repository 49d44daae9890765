/*
 * Binds local playlists into tiles that show a title and up to four cover images, filters them by
 * title, and deletes one from its tile's popup menu. The adapter keeps two lists: arrayList, which
 * is the caller's list, and shown, which is what gets drawn. They are the same object until a
 * non-empty filter puts a new list in shown, and an empty query makes them the same again. A
 * delete removes the playlist from DBHelper first, then from both lists, and calls onItemZero once
 * arrayList is empty.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.interfaces.ClickListenerPlayList;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.onlinemp3.databinding.LayoutMyPlaylistBinding;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local playlists. Shows the caller's list itself while no filter is set; a tile's "more"
 * button deletes its playlist.
 */
public class LocalPlaylistAdapter extends RecyclerView.Adapter<LocalPlaylistAdapter.MyViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<OfflinePlaylist> arrayList;
    /**
     * What is drawn and indexed by position: either arrayList itself or a filtered copy set by
     * publishResults.
     */
    private ArrayList<OfflinePlaylist> shown;
    private final ClickListenerPlayList listener;
    /**
     * Passed to DBHelper.removePlayList with each delete.
     */
    private final boolean isOffline;
    private final DBHelper dbHelper;
    private final Methods methods;

    public LocalPlaylistAdapter(Context context, ArrayList<OfflinePlaylist> arrayList, ClickListenerPlayList listener, boolean isOffline) {
        this.context = context;
        this.arrayList = arrayList;
        // shown starts as the caller's own list, so with no filter the caller's list and the drawn
        // rows are one object.
        this.shown = arrayList;
        this.listener = listener;
        this.isOffline = isOffline;
        this.dbHelper = new DBHelper(context);
        this.methods = new Methods(context);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final LayoutMyPlaylistBinding binding;

        MyViewHolder(LayoutMyPlaylistBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutMyPlaylistBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OfflinePlaylist playlist = shown.get(position);
        LayoutMyPlaylistBinding b = holder.binding;
        b.tvMyplaylist.setText(playlist.getTitle());
        List<String> covers = playlist.getPhotoUrls();
        // Each of the four slots takes the cover at its index. A playlist with two covers shows
        // them in slots 0 and 1 and the placeholder in slots 2 and 3. A null list or an empty url
        // also gets the placeholder.
        ImageView[] images = {b.ivMyplaylist1, b.ivMyplaylist2, b.ivMyplaylist3, b.ivMyplaylist4};
        for (int i = 0; i < images.length; i++) {
            String url = covers != null && i < covers.size() ? covers.get(i) : null;
            if (url == null || url.isEmpty()) {
                // Set explicitly so that a recycled view does not keep a cover drawn for a
                // playlist bound to it earlier.
                images[i].setImageResource(R.drawable.placeholder_song);
            } else {
                Picasso.get().load(url).placeholder(R.drawable.placeholder_song).into(images[i]);
            }
        }
        // The position is read at click time through getBindingAdapterPosition, not the bound one,
        // so it stays right after rows above have been removed.
        b.rlMyplaylist.setOnClickListener(v -> listener.onClick(holder.getBindingAdapterPosition()));
        b.ivMoreMyplaylist.setOnClickListener(v -> openOptionPopUp(b.ivMoreMyplaylist, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public OfflinePlaylist getItem(int position) {
        return shown.get(position);
    }

    private void openOptionPopUp(ImageView view, int position) {
        // NO_POSITION comes when the holder is clicked while its item is being removed; no menu is
        // shown then.
        if (position == RecyclerView.NO_POSITION) return;
        // The popup's theme follows the app's dark mode setting.
        Context wrapper = new ContextThemeWrapper(context, methods.isDarkMode() ? R.style.PopupMenuDark : R.style.PopupMenuLight);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.getMenuInflater().inflate(R.menu.popup_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.popup_option_playlist) {
                // position indexes shown, the list on screen, not arrayList.
                OfflinePlaylist playlist = shown.get(position);
                // The row leaves the database before the in-memory lists.
                dbHelper.removePlayList(playlist.getId(), isOffline);
                arrayList.remove(playlist);
                // With no filter, shown is arrayList itself, so the playlist is removed only once.
                // With a filter, it is also taken out of the filtered copy.
                if (shown != arrayList) shown.remove(playlist);
                // Only this one row is animated out; the rows after it shift down by one.
                notifyItemRemoved(position);
                Toast.makeText(context, R.string.frame_playlist_deleted, Toast.LENGTH_SHORT).show();
                // Tested on arrayList, so emptying only a filtered view does not fire it.
                if (arrayList.isEmpty()) listener.onItemZero();
            }
            // Consumes every menu item click, not only the delete.
            return true;
        });
        popup.show();
    }

    /**
     * Closes the adapter's own DBHelper; a failure to close is printed, not thrown.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Lower-cased on both sides, so "Rock" matches a title such as "my rock mix".
                String text = query == null ? "" : query.toString().toLowerCase();
                // A null or empty query hands back arrayList itself, which restores the shared
                // identity the delete path relies on.
                ArrayList<OfflinePlaylist> result = arrayList;
                if (!text.isEmpty()) {
                    result = new ArrayList<>();
                    for (OfflinePlaylist p : arrayList) {
                        if (p.getTitle().toLowerCase().contains(text)) result.add(p);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Runs on the UI thread; it swaps shown and redraws every row.
                shown = (ArrayList<OfflinePlaylist>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
