/*
 * Full-screen close-up viewer that shows one piece of viewed content in a vertical,
 * center-snapping RecyclerView and hands user and lifecycle events to the injected
 * CinemaPresenter. onCreate reads the content and the feed context from the intent extras and
 * passes both to the presenter. The CinemaView overrides set up either the content layout or the
 * error layout, apply theming and edit the list. The list belongs to CinemaAdapter: the activity
 * changes its item list directly and sends the matching notify call each time. Lifecycle changes
 * are pushed to the visible CinemaViewHolders as position states.
 */
package com.daltaro.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.UiHelper;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.model.Background;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Model;
import com.daltaro.model.Screen.CinemaScreen;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.room.profile.ProfileCardFragment;
import com.daltaro.thirdparty.snap.CenterSnapHelper;
import com.daltaro.utils.device.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.Collection;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class CinemaActivity extends AppCompatActivity implements CinemaView, ComponentAwareHandler {

    public static final String MAIN_STAGE = "main_stage";
    public static final String MAIN_FEED = "main_feed";
    public static final String USER_PROFILE = "user_profile";
    public static final String HASHTAG_FEED = "hashtag_feed";
    public static final String HASHTAG = "hashtag";
    public static final String FAVORITE = "favorite";
    public static final String CINEMA_CONTEXT = "cinema_activity_context";
    public static final String UNKNOWN_CONTEXT = "unknown_context";
    /**
     * Position states for CinemaViewHolder.setPosition: onResume sends ABOVE, onDestroy sends
     * BELOW and onPause sends 0.
     */
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    private static final String CINEMA = "cinema";
    /**
     * Adapter index of the real content, because CinemaAdapter starts with empty edge rows at 0
     * and 2.
     */
    private static final int INITIAL_POSITION = 1;
    private SimpleDraweeView cinemaBackground;
    private TextView errorTextView;

    private RecyclerView recyclerView;
    private CinemaAdapter cinemaAdapter;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Null when the intent carried no content; initRecyclerView passes it straight to the adapter.
     */
    @Nullable
    private ViewedContent viewedContent;

    @Inject
    CinemaPresenter cinemaPresenter;

    /**
     * Created once per activity; it holds the activity only weakly.
     */
    private CenterSnapHelper.SnapListener linearSnapHelperCallback = new SnapCallback(this);

    /**
     * The content is stored under "viewed_content" and the context string under CINEMA_CONTEXT,
     * the two keys onCreate reads back. This putExtra call compiles only because ViewedContent is
     * Parcelable or Serializable.
     */
    public static void startCinemaActivity(Context context, @Nullable ViewedContent viewedContent, String context1) {
        Intent intent = new Intent(context, CinemaActivity.class);
        intent.putExtra("viewed_content", viewedContent);
        intent.putExtra(CINEMA_CONTEXT, context1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so cinemaPresenter is set before anything else in
        // the activity can reach it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Relies on an intent built by startCinemaActivity, which always puts both extras; the
        // content value itself may be null.
        viewedContent = (ViewedContent) extras.get("viewed_content");
        String context = extras.getString(CINEMA_CONTEXT);
        // The cinema context string doubles as the presenter's feed id.
        cinemaPresenter.setFeedId(context);
        cinemaPresenter.onContentLoaded(viewedContent);
        Component.fetchAndTrackComponent(this.getClass());

    }

    @Override
    public void initForViewedContent() {
        // The layout is inflated here and not in onCreate, so which layout appears depends on
        // whether this method or initForNoViewedContent runs.
        setContentView(R.layout.activity_cinema_closeupview);
        cinemaBackground = (SimpleDraweeView) findViewById(R.id.cinema_background);

        View closeButton = findViewById(R.id.icon_close);
        closeButton.setOnClickListener(new BackClickListener(this));

        // The cinema screen configuration is looked up by activity class in the Model singleton.
        CinemaScreen cinemaScreen = (CinemaScreen) Model.getInstance().getComponent(CinemaActivity.class);
        cinemaPresenter.initialize(cinemaScreen, viewedContent);
    }

    @Override
    public void initForNoViewedContent() {
        setContentView(R.layout.activity_cinema_error);
        // errorTextView is assigned only on this path, and applyThemeToErrorText styles it.
        errorTextView = (TextView) findViewById(R.id.error_text);
        errorTextView.setText("Sorry, this content appears to have been deleted!");
    }

    @Override
    public void applyThemeToErrorText(CinemaScreen cinemaScreen) {
        UiHelper.applyFontAndColor(errorTextView, cinemaScreen.getFontCaption(), cinemaScreen.getColorCaptionText());
    }

    @Override
    public void startUserProfileActivity(User creator) {
        showProfileCard(this, creator);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing pay gate instance in the task is brought forward
     * and the activities above it are cleared.
     */
    public void showVipPayGate() {
        Intent intent = new Intent(this, VipPayGateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void deleteContent(String reason) {
        cinemaAdapter.removeContent(reason);
    }

    @Override
    public void closeActivity() {
        // Goes through onBackPressed so the close tap is tracked, exactly as with the close
        // button.
        onBackPressed();
    }

    public void finishActivityWithError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        onBackPressed();
    }

    /**
     * Every close that goes through here is tracked: the hardware back key, the close button,
     * closeActivity and finishActivityWithError(String).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cinemaPresenter.trackCloseTap();
    }

    /**
     * This overload calls finish directly, so unlike the String version it records no close tap.
     */
    @Override
    public void finishActivityWithError() {
        Toast.makeText(this, getString(R.string.msg_problem_loading_content), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean hasConnectivity() {
        return DeviceInfo.isAvailable();
    }

    @Override
    public boolean hasAdapterReachedTop() {
        return cinemaAdapter.isReachedTop();
    }

    @Override
    public boolean hasAdapterReachedBottom() {
        return cinemaAdapter.isReachedBottom();
    }

    @Override
    public void setAdapterReachedTop() {
        cinemaAdapter.setReachedTop(true);
    }

    @Override
    public void setAdapterReachedBottom() {
        cinemaAdapter.setReachedBottom(true);
    }

    @Override
    public int getAdapterSize() {
        return cinemaAdapter.getItemCount();
    }

    @Override
    public boolean isAdapterPaginating() {
        // The adapter counts as paginating while a spinner row is in its list.
        return cinemaAdapter.hasSpinner();
    }

    /**
     * Both ends index the raw list, so they can return an empty edge row or a spinner row, not
     * only real content.
     */
    @Override
    public ViewedContent getAdapterFirstItem() {
        return cinemaAdapter.getItems().get(0);
    }

    @Override
    public ViewedContent getAdapterLastItem() {
        return cinemaAdapter.getItems().get(cinemaAdapter.getItemCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cinemaPresenter.onDestroy();
        notifyActivityStateChange(BELOW);
    }

    public CinemaPresenter getPresenter() {
        return cinemaPresenter;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Any earlier card with the same tag is removed in the same transaction as the new card is
     * shown. The transaction is added to the back stack, so back dismisses the card before it
     * leaves the activity.
     */
    public void showProfileCard(AppCompatActivity appCompatActivity, User user) {
        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
        String tag = "profile_card_fragment_tag";
        Fragment prev = appCompatActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ProfileCardFragment profileCard = ProfileCardFragment.newInstance(user);
        profileCard.show(ft, tag);
    }

    @Override
    public void showToastContentFail() {
        Toast.makeText(this, R.string.cinemaview_content_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToastInternetNotConnected() {
        Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addSpinner(int direction, int position) {
        // The placeholder has content id "-100" and type "spinner". CinemaAdapter renders that
        // type as a loading row, and hasSpinner detects it by that id.
        cinemaAdapter.getItems().add(position, ViewedContent.getEmptyViewedContent("-100", "spinner"));
        cinemaAdapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void addAllToAdapter(int index, Collection<ViewedContent> viewedContentCollection) {
        cinemaAdapter.getItems().addAll(index, viewedContentCollection);
        cinemaAdapter.notifyItemRangeInserted(index, viewedContentCollection.size());
    }

    @Override
    public void addAllToAdapter(Collection<ViewedContent> viewedContentCollection) {
        // The index is read before the items are added, so the notified range starts at the first
        // new row. For example, 3 rows plus 5 new items notifies range (3, 5).
        int index = getAdapterSize();
        cinemaAdapter.getItems().addAll(viewedContentCollection);
        cinemaAdapter.notifyItemRangeInserted(index, viewedContentCollection.size());
    }

    @Override
    public void addToAdapter(int position, ViewedContent viewedContent) {
        cinemaAdapter.getItems().add(position, viewedContent);
        cinemaAdapter.notifyItemInserted(position);
    }

    @Override
    public void addToAdapter(ViewedContent viewedContent) {
        cinemaAdapter.getItems().add(viewedContent);
        // Notifying after the add makes size minus one the index of the new row.
        cinemaAdapter.notifyItemInserted(getAdapterSize() - 1);
    }

    @Override
    public void removeFromAdapter(int position) {
        cinemaAdapter.getItems().remove(position);
        cinemaAdapter.notifyItemRemoved(position);
    }

    @Nullable
    @Override
    public String getContentIdAtIndex(int index) {
        return FestivalComponentFacade.getContentId(cinemaAdapter.getItems().get(index));
    }

    @Nullable
    @Override
    public String getContentTypeAtIndex(int index) {
        return FestivalComponentFacade.getContentType(cinemaAdapter.getItems().get(index));
    }


    @Override
    public void setTemplate(CinemaScreen cinemaScreen) {
        // The background is optional; without one the view keeps its layout default.
        Background background = cinemaScreen.getBackground();
        if (background != null) {
            background.stylizeViewBackground(cinemaBackground);
        }
    }

    @Override
    public void initRecyclerView(CinemaScreen cinemaScreen) {
        // The adapter is seeded with the content from the intent. The scroll listener drives
        // paging, and the snap helper's listener drives focus.
        cinemaAdapter = new CinemaAdapter(this.viewedContent, cinemaPresenter, cinemaScreen);
        recyclerView = (RecyclerView) findViewById(R.id.close_up_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cinemaAdapter);
        recyclerView.addOnScrollListener(new CinemaScrollListener(cinemaPresenter, this));
        CenterSnapHelper linearSnapHelper = new CenterSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
        linearSnapHelper.setSnapListener(linearSnapHelperCallback);
        // Scrolls so the real content at index 1, not the top edge row, is brought into view.
        recyclerView.smoothScrollToPosition(INITIAL_POSITION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyActivityStateChange(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A close-up view is logged on every resume, not only the first.
        cinemaPresenter.logCloseupView();
        notifyActivityStateChange(ABOVE);
    }

    /**
     * Returns early when initRecyclerView has not run, as on the error layout.
     * findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is laid out, hence the
     * check for zero or more. The cast holds because the adapter creates only CinemaViewHolder
     * rows.
     */
    public void notifyActivityStateChange(int state) {
        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        if (firstVisibleItemPosition >= 0) {
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int itemPosition = firstVisibleItemPosition; itemPosition <= lastVisibleItemPosition; itemPosition++) {
                View childAt = linearLayoutManager.findViewByPosition(itemPosition);
                CinemaViewHolder holder = (CinemaViewHolder) recyclerView.getChildViewHolder(childAt);
                holder.setPosition(state);
            }
        }
    }

    /**
     * Weak references keep a pending scroll callback from holding the activity or presenter in
     * memory.
     */
    @VisibleForTesting
    static class CinemaScrollListener extends RecyclerView.OnScrollListener {

        private WeakReference<CinemaPresenter> presenterRef;
        private WeakReference<CinemaActivity> activityRef;

        @VisibleForTesting
        CinemaScrollListener(CinemaPresenter presenter, CinemaActivity cinemaActivity) {
            presenterRef = new WeakReference<>(presenter);
            activityRef = new WeakReference<>(cinemaActivity);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a settled list triggers paging. The fully visible range it passes can be
            // NO_POSITION when no row fits wholly on screen.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                CinemaPresenter presenter = presenterRef.get();
                CinemaActivity activity = activityRef.get();
                if (presenter != null && activity != null) {
                    LinearLayoutManager linearLayoutManager = activity.getLinearLayoutManager();
                    presenter.loadMore(linearLayoutManager.findFirstCompletelyVisibleItemPosition(),
                            linearLayoutManager.findLastCompletelyVisibleItemPosition());
                }
            }
        }
    }

    /**
     * Behaves like the back key, so the close tap is tracked as well; the weak reference lets the
     * activity be collected first.
     */
    private static class BackClickListener implements View.OnClickListener {
        private WeakReference<CinemaActivity> activityRef;

        private BackClickListener(CinemaActivity cinemaActivity) {
            activityRef = new WeakReference<>(cinemaActivity);
        }

        @Override
        public void onClick(View v) {
            CinemaActivity activity = activityRef.get();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * On each snap, the snapped row gets onContentFocused with its content and every other visible
     * row shows its focus mask. Position-only changes are ignored.
     */
    private static class SnapCallback implements CenterSnapHelper.SnapListener {

        private WeakReference<CinemaActivity> activityRef;

        private SnapCallback(CinemaActivity cinemaActivity) {
            activityRef = new WeakReference<>(cinemaActivity);
        }

        @Override
        public void onSnapPositionChanged(int position) {
        }

        @Override
        public void onSnapViewChanged(View view) {
            CinemaActivity activity = activityRef.get();
            if (activity != null) {
                LinearLayoutManager lm = activity.getLinearLayoutManager();
                int fromPos = lm.findFirstVisibleItemPosition();
                int toPos = lm.findLastVisibleItemPosition();
                for (int i = fromPos; i <= toPos; i++) {
                    View childAt = lm.findViewByPosition(i);
                    CinemaViewHolder holder = (CinemaViewHolder) activity.recyclerView.getChildViewHolder(childAt);
                    if (childAt == view) {
                        // i is both the layout position and the index into the adapter's item
                        // list.
                        holder.onContentFocused(((CinemaAdapter) activity.recyclerView.getAdapter()).getItems().get(i).getContent());
                    } else {
                        holder.showFocusMask();
                    }
                }
            }
        }
    }
}
