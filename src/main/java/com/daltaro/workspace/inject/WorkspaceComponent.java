/*
 * The Dagger injector type for WorkspaceActivity; its nested Builder is the AndroidInjector
 * builder for that activity.
 */
package com.daltaro.workspace.inject;

import dagger.android.AndroidInjector;

import com.daltaro.workspace.WorkspaceActivity;

public interface WorkspaceComponent extends AndroidInjector<WorkspaceActivity> {
    abstract class Builder extends AndroidInjector.Builder<WorkspaceActivity> {}
}
