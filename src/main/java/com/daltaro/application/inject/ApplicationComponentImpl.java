package com.daltaro.application.inject;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltaro.api.VersionRouter;
import com.daltaro.api.VersionRouterFactory;
import com.daltaro.api.VictoriousApi;
import com.daltaro.api.network.ConverterFactoryProvider;
import com.daltaro.api.network.NetworkModule;
import com.daltaro.api.network.NetworkResourcesFactory;
import com.daltaro.api.network.NetworkResourcesSource;
import com.daltaro.api.network.ModelValidatorFactory;
import com.daltaro.api.network.ObjectMapperFactory;
import com.daltaro.api.network.OkHttpClientFactory;
import com.daltaro.api.network.ProvideClientFactory;
import com.daltaro.api.network.ProvideRetrofitFactory;
import com.daltaro.api.network.ProvideServiceFactory;
import com.daltaro.api.network.ProvideSessionFactory;
import com.daltaro.api.network.RequestHeaderBuilder;
import com.daltaro.api.network.RequestHeaderBuilderFactory;
import com.daltaro.api.network.RetrofitApiFactory;
import com.daltaro.api.network.RetrofitFactory;
import com.daltaro.api.network.VictoriousApiFactory;
import com.daltaro.api.network.VictoriousRetrofitApi;
import com.daltaro.application.VictoriousApp;
import com.daltaro.application.VictoriousAppMembersInjector;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.cinema.CinemaActivityInjector;
import com.daltaro.cinema.CinemaPresenter;
import com.daltaro.cinema.CinemaPresenterMembersInjector;
import com.daltaro.cinema.CinemaView;
import com.daltaro.cinema.di.CinemaActivitySubcomponent;
import com.daltaro.cinema.di.CinemaModule;
import com.daltaro.cinema.di.CinemaViewFactory;
import com.daltaro.di.FullScreenVideoProvider;
import com.daltaro.di.FullScreenVideoSource;
import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.editprofile.EditProfileActivity_MembersInjector;
import com.daltaro.editprofile.EditProfileContract;
import com.daltaro.editprofile.EditProfilePresenter;
import com.daltaro.editprofile.EditProfilePresenter_Factory;
import com.daltaro.editprofile.EditProfilePresenter_MembersInjector;
import com.daltaro.editprofile.injection.EditProfileComponent;
import com.daltaro.editprofile.injection.ProvidePresenterFactory;
import com.daltaro.editprofile.injection.EditProfileModule;
import com.daltaro.editprofile.injection.ProvideViewFactory;
import com.daltaro.fullscreen.injection.FullScreenVideoComponent;
import com.daltaro.fullscreen.injection.ProvideTrackingFactory;
import com.daltaro.fullscreen.injection.TrackingModule;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.fullscreen.video.FullScreenVideoActivity_MembersInjector;
import com.daltaro.fullscreen.video.FullScreenVideoContract;
import com.daltaro.fullscreen.video.FullScreenVideoPresenter;
import com.daltaro.fullscreen.video.TrackingInjector;
import com.daltaro.fullscreen.video.VideoProviderFactory;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerBuilderFactory;
import com.daltaro.media.PlayerFactory;
import com.daltaro.media.PlayerListener;
import com.daltaro.media.PlayerListenerFactory;
import com.daltaro.media.PlayerModule;
import com.daltaro.model.ModelValidator;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.fullscreenvideo.FullScreenVideo;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.model.reaction.ReactionData;
import com.daltaro.paygate.PayGateContract;
import com.daltaro.paygate.PayGatePresenter;
import com.daltaro.paygate.PayGatePresenterFactory;
import com.daltaro.paygate.PayGatePresenterMembersInjector;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.paygate.VipPayGateActivityMembersInjector;
import com.daltaro.paygate.di.PayGateModule;
import com.daltaro.paygate.di.VipPayGateActivityInjector;
import com.daltaro.paygate.di.VipDetailsFactory;
import com.daltaro.reaction_player.ContentReactionPlayerActivity;
import com.daltaro.reaction_player.ContentReactionPlayerActivityMembersInjector;
import com.daltaro.reaction_player.ReactionPlayerContract;
import com.daltaro.reaction_player.ReactionPlayerPresenter;
import com.daltaro.reaction_player.ReactionPlayerPresenterFactory;
import com.daltaro.reaction_player.ReactionPlayerPresenterMembersInjector;
import com.daltaro.reaction_player.injection.BooleanSubjectFactory;
import com.daltaro.reaction_player.injection.CompositeDisposableFactory;
import com.daltaro.reaction_player.injection.ContentReactionPlayerComponent;
import com.daltaro.reaction_player.injection.ContentReactionPlayerModule;
import com.daltaro.reaction_player.injection.ContentReactionPlayerViewFactory;
import com.daltaro.reactions.ReactionFragmentInjector;
import com.daltaro.reactions.ReactionListAdapter;
import com.daltaro.reactions.ReactionListContract;
import com.daltaro.reactions.ReactionListFragment;
import com.daltaro.reactions.ReactionListFragmentInjector;
import com.daltaro.reactions.ReactionPresenter;
import com.daltaro.reactions.ReactionPresenterFactory;
import com.daltaro.reactions.module.BooleanRelayFactory;
import com.daltaro.reactions.module.ReactionDataFactory;
import com.daltaro.reactions.module.ReactionFragmentFactory;
import com.daltaro.reactions.module.ReactionListFragmentModule;
import com.daltaro.reactions.module.ReactionListSubcomponent;
import com.daltaro.reactions.module.ReactionModule;
import com.daltaro.reactions.module.SubjectFactory;
import com.daltaro.reactions.module.ViewFactory;
import com.daltaro.room.profile.ProfileCardFragment;
import com.daltaro.room.profile.ProfileCardFragmentMembersInjector;
import com.daltaro.room.profile.ProfileContract;
import com.daltaro.room.profile.ProfileFragment;
import com.daltaro.room.profile.ProfileFragmentMembersInjector;
import com.daltaro.room.profile.ProfilePresenter;
import com.daltaro.room.profile.ProfilePresenter2;
import com.daltaro.room.profile.ProfilePresenterFactory2;
import com.daltaro.room.profile.ProfilePresenterMembersInjector;
import com.daltaro.room.profile.ProfilePresenterMembersInjector2;
import com.daltaro.room.profile.ProfileScreenContract;
import com.daltaro.room.profile.injection.LoginMembersInjector;
import com.daltaro.room.profile.injection.LoginPresenterFactory;
import com.daltaro.room.profile.injection.ProfilePresenterFactory;
import com.daltaro.room.profile.injection.ProfileMembersInjector;
import com.daltaro.room.profile.injection.ProfileModule;
import com.daltaro.room.profile.injection.ProfileViewFactory;
import com.daltaro.room.profile.injection.UserLoginFactory;
import com.daltaro.room.profile.injection.UserProfileFactory;
import com.daltaro.room.profile.injection.UserProfileModule;
import com.daltaro.room.profile.injection.UserProfileViewFactory;
import com.daltaro.room.vertical.PresenterMembersInjector;
import com.daltaro.room.vertical.RoomContract;
import com.daltaro.room.vertical.VerticalMediaFragment;
import com.daltaro.room.vertical.VerticalMediaFragmentInjector;
import com.daltaro.room.vertical.VerticalMediaPresenter;
import com.daltaro.room.vertical.VerticalMediaPresenterFactory;
import com.daltaro.room.vertical.VerticalMediaRoomAdapter;
import com.daltaro.room.di.FragmentHelperFactory;
import com.daltaro.room.di.FragmentModule;
import com.daltaro.room.di.FragmentProviderFactory;
import com.daltaro.room.di.RoomComponent;
import com.daltaro.room.di.RoomModule;
import com.daltaro.room.di.RoomPresenterFactory;
import com.daltaro.room.media.MediaFragment;
import com.daltaro.room.media.MediaFragment_MembersInjector;
import com.daltaro.room.media.contract.MediaComponent;
import com.daltaro.vip.VipTrackingPinger;
import com.daltaro.workspace.WorkspaceActivity;
import com.daltaro.workspace.WorkspaceActivity_MembersInjector;
import com.daltaro.workspace.WorkspaceContract;
import com.daltaro.workspace.WorkspacePresenter;
import com.daltaro.workspace.WorkspacePresenter_Factory;
import com.daltaro.workspace.inject.WorkspaceComponent;
import com.daltaro.workspace.inject.WorkspaceModule;
import com.daltaro.workspace.inject.WorkspaceModule_ProvideViewFactory;

