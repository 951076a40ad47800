package com.daltaro.reactions.module;

import com.daltaro.reactions.ReactionListContract;
import com.daltaro.reactions.ReactionListFragment;

public class ReactionListFragmentModule {

    /**
     * The fragment itself serves as the View2.
     */
    public ReactionListContract.View2 provideView(final ReactionListFragment fragment) {
        return fragment;
    }

    /**
     * Returns a new instance on every call.
     */
    c.c.b.a_2 provideSubject() {
        return new c.c.b.a_2();
    }

    c.c.j.a_2<Boolean> provideBooleanRelay() {
        return c.c.j.a_2.b();
    }
}
