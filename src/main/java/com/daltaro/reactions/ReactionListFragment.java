/*
 * Shows a content item's reactions in a two-column grid and passes user actions to
 * ReactionPresenter. Dependencies are injected in onAttach. onCreateView then wires the grid,
 * pull-to-refresh, scroll paging and the create button, and subscribes to the adapter's click
 * subjects. The presenter reports back through the ReactionListContract.View methods, which update
 * the adapter. Two activities return results here: request 0 opens the workspace to record a
 * video, which is then uploaded, and request 1 opens the player with the current list and replaces
 * the list with the one the player returns.
 */
package com.daltaro.reactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.api.VersionRouter;
import com.daltaro.dialog.UserActionDialog;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.reaction.ReactionData;
import com.daltaro.reaction_player.ContentReactionPlayerActivity;
import com.daltaro.workspace.WorkspaceActivity;

import dagger.android.support.AndroidSupportInjection;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReactionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ReactionListContract.View {

    /**
     * These three fields are filled by ReactionListFragmentInjector, which assigns them directly,
     * so they must stay visible within the package.
     */
    ReactionListAdapter adapter;
    ReactionPresenter presenter;
    ReactionData reactionData;

    private GridLayoutManager layoutManager;
    /**
     * Cleared in onDestroyView so it can take the next view's subscriptions, and disposed for good
     * in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private TextView emptyView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        // Injection comes first, so presenter, adapter and reactionData are set before any later
        // callback uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reactions_list_fragment, container, false);
        // Two columns. The scroll listener reads this manager to find the last visible row.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        emptyView = (TextView) rootView.findViewById(R.id.empty_reactions);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.reactions_list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.reaction_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // The listener holds the fragment weakly and asks the presenter for the next page when
        // scrolling stops at the end.
        recyclerView.addOnScrollListener(new ReactionScrollListener(this));
        // The injected adapter outlives each view, so its rows survive a view being recreated.
        recyclerView.setAdapter(adapter);

        SimpleDraweeView createButton = (SimpleDraweeView) rootView.findViewById(R.id.create_reaction);
        createButton.setOnClickListener(new OpenWorkspaceClickListener(this));

        // Runs on every view creation. The click subscriptions are released in onDestroyView, the
        // presenter's in onDestroy.
        bindSubscriptions();

        return rootView;
    }

    private void bindSubscriptions() {
        // The presenter subscribes to the reaction events and to the thank-you subject. The
        // fragment then subscribes to the adapter's three click streams.
        presenter.bindSubscriptions();
        // A row click opens the player starting at that row's position.
        Disposable playerClicks = adapter.getItemClicks().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) throws Exception {
                openPlayer(position);
            }
        });

        Disposable reactionClicks = adapter.getReactionClicks().subscribe(new Consumer<ContentReaction>() {
            @Override
            public void accept(ContentReaction reaction) throws Exception {
                // The presenter's api, network resources and thank-you subject are read at click
                // time and passed on to the dialog.
                openReactionDetail(reaction, presenter.api, presenter.networkResources, presenter.thankYouSubject);
            }
        });

        Disposable voteClicks = adapter.getVoteClicks().subscribe(new Consumer<ContentReaction>() {
            @Override
            public void accept(ContentReaction reaction) throws Exception {
                // The presenter updates the row first and then sends the like or unlike request.
                presenter.vote(reaction);
            }
        });

        // Kept together so onDestroyView can drop all three at once.
        disposables.add(playerClicks);
        disposables.add(reactionClicks);
        disposables.add(voteClicks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the workspace opened by openWorkspace. Without a content Uri nothing
        // happens, not even an error toast.
        if(requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            Uri contentUri = data.getData();
            if (contentUri != null) {
                // A file that cannot be resolved from the result shows the upload error instead of
                // starting an upload.
                File file = AppUtils.fileFromIntent(data);
                if (file != null) {
                    presenter.uploadMedia(file);
                    showUploadBegin();
                } else {
                    showUploadError();
                }
            }
        } else if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request 1 is the player's result. The list is replaced with the reaction_list extra,
            // and notifyDataSetChanged is needed because clear and appendReactions do not notify.
            adapter.clear();
            ArrayList<ContentReaction> reactions = (ArrayList<ContentReaction>) data.getSerializableExtra("reaction_list");
            adapter.appendReactions(reactions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, so the same container can hold the subscriptions of the next
        // onCreateView.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's own subscriptions and event registrations end here, after which this
        // container is disposed for good.
        presenter.dispose();
        disposables.dispose();
    }

    /**
     * Setting the id resets paging, clears the list and requests the first page.
     */
    public void setContentId(String contentId) {
        presenter.setContentId(contentId);
    }

    @Override
    public void showReactions(List<ContentReaction> reactions) {
        // Counted before the new page is added, including any footer. Example: 14 reactions plus
        // the footer gives 15. The footer is removed and 14 rows are appended, for 28 rows, and
        // the list scrolls to position 15.
        int lastPosition = adapter.getItemCount();
        adapter.setReactions(reactions);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(lastPosition);
        // The empty view follows whether any rows remain after the page, so an empty first page
        // shows it.
        emptyView.setVisibility(adapter.getReactions().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearReactions() {
        // Shown right away, and hidden again by showReactions once a non-empty page arrives.
        emptyView.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingMore() {
        adapter.addLoadingFooter();
        // Scrolls to the footer that was just added so the loading state is visible.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showUploadSuccess() {
        Toast.makeText(getActivity(), R.string.reaction_upload_success_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showUploadError() {
        Toast.makeText(getActivity(), R.string.reaction_upload_error_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateReaction(ContentReaction reaction) {
        adapter.updateReaction(reaction);
    }

    public void openReactionDetail(ContentReaction reaction, VersionRouter api, NetworkResources resources, PublishSubject<Boolean> thankYouSubject) {
        // Block acts on the reaction's author and report on the reaction itself.
        UserActionDialog.show(getActivity(), resources, api,
                reaction.getEngagingUserId(), reaction.getReactionContentId(), thankYouSubject);
    }

    @Override
    public void showThankYou() {
        Toast.makeText(getContext(), R.string.thank_you_feedback, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden immediately. Progress then shows only through the cleared list and
        // the reactions that arrive.
        presenter.refresh();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showUploadBegin() {
        Toast.makeText(getActivity(), R.string.reaction_upload_begin_message, Toast.LENGTH_LONG).show();
    }

    private void openPlayer(int startPosition) {
        Intent intent = new Intent(getActivity(), ContentReactionPlayerActivity.class);
        // Copied into an ArrayList so the list can go into the intent as a serializable extra. The
        // player's result comes back as request 1.
        intent.putExtra("reaction_list", new ArrayList<>(adapter.getReactions()));
        intent.putExtra("reaction_start_track", startPosition);
        startActivityForResult(intent, 1);
    }

    private void openWorkspace() {
        // The length string is parsed and divided by 1000, so "30000" gives 30. A string that does
        // not parse as an int throws NumberFormatException here.
        int maxDuration = Integer.parseInt(reactionData.getLength()) / 1000;
        Intent intent = new Intent(getActivity(), WorkspaceActivity.class);
        intent.putExtra("workspaceMode", WorkspaceActivity.WorkspaceMode.VIDEO);
        intent.putExtra("maxDuration", maxDuration);
        // Request 0 routes the recorded video back to onActivityResult for upload.
        startActivityForResult(intent, 0);
    }

    /**
     * Holds the fragment weakly, so the listener does not keep the fragment alive.
     */
    private static class ReactionScrollListener extends RecyclerView.OnScrollListener {
        private final WeakReference<ReactionListFragment> fragmentRef;

        private ReactionScrollListener(ReactionListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is checked only when scrolling comes to rest, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ReactionListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    GridLayoutManager glm = fragment.layoutManager;
                    // The count includes any footer row, and findLastVisibleItemPosition may
                    // return NO_POSITION, which onScrolled ignores.
                    fragment.presenter.onScrolled(recyclerView.getAdapter().getItemCount(),
                            glm.findLastVisibleItemPosition());
                }
            }
        }
    }

    private static class OpenWorkspaceClickListener implements View.OnClickListener {
        private ReactionListFragment fragment;

        private OpenWorkspaceClickListener(ReactionListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.openWorkspace();
        }
    }
}
