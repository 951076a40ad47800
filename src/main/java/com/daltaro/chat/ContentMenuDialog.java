/*
 * Shows a two-entry menu for one piece of content and reports the choice to the fragment that
 * opened it. The caller builds it with newInstance and then passes the texts and content through
 * setContent. onActivityCreated builds the entries. A tap sends the action type and the content to
 * the target fragment's onActivityResult under request code 9003, then closes the dialog. The
 * second entry is delete for the viewer's own content and flag for anyone else's.
 */
package com.daltaro.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.creator.mattsteffanina.R;
import com.daltaro.FlagStore;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Actions;
import com.daltaro.model.festival.ViewedContent;

import java.util.ArrayList;
import java.util.List;

public class ContentMenuDialog extends DialogFragment {

  @VisibleForTesting
  ListView listView;
  List<String> menuItems;
  /**
   * Set by buildMenuItems; the click listener reads it to turn position 1 into delete (2) or flag
   * (1).
   */
  boolean isOwn;
  private ViewedContent viewedContent;
  private Actions actions;

  public static ContentMenuDialog newInstance(Fragment target) {
    ContentMenuDialog dialog = new ContentMenuDialog();
    dialog.setTargetFragment(target, 9003);
    return dialog;
  }

  public void setContent(Actions actions, ViewedContent content) {
    this.actions = actions;
    this.viewedContent = content;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View dialogView =
        inflater.inflate(R.layout.dialog_composer_flow_selector, null, false /* attachToRoot */);
    listView = (ListView) dialogView.findViewById(R.id.composer_flow_selector_lv);
    // Done in onCreateView because a window feature has to be requested before the dialog's
    // content view is set.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialogView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (actions == null || viewedContent == null) {
      // Recreated without setContent, so there is nothing to show.
      dismiss();
      return;
    }
    FragmentActivity activity = getActivity();
    buildMenuItems();

    ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
        menuItems);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new MenuItemClickListener());
  }

  private void sendResult(int type) {
    // The extras go onto the hosting activity's own intent object, and onActivityResult is called
    // on the target fragment directly.
    Intent intent = getActivity().getIntent();
    intent.putExtra("long_click_action_type", type);
    intent.putExtra("long_click_action_viewed_content", viewedContent);
    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
  }

  @VisibleForTesting
  void buildMenuItems() {
    menuItems = new ArrayList<>();

    // The content's liking state is only the default; a flag recorded in FlagStore decides whether
    // the first entry reads as upvote or unupvote.
    boolean defaultVoteState = viewedContent.getViewerEngagements().isLiking();
    boolean hasVoted =
        FlagStore.getInstance().getFlag(viewedContent.getContent().getId(), defaultVoteState);
    String contentAuthorId = viewedContent.getAuthor().getId();
    String loggedInUserId = Model.getInstance().getUserLogin().getId();
    isOwn = loggedInUserId.equals(contentAuthorId);
    menuItems.add(hasVoted ? actions.getUnupvoteText() : actions.getUpvoteText());
    menuItems.add(isOwn ? actions.getDeleteText() : actions.getFlagText());
  }

  private class MenuItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // action types: 0 = upvote, 1 = flag, 2 = delete
      switch (position) {
        case 0:
          sendResult(0);
          break;

        case 1:
          int type = isOwn ? 2 : 1;
          sendResult(type);
          break;
      }

      dismiss();
    }
  }
}
