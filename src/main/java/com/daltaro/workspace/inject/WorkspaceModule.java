/*
 * Supplies the activity itself as View2, so the presenter calls back into that activity.
 */
package com.daltaro.workspace.inject;

import com.daltaro.workspace.WorkspaceActivity;
import com.daltaro.workspace.WorkspaceContract;

public class WorkspaceModule {
    WorkspaceContract.View2 provideView(WorkspaceActivity activity) { return activity; }
}
