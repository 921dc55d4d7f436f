/*
 * Shows a fixed grid of service entries, each cell's label and icon taken by position from two
 * parallel arrays. Tapping one of the first five cells opens WebDetailActivity with an "index"
 * value chosen for that position. The back view closes the screen.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.view.NoScrollGridView;

public class CatLifeActivity extends MBaseActivity implements View.OnClickListener {

	private TextView name;

	private NoScrollGridView function_grid;

	private CatLifeActivity mContext;

	/**
	 * Labels, read by position in step with baibaoxiangsRes. getCount uses this array's length, so
	 * both arrays must keep the same size (six now) or getView will index past the shorter one.
	 */
	String[] baibaoxiangs = new String[] { "火车票", "飞机票", "便民服务", "就业", "社会保障",
			"" };
	/**
	 * The last entry pairs resource 0 with an empty label, giving a blank sixth cell;
	 * setBackgroundResource(0) sets no background.
	 */
	int[] baibaoxiangsRes = new int[] { R.drawable.cat_huo, R.drawable.cat_ji,
			R.drawable.cat_geng, R.drawable.cat_jiu, R.drawable.cat_she,
			0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cat_life_layout);
		mContext = this;
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		function_grid = (NoScrollGridView) findViewById(R.id.function_grid);
		findViewById(R.id.regis_back).setOnClickListener(this);
		function_grid.setOnItemClickListener(new myOnitemClick());
		function_grid.setAdapter(new FunctionAdapter(mContext));
		name = (TextView) findViewById(R.id.name);
		name.setText("更多服务");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		}
	}

	public class myOnitemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			// Positions map to index values 0→1, 1→2, 2→7, 3→3, 4→5, so index is not position+1.
			// Position 5, the blank cell, opens nothing.
			switch (position) {
			case 0:
				bundle.putInt("index", 1);
				openActivity(WebDetailActivity.class, bundle);
				break;
			case 1:
				bundle.putInt("index", 2);
				openActivity(WebDetailActivity.class, bundle);
				break;
			case 2:
				bundle.putInt("index", 7);
				openActivity(WebDetailActivity.class, bundle);
				break;
			case 3:
				bundle.putInt("index", 3);
				openActivity(WebDetailActivity.class, bundle);
				break;
			case 4:
				bundle.putInt("index", 5);
				openActivity(WebDetailActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	}

	class FunctionAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public FunctionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused.
			convertView = inflater.inflate(R.layout.main_grid_item, null);

			ImageView iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			int res = baibaoxiangsRes[position];
			String text = baibaoxiangs[position];
			iv_icon.setBackgroundResource(res);
			tv_name.setText(text);
			return convertView;
		}

		@Override
		public int getCount() {
			return baibaoxiangs.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is the position itself; no data object sits behind a cell.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
