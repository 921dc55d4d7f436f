/*
 * Same display as BillListFragment but over plist and with 1 as the adapter's final argument:
 * newInstance hands the list to setList, then onCreateView inflates the layout, finds the ListView
 * and attaches a BillListAdapter over that list.
 */
package com.evralin.louyu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evralin.louyu.R;
import com.evralin.louyu.adapter.BillListAdapter;
import com.evralin.louyu.vo.RsPayment;

import java.util.ArrayList;
import java.util.List;

public class BillListFragment2 extends Fragment {
	
	/**
	 * Replaced by the list given to newInstance; the empty default only shows if the fragment is
	 * made some other way.
	 */
	private List<RsPayment.Payment> plist = new ArrayList<RsPayment.Payment>();
	
	public static BillListFragment2 newInstance(List<RsPayment.Payment> plist){
		BillListFragment2 fragment = new BillListFragment2();
		fragment.setList(plist);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	private void setList(List<RsPayment.Payment> plist) {
		this.plist = plist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		View v=inflater.inflate(R.layout.bill_laout_item, null);
		ListView message_listView1=(ListView) v.findViewById(R.id.message_listView1);
		BillListAdapter billListAdapter = new BillListAdapter(getActivity(), plist,1);
		message_listView1.setAdapter(billListAdapter);
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
