/*
 * Copies the two dispatching injectors from their providers into VictoriousApp's package-private
 * fields, which its activityInjector and supportFragmentInjector methods then return. The static
 * create builds the same injector as the constructor.
 */
package com.daltaro.application;

import android.app.Activity;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the app's two dispatching injectors. Each injection asks both providers once.
 */
public final class VictoriousAppMembersInjector implements MembersInjector<VictoriousApp> {
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public VictoriousAppMembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null provider is stored
    // and fails later, at injectMembers.
    assert activityInjectorProvider != null;
    this.activityInjectorProvider = activityInjectorProvider;
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public static MembersInjector<VictoriousApp> create(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    return new VictoriousAppMembersInjector(activityInjectorProvider, fragmentInjectorProvider);
  }

  @Override
  public void injectMembers(VictoriousApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, so VictoriousApp must keep them non-private and in this
    // package.
    instance.activityInjector = activityInjectorProvider.get();
    instance.supportFragmentInjector = fragmentInjectorProvider.get();
  }
}
