/*
 * Provides either zero rows or one promo row to a RecyclerView. The visible flag controls both
 * getItemCount and the insert or remove notification sent when it changes. Each bound row sends
 * taps to the listener given at construction.
 */
package com.dorvaza.vk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.R;

/**
 * Single-item promo header for the snippets screen. Shown or hidden via
 * {@link #setVisible(boolean)}; when hidden the adapter contributes no items.
 */
public class SnippetsPromoAdapter extends RecyclerView.Adapter<SnippetsPromoAdapter.PromoVH> {

    public interface OnPromoClickListener {
        void onPromoClick();
    }

    private final OnPromoClickListener listener;
    /**
     * The adapter starts visible, so it reports one item before setVisible is ever called.
     */
    private boolean visible = true;

    public SnippetsPromoAdapter(@NonNull OnPromoClickListener listener) {
        this.listener = listener;
    }

    /** Toggle visibility — when {@code false} the adapter contributes 0 items. Does nothing if unchanged. */
    public void setVisible(boolean visible) {
        // Returning early keeps the adapter from announcing an insert or removal that did not
        // happen, which would put the RecyclerView out of step with getItemCount.
        if (this.visible == visible) return;
        // The flag is updated before notifying, so getItemCount already returns the new count when
        // the RecyclerView asks.
        this.visible = visible;
        if (visible) {
            notifyItemInserted(0);
        } else {
            notifyItemRemoved(0);
        }
    }

    @NonNull
    @Override
    public PromoVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_snippets_promo, parent, false);
        return new PromoVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoVH holder, int position) {
        // The click handler is set again on every bind, so a reused holder always calls this
        // adapter's listener.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onPromoClick();
        });
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    static class PromoVH extends RecyclerView.ViewHolder {
        PromoVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
