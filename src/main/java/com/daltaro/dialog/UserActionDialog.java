package com.daltaro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import c.c.r;

import com.creator.mattsteffanina.R;
import com.daltaro.api.VictoriousApi;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.api.network.NoOpConsumer;
import com.daltaro.model.festival.NetworkResources;

public class UserActionDialog
{
	public static void show2(Activity activity, final NetworkResources networkResources, final VictoriousApi victoriousApi, final String userPid,
			final String contentPid, @Nullable c.c.j.a_2<Boolean> result)
	{
		// With no caller-supplied result, a fallback from c.c.j.a_2.b() receives the outcome, so
		// dialogResult is never null below.
		final c.c.j.a_2<Boolean> dialogResult = result != null ? result : c.c.j.a_2.b();

		// Showing a dialog on a finishing or destroyed activity fails, so the outcome is reported
		// as false instead.
		if (!activity.isFinishing() && !activity.isDestroyed())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// The order here fixes the indices: 0 blocks the user and 1 reports the post, matching
			// the switch below.
			CharSequence[] options = {activity.getString(R.string.block_user), activity.getString(R.string.report_post)};

			// Cancel and dismiss both report false. AlertDialog dismisses itself after an item
			// click, so a click reports true and then false.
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
							dialogResult.a_(true);
						}
					});
			builder.create().show();
		}
		else
		{
			dialogResult.a_(false);
		}
	}

	private static void blockUser(NetworkResources networkResources, VictoriousApi victoriousApi, String userPid)
	{
		// The request is not awaited. Errors are only logged, and the dialog result does not
		// depend on success.
		victoriousApi.blockUser(networkResources.getUserBlockURL(), userPid).a(c.c.i.a_2.b()).a(new NoOpAction(), new ErrorLogConsumer());
	}

	private static void reportPost(NetworkResources networkResources, VictoriousApi victoriousApi, String contentPid)
	{
		victoriousApi.flagContent(networkResources.getContentFlagURL(), contentPid).observeOn(c.c.i.a_2.b()).subscribe(new NoOpConsumer(), new ErrorLogConsumer());
	}

	private static class NoOpAction implements c.c.d.a_2
	{
		@Override
		public void a()
		{
			// intentional
		}
	}

	private static class CancelListener implements DialogInterface.OnCancelListener
	{
		private r<Boolean> subject;

		private CancelListener(r<Boolean> subject)
		{
			this.subject = subject;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			subject.a_(false);
		}
	}

	private static class DismissListener implements DialogInterface.OnDismissListener
	{
		private r<Boolean> subject;

		private DismissListener(r<Boolean> subject)
		{
			this.subject = subject;
		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			subject.a_(false);
		}
	}
}
