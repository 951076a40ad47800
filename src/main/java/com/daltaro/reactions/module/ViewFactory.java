/*
 * Adapts ReactionListFragmentModule.provideView to Dagger's factory interface, holding the module
 * and a provider of the fragment.
 */
package com.daltaro.reactions.module;

import com.daltaro.reactions.ReactionListContract;
import com.daltaro.reactions.ReactionListFragment;

import javax.inject.Provider;

/**
 * Supplies the View by asking the fragment provider on every get() and handing that fragment to
 * the module.
 */
public final class ViewFactory implements dagger.internal.Factory<ReactionListContract.View> {
    private final ReactionListFragmentModule module;
    private final Provider<ReactionListFragment> fragment;
    
    public ViewFactory(ReactionListFragmentModule module, Provider<ReactionListFragment> fragment) {  
        // Both asserts are enforced only when assertions are enabled; otherwise a null is stored
        // and surfaces at get().
        assert module != null;
        this.module = module;
        assert fragment != null;
        this.fragment = fragment;
    }
    
    @Override
    public ReactionListContract.View get() {  
        // The fragment provider is asked first. The shown provideView returns its argument
        // unchanged, so the result is that same fragment typed as a ReactionListContract.View. A
        // null fragment passes straight through to this check and raises NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideView(fragment.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<ReactionListContract.View> create(ReactionListFragmentModule module, Provider<ReactionListFragment> fragment) {  
        return new ViewFactory(module, fragment);
    }
}