import com.google.android.exoplayer2.SimpleExoPlayer;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Every provider field is assigned once in initialize() and never reassigned afterwards. A field
 * wrapped in DoubleCheck holds this component's single instance of its type. Subcomponent classes
 * below are inner classes, so they read these fields directly, for example versionRouterProvider
 * and networkResourcesProvider.
 */
public final class ApplicationComponentImpl implements ApplicationComponent {
  private MembersInjector<VictoriousApp> victoriousAppMembersInjector;
  private Provider<CinemaActivitySubcomponent.Builder> cinemaBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> cinemaActivitySubcomponentBuilderProvider;
  private Provider<FullScreenVideoComponent.Builder> fullScreenVideoBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> fullScreenVideoActivitySubcomponentBuilderProvider;
  private Provider<ContentReactionPlayerComponent.Builder> reactionPlayerBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> reactionPlayerActivitySubcomponentBuilderProvider;
  private Provider<WorkspaceComponent.Builder> workspaceBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> workspaceActivitySubcomponentBuilderProvider;
  private Provider<VipPayGateActivityInjector.VipPayGateActivityInjectorBase> vipPayGateBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> vipPayGateActivitySubcomponentBuilderProvider;
  private Provider<EditProfileComponent.EditProfileComponentBuilder> editProfileBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>> editProfileComponentBuilderProvider;
  private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>> mapOfClassOfAndProviderOfFactoryOfProvider;
  private Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;
  private Provider<LoginMembersInjector.Builder> userProfileBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>> userProfileSubcomponentBuilderProvider;
  private Provider<ProfileMembersInjector.Builder> profileFragmentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>> profileFragmentSubcomponentBuilderProvider;
  private Provider<RoomComponent.Builder> roomBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>> roomSubcomponentBuilderProvider;
  private Provider<MediaComponent.Builder> roomActivityBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>> roomActivitySubcomponentBuilderProvider;
  private Provider<Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>> mapOfClassOfAndProviderOfFactoryOfProvider2;
  private Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider2;
  private Provider<RequestHeaderBuilder> provideUserProfileProvider;
  private Provider<Interceptor> provideClientProvider;
  private Provider<OkHttpClient> okHttpClientProvider;
  private Provider<ObjectMapper> objectMapperProvider;
  private Provider<ModelValidator> modelValidatorProvider;
  private Provider<Converter.Factory> converterFactoryProvider;
  private Provider<Retrofit> retrofitProvider;
  private Provider<VictoriousRetrofitApi> provideApiProvider;
  private Provider<VictoriousApi> victoriousApiProvider;
  private Provider<Retrofit> provideRetrofitProvider;
  private Provider<VictoriousRetrofitApi> provideServiceProvider;
  private Provider<VictoriousApi> provideSessionProvider;
  private Provider<VersionRouter> versionRouterProvider;
  private Provider<NetworkResources> networkResourcesProvider;
  private Provider<FullScreenVideo> fullScreenVideoProvider;
  private Provider<Context> contextProvider;
  private Provider<ExoPlayerBuilder> playerBuilderProvider;
  private Provider<PlayerListener> playerListenerProvider;
  private Provider<SimpleExoPlayer> playerProvider;
  /**
   * Private, so the only way in is ApplicationComponentBuilder.build(), which has already
   * defaulted the optional modules and rejected a missing application module. The assert runs only
   * when the JVM has assertions enabled, so it is not the check that guards construction.
   */
  private ApplicationComponentImpl(ApplicationComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  /**
   * Each call returns a new, empty builder. Call applicationModule(...) on it before build(), or
   * build() throws.
   */
  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }
  
