/*
 * Drives the post screen end to end: a content deep link opens the app, and the test follows it to
 * the post screen, where the opened post sits among its neighbours. It then likes, unlikes,
 * shares, reports, deletes and opens the author of a post, and checks both the screen and the test
 * backend. The helpers find a post's row by its content id: they scroll the list to that row and
 * lay the list out until the row's view holder exists. Popup menus are read and tapped through the
 * window manager's shadow. Each test stores a login first, because that login decides which menu
 * entries and which VIP lock the screen shows.
 */
package com.daltaro.cinema;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.VipData;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CinemaActivityTest extends AppTest {

	@Test
	public void aPostOpensAmongItsNeighboursAndIsLikedSharedFlaggedAndItsAuthorShown() {
		// Logged in as u2, the overflow menu offers Report rather than Delete, and the profile
		// card of the author must show a different name.
		storeLogin("u2", "seed-token-alice");
		final CinemaActivity cinema = open("c2");
		// The list holds the posts before and after c2, not c2 alone, because the test waits until
		// both ends of the list have loaded.
		assertEquals(ids("c1", "c2", "c3", "c4", "c5", "c6", "c7"), contentIds(cinema));

		View row = row(cinema, "c2");
		row.findViewById(R.id.cinema_vote_icon).performClick();
		// The like goes through the backend, so the test waits for the backend's count rather than
		// reading the label straight away.
		waitFor(() -> backend.likes("c2") == 1);
		assertEquals("1", ((TextView) row.findViewById(R.id.cinema_vote_number)).getText().toString());
		row.findViewById(R.id.cinema_vote_icon).performClick();
		waitFor(() -> backend.likes("c2") == 0);
		// A count of zero is shown as an empty label, not as "0".
		assertEquals("", ((TextView) row.findViewById(R.id.cinema_vote_number)).getText().toString());

		row.findViewById(R.id.cinema_overflow).performClick();
		assertEquals(ids("Share", "Report"), menuTitles(cinema));
		tapMenu(cinema, "Share");
		Intent share = shadowOf(cinema).getNextStartedActivity();
		// The started intent is a chooser, and the text to share travels in the intent it wraps.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/c2"));

		row.findViewById(R.id.cinema_overflow).performClick();
		tapMenu(cinema, "Report");
		waitFor(() -> !backend.flags().isEmpty());
		// Each flag is an array whose second element is the reported content id.
		assertEquals("c2", backend.flags().get(0)[1]);

		row.findViewById(R.id.cinema_avatar).performClick();
		// The profile card is a dialog fragment found by its tag, and its view may not exist yet,
		// so each check guards against a null card and a null view.
		waitFor(() -> {
			DialogFragment card = (DialogFragment) cinema.getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag");
			TextView name = card == null || card.getView() == null ? null : card.getView().findViewById(R.id.profile_name);
			return name != null && "bob".contentEquals(name.getText());
		});
	}

	@Test
	public void onlyTheAuthorCanDeleteAPostAndItLeavesTheList() {
		storeLogin("u3", "seed-token-bob");
		CinemaActivity cinema = open("c2");
		row(cinema, "c2").findViewById(R.id.cinema_overflow).performClick();
		// As u3, the same post offers Delete in place of Report.
		assertEquals(ids("Share", "Delete"), menuTitles(cinema));
		tapMenu(cinema, "Delete");
		waitFor(() -> !backend.contentExists("c2"));
		// The adapter drops the deleted post as well, not just the backend.
		assertFalse(contentIds(cinema).contains("c2"));
	}

	@Test
	public void aVipPostIsLockedForAFanAndItsButtonOpensThePayGate() {
		storeLogin("u2", "seed-token-alice");
		CinemaActivity cinema = open("c14");
		View row = row(cinema, "c14");
		// For a fan without VIP, the VIP overlay covers the post.
		assertTrue(shown(row.findViewById(R.id.vip_container)));
		row.findViewById(R.id.vip_button).performClick();
		assertEquals(VipPayGateActivity.class.getName(),
				shadowOf(cinema).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVipPostIsOpenForAVipMember() {
		// As stored by an earlier log-in of a VIP member.
		UserLogin login = storeLogin("u4", "seed-token-vipfan");
		// A VIP object with isActive set to true marks the login as VIP.
		VipData vip = new VipData();
		vip.setIsActive(true);
		login.setVip(vip);
		// The login is also put into the in-memory model, so the screen reads the VIP state
		// without fetching it again.
		Model.getInstance().setUserLogin(login);
		CinemaActivity cinema = open("c14");
		assertFalse(shown(row(cinema, "c14").findViewById(R.id.vip_container)));
	}

	// --- helpers

	static List<String> ids(String... ids) {
		// The list keeps the order of the arguments, so assertEquals against it also checks the
		// order of the items.
		List<String> list = new ArrayList<>();
		for (String id : ids) list.add(id);
		return list;
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms, which runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the post through a content deep link from the app's start, and waits for both adjacent pages. */
	private CinemaActivity open(String contentId) {
		Activity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://content/" + contentId)));
		final CinemaActivity cinema = follow(home);
		waitFor(() -> {
			// Each check first moves the clock on by 100 ms, so the requests for the neighbouring
			// pages can be delivered.
			idle(100);
			CinemaAdapter adapter = adapter(cinema);
			return adapter != null && adapter.isReachedTop() && adapter.isReachedBottom();
		});
		return cinema;
	}

	private static CinemaAdapter adapter(CinemaActivity cinema) {
		RecyclerView list = cinema.findViewById(R.id.close_up_recyclerview);
		// The list, or its adapter, may not exist yet while the screen is starting, so the caller
		// gets null in that case.
		return list == null ? null : (CinemaAdapter) list.getAdapter();
	}

	private static List<String> contentIds(CinemaActivity cinema) {
		List<String> ids = new ArrayList<>();
		for (ViewedContent vc : adapter(cinema).getItems()) {
			String id = FestivalComponentFacade.getContentId(vc);
			// Entries whose id starts with "-" are left out, so the assertions compare only plain
			// content ids.
			if (!id.startsWith("-")) ids.add(id);
		}
		return ids;
	}

	private static View row(CinemaActivity cinema, String contentId) {
		final RecyclerView list = cinema.findViewById(R.id.close_up_recyclerview);
		// findItem throws when the id is absent, so the position is never -1.
		final int position = adapter(cinema).getItems().indexOf(findItem(cinema, contentId));
		// scrollToPosition only asks for a layout. The measure and layout below, at the list's
		// current size, bind the holder at that position.
		list.scrollToPosition(position);
		return waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
			// While the holder does not exist, the check returns null and no row is handed back.
			return holder == null ? null : holder.itemView;
		});
	}

	private static ViewedContent findItem(CinemaActivity cinema, String contentId) {
		for (ViewedContent vc : adapter(cinema).getItems()) {
			if (contentId.equals(FestivalComponentFacade.getContentId(vc))) return vc;
		}
		throw new AssertionError("no " + contentId);
	}

	/** The list of the popup menu now shown. */
	private static ListView popupList(Activity activity) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		// The search starts from the last window in the list, so the menu that was opened most
		// recently is found before older windows.
		for (int i = windows.size() - 1; i >= 0; i--) {
			ListView list = findList(windows.get(i));
			if (list != null) return list;
		}
		throw new AssertionError("no popup menu shown");
	}

	private static List<String> menuTitles(Activity activity) {
		ListView list = popupList(activity);
		List<String> titles = new ArrayList<>();
		// The titles are the text form of each adapter item, which for these menus is the label
		// shown to the user.
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(String.valueOf(list.getAdapter().getItem(i)));
		return titles;
	}

	private static void tapMenu(Activity activity, String title) {
		ListView list = popupList(activity);
		// The index comes from the same adapter that menuTitles reads, so it matches the position
		// of the row that gets clicked.
		int index = menuTitles(activity).indexOf(title);
		assertTrue(title, index >= 0);
		// No row view is needed. The click passes the adapter's id for that position, and idle(10)
		// then lets the handlers that were posted run.
		list.performItemClick(null, index, list.getAdapter().getItemId(index));
		idle(10);
	}
}
