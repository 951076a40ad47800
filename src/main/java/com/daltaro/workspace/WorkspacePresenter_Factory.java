/*
 * A Dagger factory that builds a new WorkspacePresenter on every get(), passing it the view the
 * provider returns at that moment.
 */
package com.daltaro.workspace;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkspacePresenter_Factory implements Factory<WorkspacePresenter> {
  private final Provider<WorkspaceContract.View2> viewProvider;

  @Override
  public WorkspacePresenter get() {  
    return createPresenter();
  }

  public WorkspacePresenter_Factory(Provider<WorkspaceContract.View2> viewProvider) {  
    // Checked only when assertions are enabled.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public WorkspacePresenter createPresenter() {  
    return new WorkspacePresenter(viewProvider.get());
  }

  public static Factory<WorkspacePresenter> create(Provider<WorkspaceContract.View2> viewProvider) {  
      return new WorkspacePresenter_Factory(viewProvider);
  }
}