  /**
   * The unchecked warnings come from the raw Provider casts. Each cast turns a typed builder
   * provider into the wildcard factory type stored in the injector maps.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationComponentBuilder builder) {this.cinemaBuilderProvider = new dagger.internal.Factory<CinemaActivitySubcomponent.Builder>(){
      		@Override
      		public CinemaActivitySubcomponent.Builder get() {
      		  // A new builder on every get(), so a seeded Activity is never shared between two
      		  // injections. Each injected Activity ends up with its own subcomponent and its own
      		  // DoubleCheck caches.
      		  return new CinemaActivitySubcomponentBuilder();
      		}};
        // widened to the value type of the injector map
        this.cinemaActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) cinemaBuilderProvider;
        this.fullScreenVideoBuilderProvider = new dagger.internal.Factory<FullScreenVideoComponent.Builder>(){
      		@Override
      		public FullScreenVideoComponent.Builder get() {
      		  return new FullScreenVideoActivitySubcomponentBuilder();
      		}};
        // Same widening as for the cinema entry. It works only because
        // FullScreenVideoComponent.Builder is the AndroidInjector factory that the dispatching
        // injector expects for FullScreenVideoActivity.
        this.fullScreenVideoActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) fullScreenVideoBuilderProvider;
        this.reactionPlayerBuilderProvider = new dagger.internal.Factory<ContentReactionPlayerComponent.Builder>(){
      		@Override
      		public ContentReactionPlayerComponent.Builder get() {
      		  return new ContentReactionPlayerActivitySubcomponentBuilder();
      		}};
        this.reactionPlayerActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) reactionPlayerBuilderProvider;
        this.workspaceBuilderProvider = new dagger.internal.Factory<WorkspaceComponent.Builder>(){
      		@Override
      		public WorkspaceComponent.Builder get() {
      		  return new WorkspaceActivitySubcomponentBuilder();
      		}};
        this.workspaceActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) workspaceBuilderProvider;
        // VipPayGate uses VipPayGateActivityInjectorBase as its builder type, not a nested
        // Builder. The widening below still relies on that class acting as the AndroidInjector
        // factory for VipPayGateActivity.
        this.vipPayGateBuilderProvider = new dagger.internal.Factory<VipPayGateActivityInjector.VipPayGateActivityInjectorBase>(){
      		@Override
      		public VipPayGateActivityInjector.VipPayGateActivityInjectorBase get() {
      		  return new VipPayGateActivitySubcomponentBuilder();
      		}};
        this.vipPayGateActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) vipPayGateBuilderProvider;
        this.editProfileBuilderProvider = new dagger.internal.Factory<EditProfileComponent.EditProfileComponentBuilder>(){
      		@Override
      		public EditProfileComponent.EditProfileComponentBuilder get() {
      		  return new EditProfileActivitySubcomponentBuilder();
      		}};
        this.editProfileComponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Activity>>) (Provider) editProfileBuilderProvider;
        // The argument to builder() is the expected entry count, six here, matching the six put
        // calls. A key with no entry is not injected through this map. To add an Activity, add its
        // builder provider and its put, and raise the count.
        this.mapOfClassOfAndProviderOfFactoryOfProvider = MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(6)
            .put(CinemaActivity.class, cinemaActivitySubcomponentBuilderProvider)
            .put(FullScreenVideoActivity.class, fullScreenVideoActivitySubcomponentBuilderProvider)
            .put(ContentReactionPlayerActivity.class, reactionPlayerActivitySubcomponentBuilderProvider)
            .put(WorkspaceActivity.class, workspaceActivitySubcomponentBuilderProvider)
            .put(VipPayGateActivity.class, vipPayGateActivitySubcomponentBuilderProvider)
            .put(EditProfileActivity.class, editProfileComponentBuilderProvider)
            .build();
        // When given an Activity, this injector looks up its class in the map above. It calls
        // get() on that provider to obtain a fresh builder, seeds the Activity and builds the
        // subcomponent, which then injects it. For example, a WorkspaceActivity goes to
        // workspaceActivitySubcomponentBuilderProvider, then to a new
        // WorkspaceActivitySubcomponentBuilder, then to WorkspaceActivitySubcomponentImpl.inject.
        this.dispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider);
        // These four fragment builder providers are read twice: by the app-level fragment map
        // below, and again by FullScreenVideoActivitySubcomponentImpl's own map. Both maps
        // therefore create identical subcomponents for these fragments.
        this.userProfileBuilderProvider = new dagger.internal.Factory<LoginMembersInjector.Builder>(){
      		@Override
      		public LoginMembersInjector.Builder get() {
      		  return new UserProfileSubcomponentBuilder();
      		}};
        this.userProfileSubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Fragment>>) (Provider) userProfileBuilderProvider;
        this.profileFragmentBuilderProvider = new dagger.internal.Factory<ProfileMembersInjector.Builder>(){
      		@Override
      		public ProfileMembersInjector.Builder get() {
      		  return new ProfileFragmentSubcomponentBuilder();
      		}};
        this.profileFragmentSubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Fragment>>) (Provider) profileFragmentBuilderProvider;
        this.roomBuilderProvider = new dagger.internal.Factory<RoomComponent.Builder>(){
      		@Override
      		public RoomComponent.Builder get() {
      		  return new RoomSubcomponentBuilder();
      		}};
        this.roomSubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Fragment>>) (Provider) roomBuilderProvider;
        this.roomActivityBuilderProvider = new dagger.internal.Factory<MediaComponent.Builder>(){
      		@Override
      		public MediaComponent.Builder get() {
      		  return new RoomActivitySubcomponentBuilder();
      		}};
        this.roomActivitySubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Fragment>>) (Provider) roomActivityBuilderProvider;
        // The field names do not follow the keys. ProfileFragment is served by
        // UserProfileSubcomponentBuilder, ProfileCardFragment by
        // ProfileFragmentSubcomponentBuilder, and MediaFragment by
        // RoomActivitySubcomponentBuilder. Trace a key through its provider before editing an
        // entry. The count of four matches the puts.
        this.mapOfClassOfAndProviderOfFactoryOfProvider2 = MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(4)
            .put(ProfileFragment.class, userProfileSubcomponentBuilderProvider)
            .put(ProfileCardFragment.class, profileFragmentSubcomponentBuilderProvider)
            .put(VerticalMediaFragment.class, roomSubcomponentBuilderProvider)
            .put(MediaFragment.class, roomActivitySubcomponentBuilderProvider)
            .build();
        // Fragment counterpart of the Activity injector above. It dispatches only the four
        // fragment classes in mapOfClassOfAndProviderOfFactoryOfProvider2 and does not include
        // ReactionListFragment.
        this.dispatchingAndroidInjectorProvider2 = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider2);
        // Receives both dispatching injectors, so it must be created after both.
        // inject(VictoriousApp) uses it.
        this.victoriousAppMembersInjector = VictoriousAppMembersInjector.create(dispatchingAndroidInjectorProvider, dispatchingAndroidInjectorProvider2);
        // Start of the HTTP chain: request header builder, then interceptor, then OkHttpClient.
        // DoubleCheck makes each link a lazy singleton for this component, built on the first
        // get() and reused after that, so every Retrofit instance below shares one client.
        this.provideUserProfileProvider = DoubleCheck.provider(RequestHeaderBuilderFactory.create(builder.networkModule));
        this.provideClientProvider = DoubleCheck.provider(ProvideClientFactory.create(builder.networkModule, provideUserProfileProvider));
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, provideClientProvider));
        // ObjectMapper and ModelValidator are independent of the HTTP chain. They come before
        // converterFactoryProvider because that factory receives both.
        this.objectMapperProvider = DoubleCheck.provider(ObjectMapperFactory.create(builder.networkModule));
        this.modelValidatorProvider = DoubleCheck.provider(ModelValidatorFactory.create(builder.networkModule));
        this.converterFactoryProvider = DoubleCheck.provider(ConverterFactoryProvider.create(builder.networkModule, objectMapperProvider, modelValidatorProvider));
        // There are two separate Retrofit providers. This one also takes the converter factory built
        // from the object mapper and model validator. The one from ProvideRetrofitFactory takes
        // only the OkHttp provider and the object mapper. Both share the same cached OkHttp and
        // ObjectMapper instances.
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, okHttpClientProvider, converterFactoryProvider, objectMapperProvider));
        // First API path: retrofitProvider, then VictoriousRetrofitApi, then VictoriousApi
        // (victoriousApiProvider). The second path, on the next three lines, runs from
        // provideRetrofitProvider through provideServiceProvider to provideSessionProvider.
        this.provideApiProvider = DoubleCheck.provider(RetrofitApiFactory.create(builder.networkModule, retrofitProvider));
        this.victoriousApiProvider = DoubleCheck.provider(VictoriousApiFactory.create(builder.networkModule, provideApiProvider));
        this.provideRetrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(builder.networkModule, okHttpClientProvider, objectMapperProvider));
        this.provideServiceProvider = DoubleCheck.provider(ProvideServiceFactory.create(builder.networkModule, provideRetrofitProvider));
        this.provideSessionProvider = DoubleCheck.provider(ProvideSessionFactory.create(builder.networkModule, provideServiceProvider));
        // The version router takes one VictoriousApi from each path. Nearly every presenter
        // members injector in the subcomponents reads this provider, so through DoubleCheck they
        // share one router per component.
        this.versionRouterProvider = DoubleCheck.provider(VersionRouterFactory.create(victoriousApiProvider, provideSessionProvider));
        // One NetworkResources and one FullScreenVideo per component, each made from a source
        // module that build() always creates. Profile-card presenters, reaction presenters and the
        // reaction player presenter all read these shared instances.
        this.networkResourcesProvider = DoubleCheck.provider(NetworkResourcesFactory.create(builder.networkResourcesSource));
        this.fullScreenVideoProvider = DoubleCheck.provider(FullScreenVideoProvider.create(builder.fullScreenVideoSource));
        // The Context comes from AppContextHolder, the only module the builder requires, and is
        // cached. ContextFactory is not imported, so it lives in this package.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.applicationModule));
        this.playerBuilderProvider = DoubleCheck.provider(PlayerBuilderFactory.create(builder.playerModule, contextProvider));
        this.playerListenerProvider = DoubleCheck.provider(PlayerListenerFactory.create(builder.playerModule));
        // The player is built from the cached context, player builder and listener. MediaFragment
        // is later handed this player and the same builder and listener instances, so the player's
        // lifetime is this component's, not any one fragment's.
        this.playerProvider = DoubleCheck.provider(PlayerFactory.create(builder.playerModule, contextProvider, playerBuilderProvider, playerListenerProvider));
  }

  @Override
  public void inject(VictoriousApp app) {
    // Fills the app with the Activity and Fragment dispatching injectors built in initialize().
    // Nothing else in this class injects VictoriousApp.
    victoriousAppMembersInjector.injectMembers(app);
  }

  /**
   * Builder for ProfileFragment, not for a login screen despite the types it extends. Nothing in
   * this class sets userProfileModule, so build() always creates a new UserProfileModule. The
   * seeded fragment is required.
   */
  private final class UserProfileSubcomponentBuilder extends LoginMembersInjector.Builder {
    private UserProfileModule userProfileModule;

