/*
 * Adapts ReactionListFragmentModule.provideSubject to Dagger's factory interface. It keeps the
 * module given at construction and calls it on each get().
 */
package com.daltaro.reactions.module;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Supplies a new CompositeDisposable from ReactionListFragmentModule on every get().
 */
public final class SubjectFactory implements dagger.internal.Factory<CompositeDisposable> {
    private final ReactionListFragmentModule module;
    
    public SubjectFactory(ReactionListFragmentModule module) {  
        assert module != null;
        this.module = module;
    }
    
    @Override
    public CompositeDisposable get() {  
        // A null from provideSubject would become a NullPointerException with this message; the
        // shown module always constructs a new instance.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideSubject(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<CompositeDisposable> create(ReactionListFragmentModule module) {  
        return new SubjectFactory(module);
    }
}
