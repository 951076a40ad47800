/*
 * Shows a fixed list of stickers in a RecyclerView and reports taps to the StickerSelectListener
 * given at construction. The constructor copies the stickers into the adapter's own list, so later
 * changes to the caller's collection do not reach it. For each position, onBindViewHolder resizes
 * the holder to the row height, loads the sticker's image, sets the VIP badge and swaps in a click
 * listener for that sticker. StickerViewHolder looks up its views once and is only created and
 * filled here.
 */
package com.daltaro.composer.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.Sticker;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Horizontal row of the tray's stickers, each shown at the same height with its own aspect ratio.
 */
public class StickerTrayAdapter extends RecyclerView.Adapter<StickerTrayAdapter.StickerViewHolder> {

    /**
     * Filled only in the constructor, so getItemCount and the positions handed to onBindViewHolder
     * always index the same list.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final StickerSelectListener selectListener;
    /**
     * Set as the layout height, in pixels, of every sticker view.
     */
    private final int previewHeight;

    public StickerTrayAdapter(Collection<Sticker> stickers, StickerSelectListener selectListener, int previewHeight) {
        this.stickers.addAll(stickers);
        this.selectListener = selectListener;
        this.previewHeight = previewHeight;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item itself; the parent is still
        // passed so the layout's params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_tray_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final Sticker sticker = stickers.get(position);
        // Done on every bind because a recycled holder still carries the previous sticker's width.
        holder.resize(sticker, previewHeight);
        ImageLoader.loadUrl(sticker.getUrl(), holder.stickerView);
        // Set both ways because holders are recycled; setting only VISIBLE would leave the badge
        // on a later non-VIP sticker.
        holder.vipBadge.setVisibility(sticker.isVip() ? View.VISIBLE : View.GONE);
        // Replaced on every bind, so a recycled holder reports the sticker it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onStickerSelected(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView stickerView;
        private final View vipBadge;

        private StickerViewHolder(View itemView) {
            super(itemView);
            stickerView = (SimpleDraweeView) itemView.findViewById(R.id.sticker_view);
            vipBadge = itemView.findViewById(R.id.sticker_vip_badge);
        }

        /**
         * Keeps the sticker's aspect ratio at the row height; a sticker without a size is square.
         */
        private void resize(Sticker sticker, int height) {
            ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
            layoutParams.height = height;
            // Multiplies before dividing to keep precision under integer division: a 300×150
            // sticker at height 100 gives 300 * 100 / 150 = 200. A zero or negative size falls
            // back to width = height.
            layoutParams.width = sticker.getWidth() > 0 && sticker.getHeight() > 0
                    ? sticker.getWidth() * height / sticker.getHeight()
                    : height;
            stickerView.setLayoutParams(layoutParams);
        }
    }

    public interface StickerSelectListener {

        /**
         * Called with the sticker bound to the tapped item.
         */
        void onStickerSelected(Sticker sticker);
    }
}
