/*
 * Hosts a horizontal strip of gifs with a search field and hands a tapped gif to
 * GifSearchPresenter. Creating the view requests trending page 1; TrendingGifsCallback installs a
 * fresh adapter, and a search submit resets the page and reuses that callback so results replace
 * the list. Scrolling to the end asks for the next page of trending or search results through
 * PaginatedGifsCallback, which appends. isLoadingAllowed lets only one page request run at a time.
 * Listeners and callbacks hold the fragment weakly, and the presenter's download flow registers a
 * single download-complete receiver here until it fires or the view is destroyed.
 */
package com.daltaro.composer.gif;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.GifImage;
import com.daltaro.model.MediaUpload;
import com.daltaro.net.Requests;
import com.daltaro.video.VideoDownloader;

import java.lang.ref.WeakReference;
import java.util.List;

public class GifSearchFragment extends Fragment implements GifSearchView {

    private static final boolean SHOW_SEARCH_BAR = true;

    private RecyclerView recyclerView;
    private EditText editText;
    private LinearLayoutManager layoutManager;
    private View progressBar;

    /**
     * Number of the last requested page; pagination pre-increments it, so the first scroll request
     * asks for page 2.
     */
    private int page = 1;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int pastVisibleItems = 0;

    /**
     * False while a page request is in flight; each callback sets it back to true when results
     * arrive.
     */
    private boolean isLoadingAllowed = true;
    private GifSearchAdapter gifAdapter;
    /**
     * Null means trending mode; set by a search submit and not cleared anywhere in this class.
     */
    private String searchTerm;

    private GifSearchPresenter gifSearchPresenter = new GifSearchPresenter(this);

    private PaginatedGifsCallback gifPaginatorApiCallback;
    private TrendingGifsCallback gifImageApiCallback;

    private BroadcastReceiver downloadCompleteReceiver;

    /**
     * These listeners reach the fragment only through weak references, so views and pending
     * requests holding them do not keep it reachable.
     */
    private TextView.OnEditorActionListener textViewListener = new SearchActionListener(this);
    private RecyclerView.OnScrollListener onScrollListener = new ScrollPaginationListener(this);
    private GifSearchAdapter.GifViewHolder.GifSelectListener gifClickCallback = new WeakGifSelectListener(this);

    public GifSearchPresenter getGifSearchPresenter() {
        return gifSearchPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a null bundle makes the next line throw.
        Bundle bundle = getArguments();
        String roomId = bundle.getString("ROOM_ID");

        // Both callbacks must exist before onCreateView, which sends the first request with
        // gifImageApiCallback.
        gifImageApiCallback = new TrendingGifsCallback(this);
        gifPaginatorApiCallback = new PaginatedGifsCallback(this);
        gifSearchPresenter.setRoomId(roomId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gif_linear_search, container, false);
        bindUIElements(rootView);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        setPagination();

        editText.setTypeface(UiHelper.getTypeface(UiHelper.lightFont));
        editText.setOnEditorActionListener(textViewListener);

        // The progress bar stays visible until TrendingGifsCallback hides it.
        Requests.trendingGifs(gifImageApiCallback, page);
        progressBar.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no download was started or the receiver already fired.
        if (downloadCompleteReceiver != null) {
            getActivity().unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
        }
    }

