/*
 * A single-choice list popup of filter labels read from a string array, shown at once below the
 * given layout with the current choice checked. Picking a row dismisses the popup and passes the
 * filter type, position and label to the activity, first to requestServer and then to
 * refreshSelection. The public constructor uses type 1 with the price labels; subclasses pass
 * another type and array.
 */
package com.evralin.louyu.popuwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evralin.louyu.HouseLeaseList;
import com.evralin.louyu.R;

/**
 * 房屋租赁的租金筛选，弹在 layout 下面，选中后回调 HouseLeaseList 刷新
 */
public class LeasePricePopuWindow extends PopupWindow {

	public LeasePricePopuWindow(HouseLeaseList activity, LinearLayout layout, int index) {
		this(activity, layout, index, 1, R.array.lease_price);
	}

	protected LeasePricePopuWindow(final HouseLeaseList activity, LinearLayout layout, int index,
			final int type, int labelsId) {
		super(activity);
		final String[] labels = activity.getResources().getStringArray(labelsId);
		ListView listView = new ListView(activity);
		// Single choice mode lets setItemChecked mark the current filter with a radio mark.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, labels));
		listView.setItemChecked(index, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				activity.requestServer(type, position, labels[position], position);
				activity.refreshSelection(type, labels[position], position);
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		showAsDropDown(layout);
	}
}
