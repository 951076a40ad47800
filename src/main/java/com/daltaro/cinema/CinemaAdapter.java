/*
 * Backs the cinema RecyclerView with a mutable list of ViewedContent that starts as an empty row,
 * the content, then another empty row. Each item's content type picks a row kind: 0 for image or
 * gif, 1 for video, 3 for spinner and 4 for empty. Creation and binding of each kind are handed to
 * the matching row helper. getItems exposes the live list so CinemaActivity can insert and remove
 * rows itself, and the reachedTop and reachedBottom flags change only through their setters.
 */
package com.daltaro.cinema;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltaro.AppUtils;
import com.daltaro.cinema.rows.EmptyRowHelper;
import com.daltaro.cinema.rows.ImageRowHelper;
import com.daltaro.cinema.rows.LoadingRowHelper;
import com.daltaro.cinema.rows.VideoRowHelper;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.cinema.viewholders.VideoViewHolder;
import com.daltaro.model.Screen.CinemaScreen;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;

import java.util.ArrayList;
import java.util.List;

public class CinemaAdapter extends RecyclerView.Adapter {

    /**
     * This list is shared with CinemaActivity; whoever changes it must send the matching notify
     * call.
     */
    private List<ViewedContent> items;
    private CinemaPresenter presenter;
    private CinemaScreen screen;
    private boolean reachedTop = false;
    private boolean reachedBottom = false;

    public CinemaAdapter(ViewedContent viewedContent, CinemaPresenter presenter, CinemaScreen screen) {
        super();
        items = new ArrayList<>();
        // One empty instance is placed at both index 0 and index 2, around the real content.
        ViewedContent emptyViewedContent = ViewedContent.getEmptyViewedContent("-101", "empty");
        items.add(emptyViewedContent);
        items.add(viewedContent);
        items.add(emptyViewedContent);
        this.presenter = presenter;
        this.screen = screen;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown types stay at -1, which createCinemaViewHolder reports as an error and renders
        // as an empty row.
        int itemViewType = -1;
        Content content = getItem(position).getContent();
        String type = content.getType();
        // The content type must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "video":
                boolean hasLocalLowFile = content.getVideo().getRemoteAssets() != null;
                itemViewType = (hasLocalLowFile) ? 1 : 1;
                break;

            case "gif":
                itemViewType = 0;
                break;

            case "image":
                itemViewType = 0;
                break;

            case "spinner":
                itemViewType = 3;
                break;

            case "empty":
                itemViewType = 4;
                break;
        }
        return itemViewType;
    }

    /**
     * Delegates to helper classes for creating CinemaViewHolder
     */
    public CinemaViewHolder createCinemaViewHolder(ViewGroup parent, int viewType) {
        CinemaViewHolder tempViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                tempViewHolder = VideoRowHelper.createVideoHolder(inflater, parent, screen, presenter);
                break;
            case 0:
                tempViewHolder = ImageRowHelper.createImageHolder(inflater, parent, screen, presenter);
                break;
            case 3:
                tempViewHolder = LoadingRowHelper.createLoadingHolder(inflater, parent);
                break;
            case 4:
                tempViewHolder = EmptyRowHelper.createEmptyHolder(inflater, parent);
                break;
            default:
                // Sends tracking ping 250 with the bad view type, then falls back to an empty row
                // so the list still renders.
                Requests.sendTrackingPingForAppError(250, "Error encountered while rendering this content! We have notified our team._viewType_" + viewType);
                tempViewHolder = EmptyRowHelper.createEmptyHolder(inflater, parent);
                break;
        }

        // a single content item sits between the two edge rows, so focus it right away
        if (items.size() == 3) {
            tempViewHolder.onContentFocused(items.get(1).getContent());
        }

        return tempViewHolder;
    }

    /**
     * Delegates to helper classes for binding CinemaViewHolder
     */
    public void bindViewHolder(CinemaViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                VideoRowHelper.bindVideoRow((VideoViewHolder) holder, getItem(position));
                break;
            case 0:
                ImageRowHelper.bindImageRow(holder, getItem(position));
                break;
            case 4:
                // Edge rows are bound with their position, the item count and the first and last
                // media items found by scanning the list. Either media item is null when no image,
                // video or gif row is left.
                EmptyRowHelper.bindEdgeContent(holder, position, getItemCount(), findFirstMedia(), findLastMedia());
                break;
            // Spinner rows need no data.
            case 3:
                break;
        }
    }

    public void attachHolder(CinemaViewHolder holder) {
        // Attaching and detaching pass the event on to the holder.
        super.onViewAttachedToWindow(holder);
        holder.onViewAttached();
    }

    public void detachHolder(CinemaViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetached();
    }

    /**
     * Rows whose content id equals the given id are removed and notified at their index. If the
     * list becomes empty, the presenter's onCloseClicked runs and the scan stops. Nothing happens
     * when AppUtils.isEmpty reports the id or the list as empty. The method is synchronized on the
     * adapter.
     */
    public synchronized void removeContent(String contentId) {
        if (AppUtils.isEmpty(contentId) || AppUtils.isEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (contentId.equals(items.get(i).getContent().getId())) {
                items.remove(i);
                notifyItemRemoved(i);
                if (items.size() == 0) {
                    presenter.onCloseClicked();
                    break;
                }
            }
        }
    }

    public boolean isReachedTop() {
        return reachedTop;
    }

    public boolean isReachedBottom() {
        return reachedBottom;
    }

    /**
     * Linear scan that compares each row's content id with "-100", the spinner placeholder id,
     * ignoring case.
     */
    public boolean hasSpinner() {
        for (ViewedContent vc : items) {
            String contentId = FestivalComponentFacade.getContentId(vc);
            if ("-100".equalsIgnoreCase(contentId)) {
                return true;
            }
        }
        return false;
    }

    public List<ViewedContent> getItems() {
        return items;
    }

    public void setReachedTop(boolean reachedTop) {
        this.reachedTop = reachedTop;
    }

    public void setReachedBottom(boolean reachedBottom) {
        this.reachedBottom = reachedBottom;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CinemaViewHolder cinemaViewHolder = (CinemaViewHolder) holder;
        this.bindViewHolder(cinemaViewHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CinemaViewHolder cinemaViewHolder = this.createCinemaViewHolder(parent, viewType);
        return cinemaViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        CinemaViewHolder cinemaViewHolder = (CinemaViewHolder) holder;
        this.attachHolder(cinemaViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        CinemaViewHolder cinemaViewHolder = (CinemaViewHolder) holder;
        this.detachHolder(cinemaViewHolder);
    }

    private ViewedContent getItem(int position) {
        return items.get(position);
    }

    /**
     * Scans from the front and skips spinner and empty rows; returns null if no image, video or
     * gif row is present.
     */
    private @Nullable ViewedContent findFirstMedia() {
        for (ViewedContent vc : items) {
            Content content = vc.getContent();
            switch (content.getType()) {
                case "image":
                case "video":
                case "gif":
                    return vc;
                default:
                    continue;
            }
        }
        return null;
    }

    /**
     * The same scan as findFirstMedia, run from the end of the list.
     */
    private @Nullable ViewedContent findLastMedia() {
        for (int i = items.size() - 1; i >= 0; i--) {
            ViewedContent vc = items.get(i);
            Content content = vc.getContent();
            switch (content.getType()) {
                case "image":
                case "video":
                case "gif":
                    return vc;
                default:
                    continue;
            }
        }
        return null;
    }

}
