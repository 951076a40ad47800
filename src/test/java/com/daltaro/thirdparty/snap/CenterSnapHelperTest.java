package com.daltaro.thirdparty.snap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterSnapHelperTest {
	@Test
	public void snapsToTheChildAtTheCentre() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(activity);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		list.setLayoutManager(layoutManager);
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				TextView view = new TextView(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
				return new RecyclerView.ViewHolder(view) {};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText(String.valueOf(position));
			}

			@Override
			public int getItemCount() {
				return 10;
			}
		});
		activity.setContentView(list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 100);

		CenterSnapHelper helper = new CenterSnapHelper();
		helper.attachToRecyclerView(list);
		View snap = helper.findSnapView(layoutManager);
		assertNotNull(snap);
		assertSame(layoutManager.findViewByPosition(1), snap);
	}
}
