/*
 * Answers each get() by taking the activity from its provider and passing it to
 * WorkspaceModule.provideView. In this way the activity becomes the View2 that the presenter
 * factory hands to a new WorkspacePresenter.
 */
package com.daltaro.workspace.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.daltaro.workspace.WorkspaceActivity;
import com.daltaro.workspace.WorkspaceContract;

import javax.inject.Provider;

public final class WorkspaceModule_ProvideViewFactory implements Factory<WorkspaceContract.View2> {
  private final WorkspaceModule module;
  private final Provider<WorkspaceActivity> activityProvider;

  @Override
  public WorkspaceContract.View2 get() {  
    return provideView();
  }

  public WorkspaceModule_ProvideViewFactory(WorkspaceModule module, Provider<WorkspaceActivity> activityProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider shows up only
    // when get() is called.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  public WorkspaceContract.View2 provideView() {  
    // A null result from provideView throws NullPointerException with this message, instead of
    // injecting a null view.
    return Preconditions.checkNotNull(module.provideView(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WorkspaceContract.View2> create(WorkspaceModule module, Provider<WorkspaceActivity> activityProvider) {  
      return new WorkspaceModule_ProvideViewFactory(module, activityProvider);
  }
}
