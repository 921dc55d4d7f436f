/*
 * Shows house lease listings as rows with the first listing image, the title, a monthly price and
 * a room and community line. Images are loaded through ImageLoadUtils with a setup object created
 * once in the constructor. setList swaps the data and notifies the widget so the rows redraw.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.HouseLease;

import java.util.List;

/**
 * 房屋租赁
 */
public class HouseLeaseAdapter extends BaseAdapter{

	private List<HouseLease> list;
	private LayoutInflater  inflater;
	private Object[] imageLoadObj;

	public HouseLeaseAdapter(Context context,List<HouseLease> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		//初始化图片加载资源
		imageLoadObj = ImageLoadUtils.initImageLoad(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final HouseLease vo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.house_lease_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ting = (TextView) convertView.findViewById(R.id.ting);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// split always returns at least one element, so split[0] exists. An empty or missing IMAGES
		// still loads the bare base path, which fails to the default image.
		String[] split = (vo.getIMAGES()==null?"":vo.getIMAGES()).split(",");
		if(split.length>0){
			// Only the first image is shown: for IMAGES "a.jpg,b.jpg" the row loads the base path
			// followed by a.jpg.
			ImageLoadUtils.loadImage(imageLoadObj,
					"https://community.example/images/" + split[0], holder.img);
		}
		holder.title.setText(vo.getTITLE());
		
		// A missing price shows as 0元/月 rather than null元/月.
		if(vo.getPRICE()!=null){
			holder.price.setText(vo.getPRICE()+"元/月");
		}else{
			holder.price.setText("0元/月");
		}
		// With ROOM "2B" and community "East" the line reads "2B-East"; with no ROOM it shows only
		// the community name.
		holder.ting.setText(vo.getROOM()==null?vo.getCOMMUNITYNAME():vo.getROOM()+"-"+vo.getCOMMUNITYNAME());
		
		return convertView;
	}
	
	public void setList(List<HouseLease> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Child views are cached on the row's tag so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView title;
		TextView ting;
		TextView price;
		ImageView img;
	}

}
