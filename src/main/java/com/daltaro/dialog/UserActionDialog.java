/*
 * Shows a two-choice dialog for blocking a user or reporting a post, and reports through a
 * PublishSubject whether a choice was made. A tap starts the matching API call without waiting for
 * it, logs any error, and emits true at once. Cancel and dismiss emit false. Because a list tap
 * also dismisses the dialog, subscribers can see true followed by false. If the activity is
 * finishing or destroyed, no dialog is shown and false is emitted immediately.
 */
package com.daltaro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.creator.mattsteffanina.R;
import com.daltaro.api.VictoriousApi;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.api.network.NoOpConsumer;
import com.daltaro.model.festival.NetworkResources;

import io.reactivex.Observer;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class UserActionDialog
{
	public static void show(Activity activity, final NetworkResources networkResources, final VictoriousApi victoriousApi, final String userPid,
			final String contentPid, @Nullable PublishSubject<Boolean> result)
	{
		// With no caller-supplied result, a fallback from PublishSubject.create() receives the
		// outcome, so dialogResult is never null below.
		final PublishSubject<Boolean> dialogResult = result != null ? result : PublishSubject.<Boolean>create();

		// A dialog cannot be attached to the window of a finishing or destroyed activity, so that
		// case only emits false.
		if (!activity.isFinishing() && !activity.isDestroyed())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// The order here sets the indices the click switch uses: 0 blocks the user, 1 reports
			// the post.
			CharSequence[] options = {activity.getString(R.string.block_user), activity.getString(R.string.report_post)};

			builder.setOnCancelListener(new CancelListener(dialogResult)).setOnDismissListener(new DismissListener(dialogResult))
					.setItems(options, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
								case 0:
									blockUser(networkResources, victoriousApi, userPid);
									break;

								case 1:
									reportPost(networkResources, victoriousApi, contentPid);
									break;

								default:
									// intentional
							}
							// Emitted for any index, including ones the switch ignores, and before
							// the request has finished.
							dialogResult.onNext(true);
						}
					});
			builder.create().show();
		}
		else
		{
			dialogResult.onNext(false);
		}
	}

	private static void blockUser(NetworkResources networkResources, VictoriousApi victoriousApi, String userPid)
	{
		// The completion handler does nothing. A failure reaches ErrorLogConsumer and is only
		// logged, with nothing sent to the dialog's subscriber.
		victoriousApi.blockUser(networkResources.getUserBlockURL(), userPid).observeOn(Schedulers.io()).subscribe(new NoOpAction(), new ErrorLogConsumer());
	}

	private static void reportPost(NetworkResources networkResources, VictoriousApi victoriousApi, String contentPid)
	{
		victoriousApi.flagContent(networkResources.getContentFlagURL(), contentPid).observeOn(Schedulers.io()).subscribe(new NoOpConsumer(), new ErrorLogConsumer());
	}

	private static class NoOpAction implements Action
	{
		@Override
		public void run()
		{
			// intentional
		}
	}

	/**
	 * Cancelling a dialog also dismisses it, so a cancel produces two false emissions, one from
	 * each listener.
	 */
	private static class CancelListener implements DialogInterface.OnCancelListener
	{
		private Observer<Boolean> subject;

		private CancelListener(Observer<Boolean> subject)
		{
			this.subject = subject;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			subject.onNext(false);
		}
	}

	private static class DismissListener implements DialogInterface.OnDismissListener
	{
		private Observer<Boolean> subject;

		private DismissListener(Observer<Boolean> subject)
		{
			this.subject = subject;
		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			subject.onNext(false);
		}
	}
}
