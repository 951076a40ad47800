/*
 * Drives a vertical media room. loadRoom stores the fetch URL and the tracking, shows the header,
 * subscribes to the room's contents and resets the shared page to 0. Fetched contents reach the
 * view as assets on the Android main thread, and the view then asks updateControls to show the
 * first page. turnPage checks the bounds, pings tracking for the page being left, updates
 * PageState, moves the view and refreshes the controls. repository and subscriptions must be
 * injected before loadRoom runs.
 */
package com.daltaro.room.vertical;

import android.support.annotation.VisibleForTesting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.room.VerticalMediaRoom;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.room.content.RoomHeader;

import java.util.List;

public class VerticalMediaPresenter {

	VersionRouter repository;
	CompositeDisposable subscriptions;

	@VisibleForTesting Tracking tracking;
	private RoomContract.View2 view;
	private String fetchUrl;

	public VerticalMediaPresenter(RoomContract.View2 view) {
		this.view = view;
	}

	public void loadRoom(VerticalMediaRoom room) {
		fetchUrl = room.getFetchUrl();
		tracking = room.getTracking();
		showRoomHeader(room);
		subscribeToContent();
		PageState.getInstance().setPage(0);
	}

	public void unsubscribe() {
		// A disposed CompositeDisposable also disposes anything added to it later, so a fetch
		// started after this call is cancelled at once.
		subscriptions.dispose();
	}

	/**
	 * previous set to true moves back, and nothing happens at either edge. For example, with
	 * numPages 3, going forward from page 2 fails because 2 < 2 is false, while going forward from
	 * page 1 reaches page 2.
	 */
	public void turnPage(int page, int numPages, boolean previous) {
		boolean canTurn;
		if (previous) {
			canTurn = page > 0;
		} else {
			canTurn = page < numPages - 1;
		}
		if (canTurn) {
			if (previous) {
				// The ping is sent before the index changes, so it carries the content id of the
				// page being left.
				sendPreviousTrackingPing(page);
				page--;
			} else {
				sendNextTrackingPing(page);
				page++;
			}
			PageState.getInstance().setPage(page);
			view.goToPage(page);
			updateControls(page, numPages);
		}
	}

	public void updateControls(int position, int numPages) {
		boolean isFirstPage = position == 0;
		boolean isLastPage = position == numPages - 1;
		// Position is zero-based and the counter one-based, so position 0 of 4 gives 1/4.
		String pageCounterText = String.valueOf(position + 1) + "/" + String.valueOf(numPages);
		view.setPreviousButtonVisibility(isFirstPage);
		view.setNextButtonVisibility(isLastPage);
		view.updatePageCounter(pageCounterText);
	}

	private void showRoomHeader(VerticalMediaRoom room) {
		RoomHeader roomHeader = new RoomHeader(room);
		view.setRoomHeader(roomHeader);
	}

	private void subscribeToContent() {
		// Results are observed on the main thread because the consumer updates views; errors go to
		// ErrorLogConsumer, and then setRoomAssets is not called.
		Disposable subscription = fetchContent()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new ContentConsumer(this), new ErrorLogConsumer());
		subscriptions.add(subscription);
	}

	private void showAssets(List<Content> roomContents) {
		view.setRoomAssets(roomContents);
	}

	private Observable<List<Content>> fetchContent() {
		return repository.fetchContents(fetchUrl);
	}

	private void sendPreviousTrackingPing(int page) {
		// Replaces %%CONTENT_ID%% in the previous-button tracking URLs with the content id of the
		// given page.
		Requests.sendTrackingPing(new TrackingBuilder()
			.addTrackingMacro("%%CONTENT_ID%%", view.getContentId(page))
			.prepareTrackingUrls(tracking.getPreviousMediaButtonTap()));
	}

	private void sendNextTrackingPing(int page) {
		Requests.sendTrackingPing(new TrackingBuilder()
			.addTrackingMacro("%%CONTENT_ID%%", view.getContentId(page))
			.prepareTrackingUrls(tracking.getNextMediaButtonTap()));
	}

	private static class ContentConsumer implements Consumer<List<Content>> {
		private VerticalMediaPresenter presenter;

		private ContentConsumer(VerticalMediaPresenter presenter) {
			this.presenter = presenter;
		}

		@Override
		public void accept(List<Content> contents) throws Exception {
			presenter.showAssets(contents);
		}
	}
}
