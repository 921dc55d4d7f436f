/*
 * Lists shops with an image, name and remark; the image loader pair is built once in the
 * constructor and reused by every row.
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
import com.evralin.louyu.Sale_Activity;
import com.evralin.louyu.vo.SaleListVo;

import java.util.List;

/**
 * 商户列表
 */
public class Sale_List_Adapter extends BaseAdapter {

	private Context context;
	private List<SaleListVo.SaleVo> list;
	private Object[] imageLoadObj;

	public Sale_List_Adapter(Context context, Sale_Activity fragment, List<SaleListVo.SaleVo> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are refilled in full, image included, so no old shop data remains.
			convertView = LayoutInflater.from(context).inflate(R.layout.sale_list_item, parent, false);
		}
		SaleListVo.SaleVo shop = list.get(position);
		// The image URL is the fixed prefix followed by SHOPIMAGE; App's downloader passes it
		// through C2BHttpRequest.route, and default_image shows until it loads or if it fails.
		ImageLoadUtils.loadImage(imageLoadObj, "https://community.example/images/" + shop.getSHOPIMAGE(),
				(ImageView) convertView.findViewById(R.id.sale_item_img));
		((TextView) convertView.findViewById(R.id.sale_item_name)).setText(shop.getSHOPNAME());
		((TextView) convertView.findViewById(R.id.sale_item_remark)).setText(shop.getREMARK());
		return convertView;
	}
}
