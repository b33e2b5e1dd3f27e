/*
 * Fragment screen that lists nine menu rows and opens a matching activity for some of them.
 * onCreateView inflates more_index and passes the view to initView, which finds each row by id
 * into a ViewHolder and registers the fragment as its click listener. onClick picks the target by
 * the clicked view's id and hands it to startActivityTo. Only four ids have a case: three open
 * SeatingArrangeActivity and one opens HotelArrangeActivity. Clicks on the other five rows match
 * no case and do nothing.
 */
package com.brivotia.fruit.function.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.function.share.hotel.HotelArrangeActivity;
import com.brivotia.fruit.function.share.seating.SeatingArrangeActivity;

public class ShareIndex extends BaseFragment implements View.OnClickListener {
	private Context context;
	private ViewHolder holder = null;

	/**
	 * Keeps the nine row layouts found in initView, so they are looked up once per inflated view.
	 */
	public class ViewHolder {
		LinearLayout ll_weather, ll_addr_around, ll_sitting_arrange,
				ll_hotel_arrange, ll_meeting_eat, ll_dating_eat,
				ll_meeting_checkin, ll_contact, ll_meeting_cancel;
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	/**
	 * Runs from onCreateView on each freshly inflated view. Every row id must exist in more_index,
	 * because each lookup result is dereferenced right away to set the listener.
	 */
	@Override
	public void initView(View v) {
		super.initView(v);
		setTitle("更多");
		holder = new ViewHolder();
		holder.ll_weather = (LinearLayout) v.findViewById(R.id.ll_weather);
		holder.ll_weather.setOnClickListener(this);
		holder.ll_addr_around = (LinearLayout) v
				.findViewById(R.id.ll_addr_around);
		holder.ll_addr_around.setOnClickListener(this);
		holder.ll_sitting_arrange = (LinearLayout) v
				.findViewById(R.id.ll_sitting_arrange);
		holder.ll_sitting_arrange.setOnClickListener(this);
		holder.ll_hotel_arrange = (LinearLayout) v
				.findViewById(R.id.ll_hotel_arrange);
		holder.ll_hotel_arrange.setOnClickListener(this);
		holder.ll_meeting_eat = (LinearLayout) v
				.findViewById(R.id.ll_meeting_eat);
		holder.ll_meeting_eat.setOnClickListener(this);
		holder.ll_dating_eat = (LinearLayout) v
				.findViewById(R.id.ll_dating_eat);
		holder.ll_dating_eat.setOnClickListener(this);
		holder.ll_meeting_checkin = (LinearLayout) v
				.findViewById(R.id.ll_meeting_checkin);
		holder.ll_meeting_checkin.setOnClickListener(this);
		holder.ll_contact = (LinearLayout) v.findViewById(R.id.ll_contact);
		holder.ll_contact.setOnClickListener(this);
		holder.ll_meeting_cancel = (LinearLayout) v
				.findViewById(R.id.ll_meeting_cancel);
		holder.ll_meeting_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with the values R gives the rows, so a row without a case here stays
		// clickable but starts nothing.
		switch (v.getId()) {
		case R.id.ll_addr_around:
			startActivityTo(getActivity(), SeatingArrangeActivity.class);
			break;
		case R.id.ll_sitting_arrange:
			startActivityTo(getActivity(), SeatingArrangeActivity.class);
			break;
		case R.id.ll_hotel_arrange:
			startActivityTo(getActivity(), HotelArrangeActivity.class);
			break;
		case R.id.ll_meeting_checkin:
			startActivityTo(getActivity(), SeatingArrangeActivity.class);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the application-wide context rather than the hosting activity, so it stays valid
		// after the fragment detaches.
		context = SApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passing container with attachToRoot false gives the root its layout params without
		// adding it, since the fragment host adds the returned view itself.
		View v = inflater.inflate(R.layout.more_index, container, false);
		initView(v);
		return v;
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}

	/**
	 * Builds an explicit Intent from the given activity to the target class, but starts it through
	 * the fragment's own startActivity.
	 */
	void startActivityTo(Activity activity, Class target) {
		Intent i = new Intent(activity, target);
		startActivity(i);
	}
}
