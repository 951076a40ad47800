/*
 * Dagger members injector that sets VipPayGateActivity.presenter from a Provider. Each
 * injectMembers call asks the provider for a presenter, so whether instances are shared depends on
 * the provider. A null activity throws NullPointerException, and a null provider is rejected only
 * when assertions are enabled.
 */
package com.daltaro.paygate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipPayGateActivityMembersInjector implements MembersInjector<VipPayGateActivity> {
  private final Provider<PayGatePresenter> presenterProvider;

  public VipPayGateActivityMembersInjector(Provider<PayGatePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VipPayGateActivity> create(Provider<PayGatePresenter> presenterProvider) {
    return new VipPayGateActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VipPayGateActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.presenter = presenterProvider.get();
    }
  }
}
