/*
 * Shows VK playlists in a RecyclerView, each row with a title, a cover image and a more button,
 * and passes clicks back to a VkPlaylistsListener. The adapter stores the caller's list reference
 * and keeps no copy of its own, so the caller changes that list and notifies the adapter itself. A
 * row tap passes the row's current adapter position. The more button opens a themed popup whose
 * single checked entry passes the playlist id and its current index.
 */
package com.dorvaza.vk;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorvaza.data.VkPlaylist;
import com.dorvaza.interfaces.VkPlaylistsListener;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.Methods;

import java.util.List;

public class VkPlaylistsAdapter extends RecyclerView.Adapter<VkPlaylistsAdapter.MyViewHolder> {

    /**
     * Holds the views of one row, looked up once when the row is inflated so binding does not
     * search the view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl;
        TextView textView;
        ImageView imageView, imageView_more;

        MyViewHolder(View view) {
            super(view);
            rl = view.findViewById(R.id.rl_myplaylist);
            textView = view.findViewById(R.id.tv_myplaylist);
            imageView_more = view.findViewById(R.id.iv_more_myplaylist);
            imageView = view.findViewById(R.id.image);
        }
    }

    private final List<VkPlaylist> playlists;
    private final Context context;
    private final VkPlaylistsListener listener;
    private final Methods methods;

    public VkPlaylistsAdapter(Context context, List<VkPlaylist> playlists, VkPlaylistsListener listener) {
        this.playlists = playlists;
        this.context = context;
        this.listener = listener;
        // Methods supplies the column width and the dark-mode flag read during binding and when
        // the popup opens.
        methods = new Methods(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vk_playlist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        holder.textView.setText(playlists.get(position).getTitle());

        try {
            // Index 4 is photo_300 in the order VkPlaylistsRequester builds the list. A playlist
            // without a photo has an empty list, so get(4) throws and the catch loads the
            // placeholder instead.
            Picasso.get().load(Uri.parse(playlists.get(position).getPhotoUrls().get(4)))
                    .resize(300, 300)
                    .placeholder(R.drawable.placeholder_song)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.get().load(R.drawable.placeholder_song)
                    .resize(300, 300)
                    .into(holder.imageView);
        }

        // Each row is as tall as one column is wide.
        int columnWidth = methods.getColumnWidth(2, 5);
        holder.rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, columnWidth));

        // Positions are read when the click happens, not captured at bind time, so a row that has
        // moved since binding reports its current index.
        holder.rl.setOnClickListener(view -> listener.onPlaylistClick(holder.getBindingAdapterPosition()));
        holder.imageView_more.setOnClickListener(view -> openOptionPopUp(holder.imageView_more, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    private void openOptionPopUp(ImageView view, int position) {
        // NO_POSITION means the row was removed or is mid-update, and indexing the list with it
        // would throw.
        if (position == RecyclerView.NO_POSITION) return;
        final String playlistId = playlists.get(position).getId();
        // The popup's style follows the app's dark-mode setting, so the menu matches the current
        // theme.
        Context wrapper = new ContextThemeWrapper(context, (methods.isDarkMode() ? R.style.PopupMenuDark : R.style.PopupMenuLight));
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.getMenuInflater().inflate(R.menu.popup_playlist, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.popup_option_playlist){
                // The playlist is looked up again by id, since the list can change while the menu
                // is showing; a playlist no longer listed is left alone.
                for (int i = 0; i < playlists.size(); i++) {
                    if (playlists.get(i).getId().equals(playlistId)) {
                        listener.onPlaylistPopupMenuClick(playlistId, i);
                        break;
                    }
                }
            }
            // Returning true marks every menu click as handled, including entries other than the
            // one checked.
            return true;
        });

        popup.show();
    }

    /**
     * Reads straight from the list, so a position outside 0 to size - 1 throws
     * IndexOutOfBoundsException.
     */
    public VkPlaylist getPlaylist(int position) throws IndexOutOfBoundsException {
        return playlists.get(position);
    }
}
