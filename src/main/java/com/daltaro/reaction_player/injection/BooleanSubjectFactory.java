/*
 * Each get() asks the module's provideBooleanSubject for a Boolean PublishSubject and returns it,
 * failing fast instead of passing on a null.
 */
package com.daltaro.reaction_player.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.subjects.PublishSubject;

public final class BooleanSubjectFactory implements Factory<PublishSubject<Boolean>> {

    private final ContentReactionPlayerModule module;

    public BooleanSubjectFactory(ContentReactionPlayerModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PublishSubject<Boolean> get() {
        // checkNotNull throws with this message when the module returns null, so callers never
        // receive a null subject.
        return Preconditions.checkNotNull(
                module.provideBooleanSubject(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PublishSubject<Boolean>> create(ContentReactionPlayerModule module) {
        return new BooleanSubjectFactory(module);
    }
}
