/*
 * Same filter popup as the price one, but with filter type 2 and the house-type label array, so
 * HouseLeaseList can tell which filter changed.
 */
package com.evralin.louyu.popuwindow;

import android.widget.LinearLayout;

import com.evralin.louyu.HouseLeaseList;
import com.evralin.louyu.R;

/**
 * 房屋租赁的户型筛选
 */
public class LeaseTingPopuWindow extends LeasePricePopuWindow {

	public LeaseTingPopuWindow(HouseLeaseList activity, LinearLayout layout, int index) {
		super(activity, layout, index, 2, R.array.lease_ting);
	}
}
