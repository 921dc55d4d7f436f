/*
 * Shows one shop's product categories, its products and a running cart total. onCreate loads the
 * categories (request 1). OnResponse fills the category list and at once loads products for the
 * first category (request 2), and tapping a category reloads products for that category. Cart
 * counts are stored in ShopsCartDao per shop. Each plus or minus saves through changeCount, after
 * which showCart rebuilds the in-memory cart map and total from the DAO and refreshes the goods
 * list. Settling passes shop id, name and image to the order confirmation screen.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.db.dao.ShopsCartDao;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.vo.Detail;
import com.evralin.louyu.vo.RsProd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户详情：商品分类、商品和购物车
 */
public class SaleDetailsActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private int shopId;
	private String NAME;
	private String IMG;
	private C2BHttpRequest c2BHttpRequest;
	private ShopsCartDao shopsCartDao;
	/**
	 * Category rows and product rows are both RsProd.Prod items. OnResponse replaces each list as
	 * a whole and never modifies it in place.
	 */
	private List<RsProd.Prod> categories = new ArrayList<RsProd.Prod>();
	private List<RsProd.Prod> prods = new ArrayList<RsProd.Prod>();
	/**
	 * Mirrors the DAO contents for this shop, keyed by product RID and rebuilt by showCart. The
	 * adapter reads counts from it, and settle checks whether it is empty.
	 */
	private Map<Integer, Detail> cart = new HashMap<Integer, Detail>();
	private BaseAdapter goodsAdapter;
	private ListView lv_category;
	private TextView tv_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_details_layout);
		// A missing SHOPID extra gives 0, which is still used for every request and cart query.
		shopId = getIntent().getIntExtra("SHOPID", 0);
		NAME = getIntent().getStringExtra("NAME");
		IMG = getIntent().getStringExtra("IMG");
		ImageLoadUtils.loadImage(ImageLoadUtils.initImageLoad(this), "https://community.example/images/" + IMG, (ImageView) findViewById(R.id.head));
		((TextView) findViewById(R.id.tv_name)).setText(NAME);
		((TextView) findViewById(R.id.tv_remark)).setText(getIntent().getStringExtra("REMARK"));
		tv_total = (TextView) findViewById(R.id.tv_total);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_settle).setOnClickListener(this);
		shopsCartDao = new ShopsCartDao(this);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		lv_category = (ListView) findViewById(R.id.lv_category);
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category filter is passed as a ready-made query fragment, so loadProd can
				// also be called with an empty string to send no filter.
				loadProd("&CATEGORYID=" + categories.get(position).getRID());
			}
		});
		goodsAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return prods.size();
			}

			@Override
			public Object getItem(int position) {
				return prods.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.goods_item, parent, false);
				}
				final RsProd.Prod prod = prods.get(position);
				// The quantity comes from the cart map rather than from the Prod, so a product
				// keeps showing its saved quantity after the products are reloaded.
				Detail good = cart.get(prod.getRID());
				// count is captured when the row is bound and used by both click handlers. The
				// next showCart calls notifyDataSetChanged, which rebinds the row with the new
				// value.
				final int count = good == null ? 0 : good.getCount();
				((TextView) convertView.findViewById(R.id.goods_name)).setText(prod.getPRODNAME());
				((TextView) convertView.findViewById(R.id.goods_price)).setText("￥" + prod.getPRICE());
				((TextView) convertView.findViewById(R.id.goods_count)).setText(count + "");
				convertView.findViewById(R.id.goods_plus).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeCount(prod, count + 1);
					}
				});
				convertView.findViewById(R.id.goods_minus).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A minus tap at zero does nothing, so the value passed to changeCount is
						// never below 0.
						if (count > 0) {
							changeCount(prod, count - 1);
						}
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(R.id.lv_goods)).setAdapter(goodsAdapter);
		String time = System.currentTimeMillis() + "";
		c2BHttpRequest.getHttpResponse(Http.GETSHOPPORDCATEGORY + "SHOPID=" + shopId + "&FKEY="
				+ C2BHttpRequest.getKey(shopId + "", time) + "&TIMESTAMP=" + time, 1);
	}

	/**
	 * Re-reading the DAO on resume picks up any cart changes written while this screen was hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showCart();
	}

	private void loadProd(String category) {
		String time = System.currentTimeMillis() + "";
		c2BHttpRequest.getHttpResponse(Http.GETPROD + "SHOPID=" + shopId + category + "&FKEY="
				+ C2BHttpRequest.getKey(shopId + "", time) + "&TIMESTAMP=" + time, 2);
	}

	/**
	 * Saves a full Detail carrying the new count, then reloads from the DAO so that the row and
	 * the total show what was stored.
	 */
	private void changeCount(RsProd.Prod prod, int count) {
		shopsCartDao.save(shopId, new Detail(prod.getRID(), prod.getPRODNAME(), prod.getPRICE(), count));
		showCart();
	}

	/**
	 * Recomputes the totals from scratch each time; 2 items at 3.50 and 1 at 10 give 共3件  ￥17.00.
	 */
	private void showCart() {
		cart.clear();
		int count = 0;
		double total = 0;
		for (Detail good : shopsCartDao.query(shopId)) {
			cart.put(good.getProdId(), good);
			count += good.getCount();
			total += good.getPrice() * good.getCount();
		}
		tv_total.setText("共" + count + "件  ￥" + String.format("%.2f", total));
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tv_settle:
			// Checks the map that showCart filled, so it reflects the DAO as of the last refresh.
			if (cart.isEmpty()) {
				ToastUtil.showMessage(this, "购物车是空的");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("SHOPID", shopId);
			bundle.putString("NAME", NAME);
			bundle.putString("IMG", IMG);
			openActivity(SaleDetailsConfirmOrderActivity.class, bundle);
			break;
		}
	}

	@Override
	public void OnResponse(String response, int requestCode) {
		RsProd rsProd = DataPaser.json2Bean(response, RsProd.class);
		if (rsProd == null) {
			return;
		}
		// A non-101 code counts as an empty result, which clears the category or product list
		// rather than leaving the old rows.
		List<RsProd.Prod> data = "101".equals(rsProd.getCode()) ? rsProd.getData() : new ArrayList<RsProd.Prod>();
		if (requestCode == 1) {
			categories = data;
			List<String> names = new ArrayList<String>();
			for (RsProd.Prod category : categories) {
				names.add(category.getCATEGORYNAME());
			}
			lv_category.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
			// With no categories the product load runs without a category filter; otherwise the
			// first category's products are loaded.
			loadProd(categories.isEmpty() ? "" : "&CATEGORYID=" + categories.get(0).getRID());
		} else {
			prods = data;
			goodsAdapter.notifyDataSetChanged();
		}
	}
}
