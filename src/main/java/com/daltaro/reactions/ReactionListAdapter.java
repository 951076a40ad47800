/*
 * Backs the reactions grid with one list of rows, each tagged as a reaction row or a loading
 * footer. Data arrives through setReactions, appendReactions, updateReaction and the footer
 * methods, and each method differs in whether it notifies the RecyclerView itself. Clicks in rows
 * are sent into three PublishSubjects that every bound view holder shares, and the fragment
 * subscribes to those subjects through the getters.
 */
package com.daltaro.reactions;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.adapters.viewholders.EmptyViewHolder;
import com.daltaro.adapters.viewholders.LoadingViewHolder;
import com.daltaro.model.ContentReaction;
import com.daltaro.reactions.viewholder.ReactionViewHolder;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ReactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order is display order. At most one loading footer is expected, and only at the end,
     * because removeLoadingFooter checks just the last row.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Clicked positions, shared by every bound row.
     */
    private PublishSubject<Integer> itemClicks = PublishSubject.create();
    /**
     * These two subjects carry the clicked reaction itself, not a position.
     */
    private PublishSubject<ContentReaction> reactionClicks = PublishSubject.create();
    private PublishSubject<ContentReaction> voteClicks = PublishSubject.create();

    /**
     * Drops the footer first so new rows follow the existing reactions directly. A null list only
     * removes the footer. Apart from the footer removal, this does not notify, so the caller must
     * refresh the view.
     */
    public void setReactions(@Nullable Iterable<ContentReaction> reactions) {
        removeLoadingFooter();
        if (reactions != null) {
            appendReactions(reactions);
        }
    }

    /**
     * Adds every reaction as a row of type 0 without notifying, so a notify call must follow.
     */
    public void appendReactions(Iterable<ContentReaction> reactions) {
        for (ContentReaction reaction : reactions) {
            items.add(new ListItem(0, reaction));
        }
    }

    /**
     * Builds a new list in row order, so callers can change it without touching the adapter.
     */
    public List<ContentReaction> getReactions() {
        List<ContentReaction> list = new ArrayList<>();
        for (ListItem item : items) {
            list.add(item.reaction);
        }
        return list;
    }

    /**
     * Replaces the backing list without notifying; callers follow this with notifyDataSetChanged.
     */
    public void clear() {
        items = new ArrayList<>();
    }

    /**
     * The footer carries an empty ContentReaction only so that every row holds a reaction. Its
     * insertion is notified at the new last index.
     */
    public void addLoadingFooter() {
        items.add(new ListItem(1, new ContentReaction()));
        notifyItemInserted(items.size() - 1);
    }

    public void updateReaction(ContentReaction reaction) {
        for(int i = 0; i < items.size(); i++) {
            // Rows match on reaction content id through equals. The loop keeps going after a hit,
            // so every row with that id is replaced in place and notified at its own position.
            if(items.get(i).reaction.getReactionContentId().equals(reaction.getReactionContentId())) {
                items.remove(i);
                items.add(i, new ListItem(0, reaction));
                notifyItemChanged(i);
            }
        }
    }

    private void removeLoadingFooter() {
        // Only the last row is checked. An empty list is skipped, so this is harmless when no
        // footer exists.
        if (!items.isEmpty() && items.get(items.size() - 1).viewType == 1) {
            int footerPosition = items.size() - 1;
            items.remove(footerPosition);
            notifyItemRemoved(footerPosition);
        }
    }

    public PublishSubject<Integer> getItemClicks() {
        return itemClicks;
    }

    public PublishSubject<ContentReaction> getReactionClicks() {
        return reactionClicks;
    }

    public PublishSubject<ContentReaction> getVoteClicks() {
        return voteClicks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;

        // getItemViewType only yields 0 or 1, so the default branch is not reached through this
        // adapter.
        switch (viewType) {
            case 0:
                View itemView = inflater.inflate(R.layout.reaction_list_item, parent, false);
                vh = new ReactionViewHolder(itemView);
                break;
            case 1:
                View v = inflater.inflate(R.layout.footer_loading_holder, parent, false);
                // The footer background is cleared so the spinner sits on whatever is behind the
                // list.
                v.setBackgroundColor(Color.TRANSPARENT);
                vh = new LoadingViewHolder(v);
                break;
            default:
                vh = new EmptyViewHolder(parent);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // Footer rows have nothing to bind.
        if (item.viewType != 0) {
            return;
        }
        // Every holder gets the same three subjects, so one subscriber per subject sees clicks
        // from the whole list.
        ContentReaction reaction = item.reaction;

        ((ReactionViewHolder) holder).setPositionClicks(itemClicks);
        ((ReactionViewHolder) holder).setEtcClicks(reactionClicks);
        ((ReactionViewHolder) holder).setLikeClicks(voteClicks);
        ((ReactionViewHolder) holder).setReaction(reaction);
        ((ReactionViewHolder) holder).bindThumbnail();
        ((ReactionViewHolder) holder).bindLikeState();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 is reported as a reaction row, which matches the cases
        // onCreateViewHolder handles.
        return items.get(position).viewType == 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // viewType: 0 = reaction, 1 = loading footer
    private static class ListItem {
        public int viewType;
        /**
         * For footer rows this is the empty placeholder created in addLoadingFooter.
         */
        private ContentReaction reaction;

        private ListItem(int viewType, ContentReaction reaction) {
            this.viewType = viewType;
            this.reaction = reaction;
        }
    }
}