    @Override
    public void registerDownloadReceiver(MediaUpload mediaUpload, GifImage gifImage) {
        // Only one receiver is kept; a previous pending download's receiver is dropped before it
        // can send.
        if (downloadCompleteReceiver != null) {
            getActivity().unregisterReceiver(downloadCompleteReceiver);
        }

        // The receiver carries the upload's remote id and url plus the gif so sendGif gets them
        // once the file is on disk.
        downloadCompleteReceiver = new GifSearchPresenter.DownloadCompleteReceiver(gifSearchPresenter, mediaUpload.getRemoteId(), mediaUpload.getRemoteUrl(), gifImage);
        getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void unregisterDownloadReceiver() {
        // No null check, so this must only run while a receiver is registered; the receiver calls
        // it once its own download matches.
        getActivity().unregisterReceiver(downloadCompleteReceiver);
        downloadCompleteReceiver = null;
    }

    private void bindUIElements(ViewGroup parentViewGroup) {
        recyclerView = (RecyclerView) parentViewGroup.findViewById(R.id.fragment_gifsearch_list);
        editText = (EditText) parentViewGroup.findViewById(R.id.search_field);
        progressBar = parentViewGroup.findViewById(R.id.fragment_gifsearch_progress);
        // The constant is true, so the search bar is always made visible.
        if (SHOW_SEARCH_BAR) {
            parentViewGroup.findViewById(R.id.search_bar_container)
                    .setVisibility(View.VISIBLE);
        }
    }

    private void setPagination() {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private static class ScrollPaginationListener extends RecyclerView.OnScrollListener {

        private WeakReference<GifSearchFragment> fragmentRef;

        public ScrollPaginationListener(GifSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GifSearchFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            final LinearLayoutManager layoutManager = fragment.layoutManager;
            fragment.visibleItemCount = layoutManager.getChildCount();
            fragment.totalItemCount = layoutManager.getItemCount();
            fragment.pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

            // The end is reached when first visible index plus visible count covers the total,
            // e.g. first visible 20, 5 visible and 25 items gives 25 >= 25, which requests the
            // next page; the header counts in the total.
            if (fragment.isLoadingAllowed && (fragment.visibleItemCount + fragment.pastVisibleItems) >= fragment.totalItemCount) {
                fragment.isLoadingAllowed = false; // Disable until the requested page has arrived
                // A null search term keeps paging trending results; otherwise the current search
                // continues.
                if (fragment.searchTerm == null) {
                    Requests.trendingGifs(fragment.gifPaginatorApiCallback, ++fragment.page);
                } else {
                    Requests.searchGif(fragment.gifPaginatorApiCallback, fragment.searchTerm, ++fragment.page);
                }
            }
        }
    }

    /**
     * A new downloader bound to the current activity is made for each selection.
     */
    private void onVideoSelected(GifImage gifImage) {
        final VideoDownloader videoDownloader = new VideoDownloader(getActivity());
        gifSearchPresenter.downloadGif(gifImage, videoDownloader);
    }

    private static class SearchActionListener implements TextView.OnEditorActionListener {

        private WeakReference<GifSearchFragment> fragmentRef;

        private SearchActionListener(GifSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            GifSearchFragment fragment = fragmentRef.get();
            boolean handled = false;
            if (fragment != null) {
                // IME_NULL also covers a plain enter key from a hardware keyboard.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {
                    // Page resets to 1 and the trending callback is used so the search results
                    // replace the list instead of being appended.
                    fragment.page = 1;
                    fragment.searchTerm = fragment.editText.getText().toString();
                    Requests.searchGif(fragment.gifImageApiCallback, fragment.searchTerm, fragment.page);

                    AppUtils.hideKeyboard(fragment.getActivity(), fragment.editText);
                    handled = true;
                }
            }
            return handled;
        }
    }

    private static class TrendingGifsCallback extends WeakCallback<List<GifImage>, GifSearchFragment> {

        private TrendingGifsCallback(GifSearchFragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(List<GifImage> gifs, GifSearchFragment fragment) {
            // The activity is checked because the response can arrive after the fragment has been
            // detached.
            if (fragment != null && fragment.getActivity() != null) {
                // A new adapter is built each time, discarding earlier pages; previews are
                // UiHelper.dpHundred high.
                fragment.gifAdapter = new GifSearchAdapter(gifs, fragment.gifClickCallback, UiHelper.dpHundred);
                fragment.recyclerView.setAdapter(fragment.gifAdapter);

                fragment.progressBar.setVisibility(View.GONE);
                AppUtils.hideKeyboard(fragment.getActivity(), fragment.editText);
                // Re-enables pagination, which also covers a scroll request that started before a
                // search replaced the list.
                fragment.isLoadingAllowed = true;
            }
        }

    }

    private static class PaginatedGifsCallback extends WeakCallback<List<GifImage>, GifSearchFragment> {

        private PaginatedGifsCallback(GifSearchFragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(List<GifImage> gifs, GifSearchFragment fragment) {
            // No null check here: this relies on TrendingGifsCallback having already set
            // gifAdapter.
            fragment.gifAdapter.addGifs(gifs);
            // Needed because addGifs changes the list without notifying the RecyclerView.
            fragment.gifAdapter.notifyDataSetChanged();
            fragment.isLoadingAllowed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ran or after this cleanup
        // already happened.
        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching is reported through the presenter as a cancel for the current room.
        gifSearchPresenter.leaveRoom();
    }

    private static class WeakGifSelectListener implements GifSearchAdapter.GifViewHolder.GifSelectListener {

        private WeakReference<GifSearchFragment> fragmentRef;

        private WeakGifSelectListener(GifSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGifSelected(GifImage gif) {
            GifSearchFragment gifSearchFragment = fragmentRef.get();
            // A selection made after the fragment is gone is ignored.
            if (gifSearchFragment != null) {
                gifSearchFragment.onVideoSelected(gif);
            }
        }
    }
}
