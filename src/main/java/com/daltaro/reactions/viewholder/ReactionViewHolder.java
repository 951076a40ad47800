/*
 * Holds one reaction row in a RecyclerView: it looks up its child views once, shows the reaction's
 * thumbnail, like icon and count, and turns taps into events on three subjects supplied from
 * outside. setReaction must run before either bind method, and the three subject setters must run
 * before the first tap, because those paths dereference the fields directly. One listener instance
 * serves the row, the like area and the etc area, and tells them apart by view id.
 */
package com.daltaro.reactions.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.LayoutUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Asset;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class ReactionViewHolder extends RecyclerView.ViewHolder {
    private final SimpleDraweeView thumbnail;
    private final TextView likeCount;
    private final ImageButton likeButton;
    private final View likeClickArea;
    private final View etcClickArea;
    /**
     * One shared instance; ClickListener works out which view was tapped from its id.
     */
    private final View.OnClickListener clickListener = new ClickListener();
    /**
     * The reaction currently shown. It is replaced on rebind and mutated in place by like taps.
     */
    private ContentReaction reaction;
    private PublishSubject<Integer> positionClicks;
    private PublishSubject<ContentReaction> etcClicks;
    private PublishSubject<ContentReaction> likeClicks;

    public ReactionViewHolder(View reactionView) {
        super(reactionView);
        thumbnail = (SimpleDraweeView) reactionView.findViewById(R.id.reaction_thumbnail);
        likeCount = (TextView) reactionView.findViewById(R.id.reaction_like_count);
        likeButton = (ImageButton) reactionView.findViewById(R.id.reaction_like);
        likeClickArea = reactionView.findViewById(R.id.reaction_like_click_area);
        etcClickArea = reactionView.findViewById(R.id.reaction_etc_click_area);

        // Listeners are attached only once, here, and read the current reaction and subjects at
        // tap time rather than at construction.
        bindClickListeners();
    }

    public void setReaction(ContentReaction reaction) {
        this.reaction = reaction;
    }

    public void bindThumbnail() {
        List<Asset> thumbnailUrls = reaction.getThumbnailUrls();
        // Picks the thumbnail asset that LayoutUtils matches to the screen width; if none is
        // found, an empty URL is handed to the loader.
        Asset asset = (Asset) LayoutUtils.findClosestWidthAsset(LayoutUtils.getScreenWidth(), thumbnailUrls);
        String url = (asset != null) ? asset.getImageUrl() : "";
        ImageLoader.loadUrl(url, thumbnail);
    }

    public void setPositionClicks(PublishSubject<Integer> positionClicks) {
        this.positionClicks = positionClicks;
    }

    public void setEtcClicks(PublishSubject<ContentReaction> etcClicks) {
        this.etcClicks = etcClicks;
    }

    public void setLikeClicks(PublishSubject<ContentReaction> likeClicks) {
        this.likeClicks = likeClicks;
    }

    /**
     * Binds the like button and like count to the appropriate "like" state
     * */
    public void bindLikeState() {
        Context context = likeButton.getContext();

        // A liked reaction gets the filled like icon and any other gets the plain one; the count
        // is refreshed in both cases.
        if (reaction.isLiked()) {
            likeButton.setBackground(context.getDrawable(R.drawable.ic_like_filled_reaction));
        } else {
            likeButton.setBackground(context.getDrawable(R.drawable.ic_like_reaction));
        }

        // The count is shown as a plain decimal, for example 12 becomes "12".
        likeCount.setText(String.valueOf(reaction.getLikeCount()));
    }

    private void bindClickListeners() {
        itemView.setOnClickListener(clickListener);
        likeClickArea.setOnClickListener(clickListener);
        etcClickArea.setOnClickListener(clickListener);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps on the row itself, or on any view whose id matches neither click area, fall to
            // the default branch.
            switch (v.getId()) {
                case R.id.reaction_etc_click_area:
                    etcClicks.onNext(reaction);
                    break;
                case R.id.reaction_like_click_area:
                    // Toggle the like locally, then notify listeners.
                    reaction.setLikeCount(reaction.getLikeCount() + (reaction.isLiked() ? -1 : 1));
                    // The flag flips only after the count update, so isLiked() above still read
                    // the old state. A liked reaction at 5 becomes unliked at 4, and an unliked
                    // one at 5 becomes liked at 6.
                    reaction.setLiked(!reaction.isLiked());
                    // Subscribers receive the already updated reaction. The icon and count on
                    // screen change only when bindLikeState runs again, because this branch does
                    // not call it.
                    likeClicks.onNext(reaction);
                    break;
                default:
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter
                    // has pending changes, and that value is emitted unchanged.
                    positionClicks.onNext(getAdapterPosition());
            }
        }
    }
}
