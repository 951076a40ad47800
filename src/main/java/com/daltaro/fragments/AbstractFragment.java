/*
 * Base fragment that gates creation on the Model's init data. The final lifecycle methods
 * onCreate, onCreateView and onActivityCreated call the create, createView and activityCreated
 * hooks only once init data is loaded. It also looks up the screen component for its own class. On
 * resume it records the current page and sets the action bar. On attach it pushes itself onto the
 * host BaseActivity's fragment stack, and on detach it pops.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltaro.Screen2;
import com.daltaro.activities.BaseActivity;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;

@Deprecated
public abstract class AbstractFragment extends Fragment implements ComponentAwareHandler {
	protected final Model model;
	private boolean mAutoHideActionBar;
    protected @Nullable Screen screen;

	protected AbstractFragment() {
		this.model = Model.getInstance();
		this.mAutoHideActionBar = false;
        // The component may not be available this early; onActivityCreated tries again while the
        // screen is still null.
        this.screen = (Screen) Component.fetchAndTrackComponent(getClass());
	}

    @Nullable
    public Screen getScreen() {
        return screen;
    }

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void create(Bundle savedInstanceState) {
	}

	protected void activityCreated(Bundle savedInstanceState) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without init data, create is skipped, but the framework's onCreate still runs.
		if (model != null && model.getInitData() != null) {
			create(savedInstanceState);
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Returning null leaves the fragment with no view when init data is missing.
		if (model != null && model.getInitData() != null) {
			return createView(inflater, container, savedInstanceState);
		} else {
			return null;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (model != null && model.getInitData() != null) {
            // Retried only on the init-data path, so subclasses see the refreshed screen inside
            // activityCreated.
            if(screen == null) {  // fetch again if it was not available at construction
                screen = (Screen) Component.fetchAndTrackComponent(getClass());
            }

			activityCreated(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setCurrentPage();
		showOrHideActionBar();
	}

	private void setCurrentPage() {
		// Maps this fragment's class to its Screen2 page and stores it on the shared Model, so the
		// current page follows whichever fragment resumed last.
		Screen2 pageScreen = Screen2.fromFragmentClass(this.getClass());
		model.setCurrentPage(pageScreen);
	}

	@VisibleForTesting
	public void showOrHideActionBar() {
		// Assumes the host is a BaseActivity; any other host throws a ClassCastException here and
		// in onAttach and onDetach.
		BaseActivity activity = (BaseActivity) getActivity();
		// The flag is only ever set to false, in the constructor, so onResume always shows the
		// action bar.
		if (mAutoHideActionBar) {
			activity.hideActionBar();
		} else {
			activity.showActionBar();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Each attach pushes and each detach pops, so the host's stack follows the attached
		// fragments in order.
		super.onAttach(activity);
		((BaseActivity) getActivity()).pushFragment(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((BaseActivity) getActivity()).popFragment();
	}

	/**
	 * The default returns false; subclasses override it to take part in back handling.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