    private ProfileFragment profileFragment;

    @Override
    public LoginMembersInjector build() {
      if (userProfileModule == null) {
        this.userProfileModule = new UserProfileModule();
      }
      if (profileFragment == null) {
        // Reached when build() runs before seedInstance(). The message is the fragment class's
        // canonical name followed by "must be set".
        throw new IllegalStateException(ProfileFragment.class.getCanonicalName() + " must be set");
      }
      return new UserProfileSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProfileFragment fragment) {
      // checkNotNull throws NullPointerException on a null fragment. A seeded fragment therefore
      // always passes the null check in build().
      this.profileFragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Builder for ProfileCardFragment. profileModule is never assigned in this class, so it is
   * always defaulted. A missing fragment fails build() with IllegalStateException.
   */
  private final class ProfileFragmentSubcomponentBuilder extends ProfileMembersInjector.Builder {
    private ProfileModule profileModule;

    private ProfileCardFragment profileCardFragment;

    @Override
    public ProfileMembersInjector build() {
      if (profileModule == null) {
        this.profileModule = new ProfileModule();
      }
      if (profileCardFragment == null) {
        throw new IllegalStateException(ProfileCardFragment.class.getCanonicalName() + " must be set");
      }
      return new ProfileFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProfileCardFragment fragment) {
      this.profileCardFragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Builder for VerticalMediaFragment with two modules, both always defaulted here. fragmentModule
   * supplies the disposables and the view, and roomModule the adapter.
   */
  private final class RoomSubcomponentBuilder extends RoomComponent.Builder {
    private FragmentModule fragmentModule;

    private RoomModule roomModule;

    private VerticalMediaFragment verticalMediaFragment;

    @Override
    public RoomComponent build() {
      if (fragmentModule == null) {
        this.fragmentModule = new FragmentModule();
      }
      if (roomModule == null) {
        this.roomModule = new RoomModule();
      }
      if (verticalMediaFragment == null) {
        throw new IllegalStateException(VerticalMediaFragment.class.getCanonicalName() + " must be set");
      }
      return new RoomSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VerticalMediaFragment fragment) {
      this.verticalMediaFragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Builder for MediaFragment. It needs no module because its subcomponent draws only on
   * component-wide player providers. It still insists on a seeded fragment before build().
   */
  private final class RoomActivitySubcomponentBuilder extends MediaComponent.Builder {
    private MediaFragment mediaFragment;

    @Override
    public MediaComponent build() {
      if (mediaFragment == null) {
        throw new IllegalStateException(MediaFragment.class.getCanonicalName() + " must be set");
      }
      return new RoomActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MediaFragment fragment) {
      this.mediaFragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Builder for CinemaActivity. cinemaModule always defaults, and the activity must be seeded or
   * build() throws.
   */
  private final class CinemaActivitySubcomponentBuilder extends CinemaActivitySubcomponent.Builder {
    private CinemaModule cinemaModule;

    private CinemaActivity activity;

    @Override
    public CinemaActivitySubcomponent build() {
      if (cinemaModule == null) {
        this.cinemaModule = new CinemaModule();
      }
      if (activity == null) {
        throw new IllegalStateException(CinemaActivity.class.getCanonicalName() + " must be set");
      }
      return new CinemaActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CinemaActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Builder for FullScreenVideoActivity. Its only module is TrackingModule, which supplies both
   * the tracking object and the activity's view.
   */
  private final class FullScreenVideoActivitySubcomponentBuilder extends FullScreenVideoComponent.Builder {
    private TrackingModule trackingModule;

    private FullScreenVideoActivity activity;

    @Override
    public FullScreenVideoComponent build() {
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      if (activity == null) {
        throw new IllegalStateException(FullScreenVideoActivity.class.getCanonicalName() + " must be set");
      }
      return new FullScreenVideoActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FullScreenVideoActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Builder for ContentReactionPlayerActivity. The defaulted module supplies the disposables, a
   * Boolean subject and the view.
   */
  private final class ContentReactionPlayerActivitySubcomponentBuilder extends ContentReactionPlayerComponent.Builder {
    private ContentReactionPlayerModule contentReactionPlayerModule;

    private ContentReactionPlayerActivity activity;

    @Override
    public ContentReactionPlayerComponent build() {
      if (contentReactionPlayerModule == null) {
        this.contentReactionPlayerModule = new ContentReactionPlayerModule();
      }
      if (activity == null) {
        throw new IllegalStateException(ContentReactionPlayerActivity.class.getCanonicalName() + " must be set");
      }
      return new ContentReactionPlayerActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ContentReactionPlayerActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Builder for WorkspaceActivity. The defaulted module is used only to supply the view.
   */
  private final class WorkspaceActivitySubcomponentBuilder extends WorkspaceComponent.Builder {
    private WorkspaceModule workspaceModule;

    private WorkspaceActivity activity;

    @Override
    public WorkspaceComponent build() {
      if (workspaceModule == null) {
        this.workspaceModule = new WorkspaceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(WorkspaceActivity.class.getCanonicalName() + " must be set");
      }
      return new WorkspaceActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(WorkspaceActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Builder for VipPayGateActivity. build() returns the VipPayGateActivityInjector type, not a
   * Component type. The defaulted PayGateModule supplies the tracking pinger and the view.
   */
  private final class VipPayGateActivitySubcomponentBuilder extends VipPayGateActivityInjector.VipPayGateActivityInjectorBase {
    private PayGateModule payGateModule;

    private VipPayGateActivity activity;

    @Override
    public VipPayGateActivityInjector build() {
      if (payGateModule == null) {
        this.payGateModule = new PayGateModule();
      }
      if (activity == null) {
        throw new IllegalStateException(VipPayGateActivity.class.getCanonicalName() + " must be set");
      }
      return new VipPayGateActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VipPayGateActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Builder for EditProfileActivity. Same pattern as the others: default module, required
   * activity.
   */
  private final class EditProfileActivitySubcomponentBuilder extends EditProfileComponent.EditProfileComponentBuilder {
    private EditProfileModule editProfileModule;

    private EditProfileActivity activity;

    @Override
    public EditProfileComponent build() {
      if (editProfileModule == null) {
        this.editProfileModule = new EditProfileModule();
      }
      if (activity == null) {
        throw new IllegalStateException(EditProfileActivity.class.getCanonicalName() + " must be set");
      }
      return new EditProfileActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EditProfileActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Serves ProfileCardFragment. The fragment is turned into a view, the view goes into a
   * presenter, and the presenter goes into the fragment. DoubleCheck here caches per subcomponent,
   * and each injection builds a new subcomponent, so each fragment gets its own view and
   * presenter.
   */
  private final class ProfileFragmentSubcomponentImpl implements ProfileMembersInjector {
    private Provider<CompositeDisposable> provideViewProvider;

    private MembersInjector<ProfilePresenter> profilePresenterMembersInjector;

    private Provider<ProfileCardFragment> arg0Provider;

    private Provider<ProfileContract.ProfileContractView> providePresenterProvider;

    private Provider<ProfilePresenter> profilePresenterProvider;

    private MembersInjector<ProfileCardFragment> profileCardFragmentMembersInjector;

    private ProfileFragmentSubcomponentImpl(ProfileFragmentSubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * ProfileViewFactory returns a CompositeDisposable, not a view. It is not cached, so any
     * sharing depends on that factory. The members injector also takes the component-wide version
     * router and network resources.
     */
    private void initialize(final ProfileFragmentSubcomponentBuilder builder) {this.provideViewProvider = ProfileViewFactory.create(builder.profileModule);
          this.profilePresenterMembersInjector = ProfilePresenterMembersInjector.create(versionRouterProvider, provideViewProvider, networkResourcesProvider);
          // Wraps the seeded fragment, so every get() returns that same fragment.
          this.arg0Provider = InstanceFactory.create(builder.profileCardFragment);
          // The imported injection.ProfilePresenterFactory gives the view contract from the
          // fragment. It is a different class from
          // com.daltaro.room.profile.ProfilePresenterFactory on the next line, which builds the
          // ProfilePresenter from the members injector and that view.
          this.providePresenterProvider = DoubleCheck.provider(ProfilePresenterFactory.create(builder.profileModule, arg0Provider));
          this.profilePresenterProvider = DoubleCheck.provider(com.daltaro.room.profile.ProfilePresenterFactory.create(profilePresenterMembersInjector, providePresenterProvider));
          this.profileCardFragmentMembersInjector = ProfileCardFragmentMembersInjector.create(profilePresenterProvider);
    }

    @Override
    public void inject(ProfileCardFragment f) {
      // Gives the fragment the cached presenter for this subcomponent.
      profileCardFragmentMembersInjector.injectMembers(f);
    }
  }

  /**
   * Serves VerticalMediaFragment. The seeded fragment feeds two cached objects, the view contract
   * and the adapter. The presenter is built from the view.
   */
  private final class RoomSubcomponentImpl implements RoomComponent {
    private Provider<CompositeDisposable> provideCompositeDisposableProvider;

    private MembersInjector<VerticalMediaPresenter> verticalMediaPresenter;

    private Provider<VerticalMediaFragment> arg0Provider;

    private Provider<RoomContract.View2> provideViewProvider;

    private Provider<VerticalMediaPresenter> verticalMediaPresenterProvider;

    private Provider<VerticalMediaRoomAdapter> provideAdapterProvider;

    private MembersInjector<VerticalMediaFragment> verticalMediaFragmentMembersInjector;

    private RoomSubcomponentImpl(RoomSubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * FragmentHelperFactory returns the CompositeDisposable for the presenter.
     * PresenterMembersInjector adds the component-wide version router to it.
     */
    private void initialize(final RoomSubcomponentBuilder builder) {this.provideCompositeDisposableProvider = FragmentHelperFactory.create(builder.fragmentModule);
          this.verticalMediaPresenter = PresenterMembersInjector.create(versionRouterProvider, provideCompositeDisposableProvider);
          this.arg0Provider = InstanceFactory.create(builder.verticalMediaFragment);
          this.provideViewProvider = DoubleCheck.provider(FragmentProviderFactory.create(builder.fragmentModule, arg0Provider));
          // Not wrapped in DoubleCheck, unlike the presenter in every other subcomponent here. The
          // presenter is not cached, and each get() goes back to VerticalMediaPresenterFactory.
          // The fragment injector is its only consumer in this class.
          this.verticalMediaPresenterProvider = VerticalMediaPresenterFactory.create(verticalMediaPresenter, provideViewProvider);
          // RoomPresenterFactory yields the VerticalMediaRoomAdapter, not a presenter. It is built
          // from roomModule and the fragment and cached for this subcomponent.
          this.provideAdapterProvider = DoubleCheck.provider(RoomPresenterFactory.create(builder.roomModule, arg0Provider));
          this.verticalMediaFragmentMembersInjector = VerticalMediaFragmentInjector.create(verticalMediaPresenterProvider, provideAdapterProvider);
    }

    @Override
    public void inject(VerticalMediaFragment f) {
      verticalMediaFragmentMembersInjector.injectMembers(f);
    }
  }

  /**
   * Serves ProfileFragment. Its presenter is ProfilePresenter2, which takes the router,
   * disposables, a UserProfile and a UserLogin instead of network resources.
   */
  private final class UserProfileSubcomponentImpl implements LoginMembersInjector {
    private Provider<CompositeDisposable> provideViewProvider;

    private MembersInjector<ProfilePresenter2> profilePresenterMembersInjector;

    private Provider<UserProfile> provideUserProfilerProvider;

    private Provider<UserLogin> provideLoginProvider;

    private Provider<ProfileFragment> arg0Provider;

    private Provider<ProfileScreenContract.ProfileScreen> providePresenterProvider;

    private Provider<ProfilePresenter2> profilePresenterProvider;

    private MembersInjector<ProfileFragment> profileFragmentMembersInjector;

    private UserProfileSubcomponentImpl(UserProfileSubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * The disposables, UserProfile and UserLogin providers are uncached, so each get() asks the
     * module again. They all come from the always-defaulted UserProfileModule.
     */
    private void initialize(final UserProfileSubcomponentBuilder builder) {this.provideViewProvider = UserProfileViewFactory.create(builder.userProfileModule);
          this.provideUserProfilerProvider = UserProfileFactory.create(builder.userProfileModule);
          this.provideLoginProvider = UserLoginFactory.create(builder.userProfileModule);
          this.profilePresenterMembersInjector = ProfilePresenterMembersInjector2.create(versionRouterProvider, provideViewProvider, provideUserProfilerProvider, provideLoginProvider);
          this.arg0Provider = InstanceFactory.create(builder.profileFragment);
          // LoginPresenterFactory gives the ProfileScreen view contract built from the seeded
          // ProfileFragment. ProfilePresenterFactory2 then combines it with the members injector
          // into one cached presenter.
          this.providePresenterProvider = DoubleCheck.provider(LoginPresenterFactory.create(builder.userProfileModule, arg0Provider));
          this.profilePresenterProvider = DoubleCheck.provider(ProfilePresenterFactory2.create(profilePresenterMembersInjector, providePresenterProvider));
          this.profileFragmentMembersInjector = ProfileFragmentMembersInjector.create(profilePresenterProvider);
    }

    @Override
    public void inject(ProfileFragment f) {
      profileFragmentMembersInjector.injectMembers(f);
    }
  }

  /**
   * Serves CinemaActivity: the activity becomes a CinemaView, and the view and injected fields
   * become the cached CinemaPresenter.
   */
  private final class CinemaActivitySubcomponentImpl implements CinemaActivitySubcomponent {
    private Provider<CompositeDisposable> provideDisposablesProvider;

    private MembersInjector<CinemaPresenter> cinemaPresenterMembersInjector;

    private Provider<CinemaActivity> arg0Provider;

    private Provider<CinemaView> provideViewProvider;

    private Provider<CinemaPresenter> provideVideoPresenterProvider;

    private MembersInjector<CinemaActivity> cinemaActivityMembersInjector;

    private CinemaActivitySubcomponentImpl(CinemaActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * com.daltaro.cinema.di.CinemaPresenterFactory returns the CompositeDisposable. The presenter
     * itself comes from com.daltaro.cinema.CinemaPresenterFactory, lower down. Both are written in
     * full because they share a simple name.
     */
    private void initialize(final CinemaActivitySubcomponentBuilder builder) {this.provideDisposablesProvider = com.daltaro.cinema.di.CinemaPresenterFactory.create(builder.cinemaModule);
          this.cinemaPresenterMembersInjector = CinemaPresenterMembersInjector.create(versionRouterProvider, provideDisposablesProvider);
          this.arg0Provider = InstanceFactory.create(builder.activity);
          this.provideViewProvider = DoubleCheck.provider(CinemaViewFactory.create(builder.cinemaModule, arg0Provider));
          this.provideVideoPresenterProvider = DoubleCheck.provider(com.daltaro.cinema.CinemaPresenterFactory.create(cinemaPresenterMembersInjector, provideViewProvider));
          this.cinemaActivityMembersInjector = CinemaActivityInjector.create(provideVideoPresenterProvider);
    }

    @Override
    public void inject(CinemaActivity a) {
      cinemaActivityMembersInjector.injectMembers(a);
    }
  }

  /**
   * Serves FullScreenVideoActivity and also acts as the parent scope for ReactionListFragment. The
   * activity receives a fragment dispatching injector that knows about reaction lists, in addition
   * to its presenter.
   */
  private final class FullScreenVideoActivitySubcomponentImpl implements FullScreenVideoComponent {
    private Provider<ReactionListSubcomponent.Builder> provideReactionsModuleProvider;

    private Provider<AndroidInjector.Factory<? extends Fragment>> reactionListSubcomponentBuilderProvider;

    private Provider<Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>> mapOfClassOfAndProviderOfFactoryOfProvider;

    private Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

    private Provider<Tracking> provideTrackingProvider;

    private MembersInjector<FullScreenVideoPresenter> trackingInjector;

    private Provider<FullScreenVideoActivity> arg0Provider;

    private Provider<FullScreenVideoContract.View> provideViewProvider;

    private Provider<FullScreenVideoPresenter> videoProvider;

    private MembersInjector<FullScreenVideoActivity> fullScreenVideoActivityMembersInjector;

    private FullScreenVideoActivitySubcomponentImpl(FullScreenVideoActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    @SuppressWarnings("unchecked")
    private void initialize(final FullScreenVideoActivitySubcomponentBuilder builder) {this.provideReactionsModuleProvider = new dagger.internal.Factory<ReactionListSubcomponent.Builder>(){
      		@Override
      		public ReactionListSubcomponent.Builder get() {
      		  return new ReactionListSubcomponentBuilder();
      		}};
          this.reactionListSubcomponentBuilderProvider = (Provider<AndroidInjector.Factory<? extends Fragment>>) (Provider) provideReactionsModuleProvider;
          // Five entries: the four app-level fragment providers, shared with the outer map, plus
          // ReactionListFragment. The count passed to builder() must follow the number of puts.
          this.mapOfClassOfAndProviderOfFactoryOfProvider = MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(5)
              .put(com.daltaro.room.profile.ProfileFragment.class, userProfileSubcomponentBuilderProvider)
              .put(ProfileCardFragment.class, profileFragmentSubcomponentBuilderProvider)
              .put(VerticalMediaFragment.class, roomSubcomponentBuilderProvider)
              .put(MediaFragment.class, roomActivitySubcomponentBuilderProvider)
              .put(ReactionListFragment.class, reactionListSubcomponentBuilderProvider)
              .build();
          // This injector is separate from the app's fragment injector. Only it can dispatch
          // ReactionListFragment, and it is passed to the activity's members injector at the end
          // of this method.
          this.fragmentDispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider);
          // Tracking is not cached, so the presenter's injector asks TrackingModule on each get().
          this.provideTrackingProvider = ProvideTrackingFactory.create(builder.trackingModule);
          this.trackingInjector = TrackingInjector.create(provideTrackingProvider);
          this.arg0Provider = InstanceFactory.create(builder.activity);
          // Written in full because the imported ProvideViewFactory belongs to editprofile. This
          // one builds FullScreenVideoContract.View from the seeded activity and is cached.
          this.provideViewProvider = DoubleCheck.provider(com.daltaro.fullscreen.injection.ProvideViewFactory.create(builder.trackingModule, arg0Provider));
          this.videoProvider = DoubleCheck.provider(VideoProviderFactory.create(trackingInjector, provideViewProvider));
          // The activity injector receives both the reaction-aware fragment injector and the
          // cached FullScreenVideoPresenter.
          this.fullScreenVideoActivityMembersInjector = FullScreenVideoActivity_MembersInjector.create(fragmentDispatchingAndroidInjectorProvider, videoProvider);
    }

    @Override
    public void inject(FullScreenVideoActivity a) {
      fullScreenVideoActivityMembersInjector.injectMembers(a);
    }

    /**
     * An inner class of the activity subcomponent, so the subcomponent it builds can reach both
     * that subcomponent's fields and the app component's cached providers. Both of its modules
     * always default, and the fragment must be seeded.
     */
    private final class ReactionListSubcomponentBuilder extends ReactionListSubcomponent.Builder {
      private ReactionListFragmentModule fragmentModule;

      private ReactionModule reactionModule;

      private ReactionListFragment fragment;
      
      @Override
      public ReactionListSubcomponent build() {
        if (fragmentModule == null) {
          this.fragmentModule = new ReactionListFragmentModule();
        }
        if (reactionModule == null) {
          this.reactionModule = new ReactionModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(ReactionListFragment.class.getCanonicalName() + " must be set");
        }
        return new ReactionListSubcomponentImpl(this);
      }
    
      @Override
      public void seedInstance(ReactionListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Serves ReactionListFragment. A ReactionPresenter is built from the view and five injected
     * values. The fragment then receives the presenter, a cached adapter and reaction data.
     */
    private final class ReactionListSubcomponentImpl implements ReactionListSubcomponent {
      private Provider<CompositeDisposable> provideSubjectProvider;

      private Provider<PublishSubject<Boolean>> provideBooleanRelayProvider;

      private Provider<ReactionData> provideReactionDataProvider;

      private MembersInjector<ReactionPresenter> fragmentPresenterInjector;

      private Provider<ReactionListFragment> arg0Provider;

      private Provider<ReactionListContract.View> provideViewProvider;

      private Provider<ReactionPresenter> providePresenterProvider2;

      private Provider<ReactionListAdapter> provideReactionFragmentProvider;

      private MembersInjector<ReactionListFragment> reactionListFragmentMembersInjector;

      private ReactionListSubcomponentImpl(ReactionListSubcomponentBuilder builder) {  
        assert builder != null;
        initialize(builder);
      }
      
      /**
       * SubjectFactory returns a CompositeDisposable, and BooleanRelayFactory a PublishSubject of
       * Boolean. Both come from the defaulted ReactionListFragmentModule and are uncached.
       */
      private void initialize(final ReactionListSubcomponentBuilder builder) {this.provideSubjectProvider = SubjectFactory.create(builder.fragmentModule);
            this.provideBooleanRelayProvider = BooleanRelayFactory.create(builder.fragmentModule);
            // Passed both to the presenter injector and to the fragment injector. It is not cached
            // here, so any sharing of one ReactionData between presenter and fragment comes from
            // ReactionDataFactory, not from this subcomponent.
            this.provideReactionDataProvider = ReactionDataFactory.create(builder.reactionModule);
            this.fragmentPresenterInjector = ReactionFragmentInjector.create(versionRouterProvider, provideSubjectProvider, networkResourcesProvider, provideBooleanRelayProvider, provideReactionDataProvider);
            this.arg0Provider = InstanceFactory.create(builder.fragment);
            this.provideViewProvider = DoubleCheck.provider(ViewFactory.create(builder.fragmentModule, arg0Provider));
            this.providePresenterProvider2 = DoubleCheck.provider(ReactionPresenterFactory.create(fragmentPresenterInjector, provideViewProvider));
            // ReactionFragmentFactory yields the ReactionListAdapter from reactionModule alone,
            // without the fragment, and it is cached for this subcomponent.
            this.provideReactionFragmentProvider = DoubleCheck.provider(ReactionFragmentFactory.create(builder.reactionModule));
            this.reactionListFragmentMembersInjector = ReactionListFragmentInjector.create(providePresenterProvider2, provideReactionFragmentProvider, provideReactionDataProvider);
      }

      @Override
      public void inject(ReactionListFragment f) {
        reactionListFragmentMembersInjector.injectMembers(f);
      }
    }
  }

  /**
   * Serves MediaFragment. It has no module or seeded-instance provider. It only hands the fragment
   * the component-wide player, player builder and listener, so every MediaFragment injected by
   * this component gets the same three instances.
   */
  private final class RoomActivitySubcomponentImpl implements MediaComponent {
    private MembersInjector<MediaFragment> mediaFragmentMembersInjector;

    private RoomActivitySubcomponentImpl(RoomActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    private void initialize(final RoomActivitySubcomponentBuilder builder) {this.mediaFragmentMembersInjector = MediaFragment_MembersInjector.create(playerProvider, playerBuilderProvider, playerListenerProvider);
    }

    @Override
    public void inject(MediaFragment f) {
      mediaFragmentMembersInjector.injectMembers(f);
    }
  }

  /**
   * Serves WorkspaceActivity with the shortest chain here. The activity becomes the view, and the
   * view becomes the presenter. No members injector is used for the presenter, so the version
   * router is not wired in here.
   */
  private final class WorkspaceActivitySubcomponentImpl implements WorkspaceComponent {
    private Provider<WorkspaceActivity> arg0Provider;

    private Provider<WorkspaceContract.View2> provideViewProvider;

    private Provider<WorkspacePresenter> workspacePresenterProvider;

    private MembersInjector<WorkspaceActivity> workspaceActivityMembersInjector;

    private WorkspaceActivitySubcomponentImpl(WorkspaceActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    private void initialize(final WorkspaceActivitySubcomponentBuilder builder) {this.arg0Provider = InstanceFactory.create(builder.activity);
          this.provideViewProvider = DoubleCheck.provider(WorkspaceModule_ProvideViewFactory.create(builder.workspaceModule, arg0Provider));
          this.workspacePresenterProvider = DoubleCheck.provider(WorkspacePresenter_Factory.create(provideViewProvider));
          this.workspaceActivityMembersInjector = WorkspaceActivity_MembersInjector.create(workspacePresenterProvider);
    }

    @Override
    public void inject(WorkspaceActivity a) {
      workspaceActivityMembersInjector.injectMembers(a);
    }
  }

  /**
   * Serves ContentReactionPlayerActivity. Its presenter is the only one that takes the
   * component-wide FullScreenVideo, along with the router, network resources, disposables and a
   * Boolean subject.
   */
  private final class ContentReactionPlayerActivitySubcomponentImpl implements ContentReactionPlayerComponent {
    private Provider<CompositeDisposable> compositeDisposableProvider;

    private Provider<PublishSubject<Boolean>> provideBooleanRelayProvider;

    private MembersInjector<ReactionPlayerPresenter> reactionPlayerPresenterMembersInjector;

    private Provider<ContentReactionPlayerActivity> arg0Provider;

    private Provider<ReactionPlayerContract.ReactionPlayerView> provideActivityViewProvider;

    private Provider<ReactionPlayerPresenter> reactionPlayerPresenterProvider;

    private MembersInjector<ContentReactionPlayerActivity> contentReactionPlayerActivityMembersInjector;

    private ContentReactionPlayerActivitySubcomponentImpl(ContentReactionPlayerActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * Disposables and the Boolean subject are uncached and come from the defaulted module. They
     * feed the presenter's members injector only.
     */
    private void initialize(final ContentReactionPlayerActivitySubcomponentBuilder builder) {this.compositeDisposableProvider = CompositeDisposableFactory.create(builder.contentReactionPlayerModule);
          this.provideBooleanRelayProvider = BooleanSubjectFactory.create(builder.contentReactionPlayerModule);
          this.reactionPlayerPresenterMembersInjector = ReactionPlayerPresenterMembersInjector.create(versionRouterProvider, compositeDisposableProvider, networkResourcesProvider, fullScreenVideoProvider, provideBooleanRelayProvider);
          this.arg0Provider = InstanceFactory.create(builder.activity);
          this.provideActivityViewProvider = DoubleCheck.provider(ContentReactionPlayerViewFactory.create(builder.contentReactionPlayerModule, arg0Provider));
          this.reactionPlayerPresenterProvider = DoubleCheck.provider(ReactionPlayerPresenterFactory.create(reactionPlayerPresenterMembersInjector, provideActivityViewProvider));
          this.contentReactionPlayerActivityMembersInjector = ContentReactionPlayerActivityMembersInjector.create(reactionPlayerPresenterProvider);
    }

    @Override
    public void inject(ContentReactionPlayerActivity a) {
      contentReactionPlayerActivityMembersInjector.injectMembers(a);
    }
  }

  /**
   * Serves VipPayGateActivity. It is the only subcomponent whose presenter injection uses no
   * component-wide provider, only a pinger cached per subcomponent.
   */
  private final class VipPayGateActivitySubcomponentImpl implements VipPayGateActivityInjector {
    private Provider<VipTrackingPinger> vipTrackingPingerProvider;

    private MembersInjector<PayGatePresenter> payGatePresenterMembersInjector;

    private Provider<VipPayGateActivity> arg0Provider;

    private Provider<PayGateContract.View2> provideViewProvider;

    private Provider<PayGatePresenter> payGatePresenterProvider;

    private MembersInjector<VipPayGateActivity> vipPayGateActivityMembersInjector;

    private VipPayGateActivitySubcomponentImpl(VipPayGateActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * VipDetailsFactory yields the VipTrackingPinger and is cached, so one pinger serves the
     * presenter for this subcomponent. It goes through PayGatePresenterMembersInjector.create2.
     */
    private void initialize(final VipPayGateActivitySubcomponentBuilder builder) {this.vipTrackingPingerProvider = DoubleCheck.provider(VipDetailsFactory.create(builder.payGateModule));
          this.payGatePresenterMembersInjector = PayGatePresenterMembersInjector.create2(vipTrackingPingerProvider);
          this.arg0Provider = InstanceFactory.create(builder.activity);
          // com.daltaro.paygate.di.PayGatePresenterFactory builds the view contract from the
          // activity. The imported com.daltaro.paygate.PayGatePresenterFactory on the next line
          // builds the presenter.
          this.provideViewProvider = DoubleCheck.provider(com.daltaro.paygate.di.PayGatePresenterFactory.create(builder.payGateModule, arg0Provider));
          this.payGatePresenterProvider = DoubleCheck.provider(PayGatePresenterFactory.create(payGatePresenterMembersInjector, provideViewProvider));
          this.vipPayGateActivityMembersInjector = VipPayGateActivityMembersInjector.create(payGatePresenterProvider);
    }

    @Override
    public void inject(VipPayGateActivity a) {
      vipPayGateActivityMembersInjector.injectMembers(a);
    }
  }

  /**
   * Serves EditProfileActivity: the activity becomes the view, and the view plus router and
   * disposables become the cached presenter.
   */
  private final class EditProfileActivitySubcomponentImpl implements EditProfileComponent {
    private Provider<CompositeDisposable> provideDisposablesProvider;

    private MembersInjector<EditProfilePresenter> editProfilePresenterMembersInjector;

    private Provider<EditProfileActivity> arg0Provider;

    private Provider<EditProfileContract.EditProfileView> provideViewProvider;

    private Provider<EditProfilePresenter> editProfilePresenterProvider;

    private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

    private EditProfileActivitySubcomponentImpl(EditProfileActivitySubcomponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    /**
     * ProvidePresenterFactory returns the CompositeDisposable. The view comes from the imported
     * editprofile ProvideViewFactory, and the presenter from EditProfilePresenter_Factory.
     */
    private void initialize(final EditProfileActivitySubcomponentBuilder builder) {this.provideDisposablesProvider = ProvidePresenterFactory.create(builder.editProfileModule);
          this.editProfilePresenterMembersInjector = EditProfilePresenter_MembersInjector.create(versionRouterProvider, provideDisposablesProvider);
          this.arg0Provider = InstanceFactory.create(builder.activity);
          this.provideViewProvider = DoubleCheck.provider(ProvideViewFactory.create(builder.editProfileModule, arg0Provider));
          this.editProfilePresenterProvider = DoubleCheck.provider(EditProfilePresenter_Factory.create(editProfilePresenterMembersInjector, provideViewProvider));
          this.editProfileActivityMembersInjector = EditProfileActivity_MembersInjector.create(editProfilePresenterProvider);
    }

    @Override
    public void inject(EditProfileActivity a) {
      editProfileActivityMembersInjector.injectMembers(a);
    }
  }

  /**
   * A builder for the above component as well as for the component's modules
   */
  public static final class ApplicationComponentBuilder {
    /**
     * Only applicationModule has a setter. This field and the other optional modules stay null
     * until build() fills them with new default instances.
     */
    private NetworkModule networkModule;

    private NetworkResourcesSource networkResourcesSource;

    private FullScreenVideoSource fullScreenVideoSource;

    private AppContextHolder applicationModule;

    private PlayerModule playerModule;

    /**
     * Private, so instances come only from ApplicationComponentImpl.builder().
     */
    private ApplicationComponentBuilder() {}

    /**
     * Create the component, instantiating the unset modules; the application module must have been set
     */
    public ApplicationComponent build() {
      // Defaults are created before the application module is checked. A failing build() still
      // leaves these fields set on the builder, and a later build() after setting the module
      // reuses them.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (networkResourcesSource == null) {
        this.networkResourcesSource = new NetworkResourcesSource();
      }
      if (fullScreenVideoSource == null) {
        this.fullScreenVideoSource = new FullScreenVideoSource();
      }
      // AppContextHolder has no default because it supplies the app Context. Without it build()
      // throws IllegalStateException naming the class.
      if (applicationModule == null) {
        throw new IllegalStateException(AppContextHolder.class.getCanonicalName() + " must be set");
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      // Each call builds a separate component with its own singletons. Calling build() twice on
      // one builder gives two graphs that share only the module objects.
      return new ApplicationComponentImpl(this);
    }

    /**
     * Set the application module
     */
    public ApplicationComponentBuilder applicationModule(AppContextHolder module) {
      // Throws NullPointerException for a null module. It returns the builder so the call can be
      // chained into build().
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
