/*
 * Shows payment options as rows with a name, a fee and a check box, with one row selected. The
 * selection lives in mapBoo, keyed by row index, and setList seeds it with the first row selected.
 * A tap on a row's layout rewrites the map, redraws the list and reports the index to the
 * listener.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsFacePayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacePayListAdapter extends BaseAdapter {

	private FacePayListAdapterListener listener;
	private List<RsFacePayList.FacePayList> list;
	private Context context;
	/**
	 * Maps row index to checked state; getView unboxes get(position), so every row needs an entry,
	 * which setList provides.
	 */
	private Map<Integer, Boolean> mapBoo = new HashMap<Integer, Boolean>();

	public interface FacePayListAdapterListener {
		void getChoicedata(int positon);
	}
	
	private class ViewHolder {
		private TextView name;
		private CheckBox checkBox;			// 开关
		private RelativeLayout rl;			// 整体布局
	}

	public FacePayListAdapter(Context context) {
		this.context = context;

	}

	public void setListener(FacePayListAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be called with a non-null list before any rows appear, since getCount returns 0 while
	 * list is null. For three options, the map becomes {0:true, 1:false, 2:false}.
	 */
	public void setList(List<RsFacePayList.FacePayList> list) {
		this.list = list;
		notifyDataSetChanged();
		// 设置第一个默认选中
		for (int i=0;i<list.size();i++){
			if(i==0){
				mapBoo.put(i, true);
			}else{
				mapBoo.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_face_pay, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.rl=(RelativeLayout)convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(list==null || list.size() == 0){
			return convertView;
		}
		RsFacePayList.FacePayList facePayList = list.get(position);
		
		// Shows the type name followed by the fee in full-width parentheses; for example, "Cash"
		// and 5 give "Cash（￥5元）".
		holder.name.setText(facePayList.getType_name()+"（￥"+facePayList.getFee()+"元）");
		holder.checkBox.setChecked(mapBoo.get(position));
		holder.rl.setOnClickListener(new MyClickListener(position, holder));
		return convertView;
	}
	
	private class MyClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder viewHolder;
	
		public MyClickListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl:
				// Marks the tapped index, then clears every other index in the map, and
				// notifyDataSetChanged redraws all check boxes from it. Tapping index 1 of three
				// gives {0:false, 1:true, 2:false}. setListener must have been called before any
				// tap.
				mapBoo.put(position, true);
				for (int i = 0; i < mapBoo.size(); i++) {
					if (i == position) {
						viewHolder.checkBox.setChecked(true);
					} else {
						mapBoo.put(i, false);
					}
				}
				notifyDataSetChanged();
				listener.getChoicedata(position);
				break;
			default:
				break;
			}
			
		}
	}
}
