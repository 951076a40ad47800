/*
 * Wraps ReactionModule.provideReactionFragment as a Dagger factory for ReactionListAdapter.
 * Because that module method constructs a new adapter, each get() yields a fresh adapter, and a
 * null result would be turned into a NullPointerException.
 */
package com.daltaro.reactions.module;

import com.daltaro.reactions.ReactionListAdapter;

public final class ReactionFragmentFactory implements dagger.internal.Factory<ReactionListAdapter> {
    private final ReactionModule module;
    
    public ReactionFragmentFactory(ReactionModule module) {  
        assert module != null;
        this.module = module;
    }
    
    @Override
    public ReactionListAdapter get() {  
        return dagger.internal.Preconditions.checkNotNull(
            module.provideReactionFragment(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<ReactionListAdapter> create(ReactionModule module) {  
        return new ReactionFragmentFactory(module);
    }
}
