/*
 * Shows a supplied list of payment records in a ListView: newInstance puts the list in a field
 * through setList, and onCreateView inflates the layout, finds the ListView and attaches a
 * BillListAdapter built with a final argument of 0. The list lives only in memory, and nothing
 * extra is written to the saved-state Bundle.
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

public class BillListFragment extends Fragment {
	
	/**
	 * Starts empty, so a fragment created without newInstance shows no rows.
	 */
	private List<RsPayment.Payment> nlist = new ArrayList<RsPayment.Payment>();
	
	public static BillListFragment newInstance(List<RsPayment.Payment> nlist){
		BillListFragment fragment = new BillListFragment();
		fragment.setList(nlist);
		return fragment;
	}
	
	private void setList(List<RsPayment.Payment> nlist) {
		this.nlist = nlist;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.bill_laout_item, null);
		ListView message_listView1=(ListView) v.findViewById(R.id.message_listView1);
		BillListAdapter billListAdapter = new BillListAdapter(getActivity(), nlist,0);
		message_listView1.setAdapter(billListAdapter);
		
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
