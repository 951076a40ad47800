/*
 * Wraps ReactionModule.provideReactionData as a Dagger factory. Each get() reads the reaction data
 * through the module again, and a null result is turned into a NullPointerException instead of
 * being passed on.
 */
package com.daltaro.reactions.module;

import com.daltaro.model.reaction.ReactionData;

public final class ReactionDataFactory implements dagger.internal.Factory<ReactionData> {
    private final ReactionModule module;
    
    public ReactionDataFactory(ReactionModule module) {  
        assert module != null;
        this.module = module;
    }
    
    @Override
    public ReactionData get() {  
        return dagger.internal.Preconditions.checkNotNull(
            module.provideReactionData(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<ReactionData> create(ReactionModule module) {  
        return new ReactionDataFactory(module);
    }
}
