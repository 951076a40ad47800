/*
 * Feeds a horizontal gif list in which position 0 is a header row backed by a placeholder GifImage
 * and every later position is a gif preview. Binding a preview sizes it to a fixed height while
 * keeping the gif's aspect ratio, shows its progress bar, starts loading the webp variant, and
 * attaches a click listener that passes the bound gif to the shared GifSelectListener. addGifs
 * appends further pages without notifying, so the caller must trigger a refresh itself.
 */
package com.daltaro.composer.gif;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.GifImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GifSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ENTRY = 0;

    private List<GifImage> gifs;
    private int previewHeight;
    private GifViewHolder.GifSelectListener clickCallback;

    public GifSearchAdapter(Collection<GifImage> gifs, GifViewHolder.GifSelectListener clickCallback, int previewHeight) {
        this.clickCallback = clickCallback;
        this.gifs = new ArrayList<>();
        // The placeholder occupies index 0 so adapter positions map straight onto list indices;
        // the header row is never bound to it.
        this.gifs.add(new GifImage());
        this.gifs.addAll(gifs);
        this.previewHeight = previewHeight;
    }

    @Override
    public int getItemViewType(int position) {
        int adapterPosition = position;

        // Only position 0 is the header, so a list built from an empty collection still has one
        // item.
        final int result = adapterPosition == 0 ?
                VIEW_TYPE_HEADER :
                VIEW_TYPE_ENTRY;
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_ENTRY) {
            final View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gifsearch_preview, parent, false);
            viewHolder = new GifViewHolder(viewGroup);
        } else {
            final View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gifsearch_header, parent, false);
            viewHolder = new HeaderViewHolder(viewGroup);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are skipped entirely, so only preview rows receive data.
        if (GifViewHolder.class.isAssignableFrom(holder.getClass())) {
            GifViewHolder gifviewHolder = (GifViewHolder) holder;
            int adapterPosition = position;
            GifImage gif = gifs.get(adapterPosition);
            // A fresh listener is set on every bind so a recycled row always reports the gif it
            // currently shows rather than the one it showed before.
            gifviewHolder.getRootView().setOnClickListener(new GifClickListener(gif, clickCallback));
            // The progress bar is shown again on each bind because the row may be recycled from an
            // already loaded gif.
            gifviewHolder.progressBar.setVisibility(View.VISIBLE);
            gifviewHolder.resize(gif, this.previewHeight);
            gifviewHolder.loadImage(gif);
        }
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    public void addGifs(Collection<GifImage> newGifs) {
        // New gifs go after the existing ones, keeping the header at index 0; the fragment calls
        // notifyDataSetChanged after this.
        gifs.addAll(newGifs);
    }

    private static class GifClickListener implements View.OnClickListener {

        private GifImage clickedGif;
        private GifViewHolder.GifSelectListener selectCallback;

        public GifClickListener(GifImage gif, GifViewHolder.GifSelectListener gifSelectCallback) {
            this.clickedGif = gif;
            this.selectCallback = gifSelectCallback;
        }

        @Override
        public void onClick(View view) {
            selectCallback.onGifSelected(clickedGif);
        }
    }

    /**
     * Carries no fields because the header layout is never bound to data.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public static class GifViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private SimpleDraweeView gifView;
        private ProgressBar progressBar;

        private GifViewHolder(final View itemView) {
            super(itemView);
            this.rootView = itemView;
            gifView = (SimpleDraweeView) itemView.findViewById(R.id.giphy_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Loads the webp variant, while the presenter later downloads the mp4 variant of the same
         * gif.
         */
        private void loadImage(GifImage gifImage) {
            ImageLoader.loadUrl(gifImage.getWebpUrl(), gifView);
        }

        /**
         * Mutates the drawee's existing layout params in place rather than replacing them.
         */
        private void resize(GifImage gifImage, int desiredHeight) {
            ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();

            layoutParams.height = desiredHeight;
            int width = gifImage.getWidth();
            int height = gifImage.getHeight();
            // Multiplies before dividing in integer arithmetic, e.g. a 480x270 gif at height 100
            // gets width 480*100/270 = 177; a gif height of 0 throws ArithmeticException.
            layoutParams.width = width * desiredHeight / height;
        }

        public interface GifSelectListener {

            void onGifSelected(GifImage gif);
        }
    }
}
