/*
 * Dagger members injector that sets the presenter's engagement service, subscription container,
 * network resources, full-screen video data and like-result subject from their providers. The
 * factory calls it right after constructing the presenter, so these fields are set before start
 * runs.
 */
package com.daltaro.reaction_player;

import com.daltaro.api.VersionRouter;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.fullscreenvideo.FullScreenVideo;

import dagger.MembersInjector;

import javax.inject.Provider;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public final class ReactionPlayerPresenterMembersInjector
    implements MembersInjector<ReactionPlayerPresenter>
{
  private final Provider<VersionRouter> engagementServiceProvider;

  private final Provider<CompositeDisposable> subscriptionsProvider;

  private final Provider<NetworkResources> networkResourcesProvider;

  private final Provider<FullScreenVideo> fullScreenVideoProvider;

  /**
   * Its value replaces the subject that the presenter creates in its field initializer.
   */
  private final Provider<PublishSubject<Boolean>> likeResultSubjectProvider;

  public ReactionPlayerPresenterMembersInjector(
      Provider<VersionRouter> engagementServiceProvider,
      Provider<CompositeDisposable> subscriptionsProvider,
      Provider<NetworkResources> networkResourcesProvider,
      Provider<FullScreenVideo> fullScreenVideoProvider,
      Provider<PublishSubject<Boolean>> likeResultSubjectProvider)
  {
    // Each assert only runs when Java assertions are enabled; otherwise a null provider is stored
    // as is.
    assert engagementServiceProvider != null;
    this.engagementServiceProvider = engagementServiceProvider;
    assert subscriptionsProvider != null;
    this.subscriptionsProvider = subscriptionsProvider;
    assert networkResourcesProvider != null;
    this.networkResourcesProvider = networkResourcesProvider;
    assert fullScreenVideoProvider != null;
    this.fullScreenVideoProvider = fullScreenVideoProvider;
    assert likeResultSubjectProvider != null;
    this.likeResultSubjectProvider = likeResultSubjectProvider;
  }

  public static MembersInjector<ReactionPlayerPresenter> create(
      Provider<VersionRouter> engagementServiceProvider,
      Provider<CompositeDisposable> subscriptionsProvider,
      Provider<NetworkResources> networkResourcesProvider,
      Provider<FullScreenVideo> fullScreenVideoProvider,
      Provider<PublishSubject<Boolean>> likeResultSubjectProvider)
  {
    return new ReactionPlayerPresenterMembersInjector(
        engagementServiceProvider,
        subscriptionsProvider,
        networkResourcesProvider,
        fullScreenVideoProvider,
        likeResultSubjectProvider);
  }

  @Override
  public void injectMembers(ReactionPlayerPresenter instance)
  {
    // A null target fails before any provider is queried.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per injection, in declaration order; whether it returns a new
    // object depends on the provider's scope.
    instance.engagementService = engagementServiceProvider.get();
    instance.subscriptions = subscriptionsProvider.get();
    instance.networkResources = networkResourcesProvider.get();
    instance.fullScreenVideo = fullScreenVideoProvider.get();
    // Overwrites the field, so the subject that start subscribes to and share passes to the dialog
    // is this injected one.
    instance.likeResultSubject = likeResultSubjectProvider.get();
  }
}
