package com.daltaro.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.creator.mattsteffanina.R;
import com.daltaro.ActivityResultHandler;
import com.daltaro.AppUtils;
import com.daltaro.model.Model;

import java.util.Stack;

/**
 * Base of the login page, the quick tour and the web activity. Subclasses build their screen in
 * createPage; fragments go into R.id.fragment_container of that screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Model model;

    protected ActivityResultHandler activityResultHandler;

    protected Toolbar toolbar;

    /**
     * The attached AbstractFragments, newest on top. They push themselves on attach and pop on
     * detach.
     */
    protected final Stack<Fragment> fragmentStack = new Stack<>();

    /**
     * model and activityResultHandler are set before createPage runs, so subclasses can use them
     * there.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = Model.getInstance();
        activityResultHandler = new ActivityResultHandler();
        createPage(savedInstanceState);
    }

    protected abstract void createPage(Bundle savedInstanceState);

    /**
     * Adds the fragment to the fragment container, on the back stack when asked.
     */
    public void addFragment(Fragment fragment, @Nullable String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Replaces the fragment in the container, fading the old one out and the new one in, both
     * ways.
     */
    public void replaceFragmentWithFadeTransitions(Fragment fragment, @Nullable String tag, boolean addToBackStack,
                                                   @Nullable String backStackName) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void pushFragment(Fragment fragment) {
        fragmentStack.push(fragment);
    }

    public void popFragment() {
        if (!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        AppUtils.hideKeyboardFromActivity(activity);
    }
}
