/*
 * Adapts ReactionListFragmentModule.provideBooleanRelay to Dagger's factory interface. Each get()
 * calls the module again, and that method builds a new PublishSubject, so every call returns a
 * distinct subject.
 */
package com.daltaro.reactions.module;

import io.reactivex.subjects.PublishSubject;

public final class BooleanRelayFactory implements dagger.internal.Factory<PublishSubject<Boolean>> {
    private final ReactionListFragmentModule module;
    
    public BooleanRelayFactory(ReactionListFragmentModule module) {  
        assert module != null;
        this.module = module;
    }
    
    @Override
    public PublishSubject<Boolean> get() {  
        // A null from the module becomes a NullPointerException with this message instead of being
        // injected.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBooleanRelay(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<PublishSubject<Boolean>> create(ReactionListFragmentModule module) {  
        return new BooleanRelayFactory(module);
    }
}
