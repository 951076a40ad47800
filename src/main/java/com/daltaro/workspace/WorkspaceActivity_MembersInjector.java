/*
 * Sets WorkspaceActivity's package-private workspacePresenter field, taking a fresh value from the
 * provider on each injectMembers call.
 */
package com.daltaro.workspace;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkspaceActivity_MembersInjector implements MembersInjector<WorkspaceActivity> {
  private final Provider<WorkspacePresenter> workspacePresenterProvider;

  public WorkspaceActivity_MembersInjector(Provider<WorkspacePresenter> workspacePresenterProvider) {  
    // The assert only runs when assertions are enabled.
    assert workspacePresenterProvider != null;
    this.workspacePresenterProvider = workspacePresenterProvider;
  }

  public static MembersInjector<WorkspaceActivity> create(Provider<WorkspacePresenter> workspacePresenterProvider) {  
      return new WorkspaceActivity_MembersInjector(workspacePresenterProvider);
  }

  @Override
  public void injectMembers(WorkspaceActivity instance) {  
    // Rejects a null target before it touches the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.workspacePresenter = workspacePresenterProvider.get();
  }
}
