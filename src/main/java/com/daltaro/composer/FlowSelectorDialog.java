/*
 * Dialog that lists composer flows for the user to pick. The items must be given through
 * setComposerItems before the fragment attaches. onAttach turns them into labels,
 * onActivityCreated binds those labels to the list, and a tap hands the chosen flow name to the
 * target fragment and dismisses.
 */
package com.daltaro.composer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.festival.ComposerItem;

import java.util.ArrayList;
import java.util.List;

public class FlowSelectorDialog extends DialogFragment {
    List<ComposerItem> composerItems;
    /**
     * labels and flowNames are parallel, so a list position maps straight to its flow name.
     */
    List<String> labels;
    List<String> flowNames;
    @VisibleForTesting
    ListView flowListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_composer_flow_selector, container,
                false);

        flowListView = (ListView) rootView.findViewById(R.id.composer_flow_selector_lv);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Without items the dialog dismisses at once; labels stays null, so onActivityCreated
        // skips the adapter.
        if (composerItems != null) {
            buildOptions();
        } else {
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (labels == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels);

        flowListView.setAdapter(itemsAdapter);
        flowListView.setOnItemClickListener(new FlowItemClickListener());
    }

    public void setComposerItems(List<ComposerItem> composerItems) {
        this.composerItems = composerItems;
    }


    /**
     * Titles other than the three handled ones are skipped and the order is kept. For example,
     * items titled GIF, GIFTRAY and STICKERTRAY give two options, the tray GIF and stickers.
     */
    public void buildOptions() {
        labels = new ArrayList<>();
        flowNames = new ArrayList<>();
        for (ComposerItem item : composerItems) {
            switch (item.getTitle()) {
                case "NATIVECAMERA":
                    labels.add(getContext().getString(R.string.composer_action_select_media));
                    flowNames.add("NATIVECAMERA");
                    break;
                case "GIFTRAY":
                    labels.add(getContext().getString(R.string.composer_action_add_gif_from_tray));
                    flowNames.add("GIFTRAY");
                    break;
                case "STICKERTRAY":
                    labels.add(getContext().getString(R.string.composer_action_add_stickers_from_tray));
                    flowNames.add("STICKERTRAY");
            }
        }
    }

    /**
     * Reuses the host activity's intent as the result, adding the flow under FLOW_BUNDLE_PARAM. A
     * target fragment must have been set.
     */
    private void returnSelectedFlow(String flowTitle) {
        Intent resultIntent = getActivity().getIntent();
        resultIntent.putExtra("FLOW_BUNDLE_PARAM", flowTitle);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
    }

    private class FlowItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            returnSelectedFlow(flowNames.get(position));
            dismiss();
        }
    }
}
