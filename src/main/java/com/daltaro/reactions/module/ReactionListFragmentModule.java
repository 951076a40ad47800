/*
 * Supplies the reaction list fragment's dependencies: the fragment itself as its View, and a new
 * CompositeDisposable and PublishSubject on every call, so nothing is shared between calls.
 */
package com.daltaro.reactions.module;

import com.daltaro.reactions.ReactionListContract;
import com.daltaro.reactions.ReactionListFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class ReactionListFragmentModule {

    /**
     * The fragment itself serves as the View.
     */
    public ReactionListContract.View provideView(final ReactionListFragment fragment) {
        return fragment;
    }

    /**
     * Package-private, so only this package, such as SubjectFactory, can call it.
     */
    CompositeDisposable provideSubject() {
        return new CompositeDisposable();
    }

    PublishSubject<Boolean> provideBooleanRelay() {
        return PublishSubject.create();
    }
}
