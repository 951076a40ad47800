package com.daltaro;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Wraps a {@link FragmentTransaction} and supports deferred commits.
 *
 * Usage:
 * <ul>
 *      <li>Calls to {@link #add(int, android.support.v4.app.Fragment, String)} and {@link #remove(android.support.v4.app.Fragment)} made before
 *              the first {@link #flush()} are collected and committed by it</li>
 *      <li>After that, each call is committed at once</li>
 * </ul>
 */
public class DeferredFragmentTransaction {

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * 1 means collecting with nothing deferred yet, 2 means changes wait for flush(), and 0 means
     * flushed, so each change commits at once.
     */
    private int state = 1;

	public DeferredFragmentTransaction(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Commit the whole transaction if it has been deferred.
     */
    public void flush() {
        // With nothing deferred, flush() only switches to immediate mode; later calls do nothing
        // more.
        if(state==2) {
            transaction.commit();
            transaction = null;
        }
        state = 0;
    }

    public void add(@IdRes int containerViewId, Fragment fragment, String tag) {
        ensureTransaction().add(containerViewId, fragment, tag);
        commitOrDefer();
    }

    public void remove(Fragment fragment) {
        ensureTransaction().remove(fragment);
        commitOrDefer();
    }

    /*
     * Commit or defer the transaction.
     */
    private void commitOrDefer() {
        // Once flushed, commit at once; before that, record that changes are waiting.
        if(state==0 && transaction != null) {
            transaction.commit();
            transaction = null;
        }
        else {
            state=2;
        }
    }

    @SuppressLint("CommitTransaction")
    private FragmentTransaction ensureTransaction() {
        // Reuses the pending transaction while it holds operations, so deferred adds and removes
        // share one commit.
        if(transaction==null || transaction.isEmpty()) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

}
