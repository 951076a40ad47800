package com.daltaro.reactions.module;

/**
 * Supplies a new c.c.b.a_2 from ReactionListFragmentModule on every get().
 */
public final class SubjectFactory implements dagger.internal.Factory<c.c.b.a_2> {
    private final ReactionListFragmentModule module;
    
    public SubjectFactory(ReactionListFragmentModule module) {  
        assert module != null;
        this.module = module;
    }
    
    @Override
    public c.c.b.a_2 get() {  
        // Throws NullPointerException with this message if the module returns null.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideSubject(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static dagger.internal.Factory<c.c.b.a_2> create(ReactionListFragmentModule module) {  
        return new SubjectFactory(module);
    }
}
