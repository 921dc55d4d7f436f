/*
 * Binds a list of Tiaozao listings into rows showing thumbnails, condition and price, a relative
 * publish time, a view count and a kind or status icon. The index passed at construction selects
 * the mode. When it is 1, rows also show the title with a sell or buy suffix, plus deal buttons
 * whose visibility follows the listing's state. Otherwise rows show only a sell or buy icon. Each
 * getView builds a fresh EditDealClickListener bound to that row's position. Finish and cancel
 * open a shared confirmation dialog and, on confirm, hand the row's RID and an action code to the
 * hosting FleaMarketActivity, while edit opens PublishSellOrBuyInfoActivity with the listing.
 */
package com.evralin.louyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.FleaMarketActivity;
import com.evralin.louyu.PublishSellOrBuyInfoActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.circle.utils.CommonUtils;
import com.evralin.louyu.util.DateUtil;
import com.evralin.louyu.view.ItemFourThumbnailView;
import com.evralin.louyu.vo.Tiaozao;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Mode selector read in getView: 1 turns on the title suffix, the status icons and the deal
	 * buttons, and any other value shows the plain sell or buy view.
	 */
	private int index;

	public List<Tiaozao> goodsList;

	/**
	 * Action codes passed to FleaMarketActivity.submitEditDeal together with the listing's RID: 1
	 * asks to cancel the deal, 2 to finish it.
	 */
	public final int Edit_Deal_Cancel = 1;
	public final int Edit_Deal_Finish = 2;

	/**
	 * Row of the deal button clicked most recently, written by EditDealClickListener.onClick
	 * before it acts.
	 */
	public int position;

	private EditDealClickListener editDealListener;

	private static final String tag = "GoodsAdapter";

	public GoodsAdapter(Context context, List<Tiaozao> goodsList, int index) {
		this.goodsList = goodsList;
		this.context = context;
		this.index = index;
	}

	/**
	 * Swaps in a new list and calls notifyDataSetChanged so the widget asks again for the count
	 * and the rows.
	 */
	public void setGoodsList(List<Tiaozao> goodsList) {
		this.goodsList = goodsList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row. A recycled row brings its
		// ViewHolder back through the tag, so every value below must be set on each call or the
		// row keeps what the previous row showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jz_goods_item, null);
			holder = new ViewHolder();
			System.out.println(holder.toString());
			holder.tvGoodsTitle = (TextView) convertView
					.findViewById(R.id.tvGoodsTitle);
			holder.tvPriceNewLevel = (TextView) convertView
					.findViewById(R.id.tvPriceNewLevel);
			holder.tvDecimalPart = (TextView) convertView
					.findViewById(R.id.tvDecimalPart);
			holder.tvPublishTime = (TextView) convertView
					.findViewById(R.id.tvPublishTime);
			holder.ivInfoCategory = (ImageView) convertView
					.findViewById(R.id.ivInfoCategory);
			holder.severalThumbnail = (ItemFourThumbnailView) convertView
					.findViewById(R.id.severalThumbnailView);
			holder.tvBrowsePerson = (TextView) convertView
					.findViewById(R.id.tvBrowsePerson);

			// 修改交易状态的layout
			holder.layBrowsePerson = convertView
					.findViewById(R.id.layBrowserPerson);
			holder.layEditDeal = convertView.findViewById(R.id.layEditDeal);
			holder.tvFinishDeal = (TextView) convertView
					.findViewById(R.id.tvFinishDeal);
			holder.tvCancelDeal = (TextView) convertView
					.findViewById(R.id.tvCancelDeal);
			holder.tvEditDeal = (TextView) convertView
					.findViewById(R.id.tvEditDeal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 编辑交易监听器，绑定当前条目的位置
		editDealListener = new EditDealClickListener(position);
		holder.tvFinishDeal.setOnClickListener(editDealListener);
		holder.tvCancelDeal.setOnClickListener(editDealListener);
		holder.tvEditDeal.setOnClickListener(editDealListener);

		Tiaozao goods = goodsList.get(position);

		holder.severalThumbnail.setVisibility(View.VISIBLE);
		holder.severalThumbnail.setPictureId(holder.severalThumbnail,
				goods.getPIC());

		String price = goods.getPRICE();
		// Shows condition then price separated by a slash, so OLD "90%" and PRICE "50" display as
		// "90% / 50".
		holder.tvPriceNewLevel.setText(goods.getOLD() + " / " + price);

		String currentFormatTime = DateUtil.getCurrentFormatTime();
		String yesterdayCommonDate = DateUtil.getYesterdayCommonDate();
		String commonDate = DateUtil.getCommonDate(goods.getCREDATE());

		// The first ten characters of each date string are compared as the day, and characters 11
		// to 15 are shown as the clock time, so each string needs at least 16 characters. A
		// listing from today shows only the time, one from yesterday shows the time after 昨天, and
		// anything older shows its first 16 characters.
		if (currentFormatTime.substring(0, 10).equals(
				commonDate.substring(0, 10))) {
			holder.tvPublishTime.setText(commonDate.substring(11, 16));
		} else if (yesterdayCommonDate.substring(0, 10).equals(
				commonDate.substring(0, 10))) {
			holder.tvPublishTime.setText("昨天 "
					+ commonDate.substring(11, 16));
		} else {
			holder.tvPublishTime.setText(commonDate.substring(0, 16));
		}
		holder.tvBrowsePerson.setText(goods.getVIEWS() + "人");

		// 如果是我的出售或求购 则进行编辑操作
		if (1 == index) {
			String kindSuffix = goods.getKIND().equals(
					"A") ? "  （出售）" : "  （求购）";
			holder.tvGoodsTitle.setText(goods.getTITLE() + kindSuffix);
			// All three buttons are made visible first because a recycled row may carry buttons
			// hidden for another state. Each case below then hides only the buttons its state does
			// not allow; an unlisted state keeps all three and leaves the previous icon.
			holder.layEditDeal.setVisibility(View.VISIBLE);
			holder.tvFinishDeal.setVisibility(View.VISIBLE);
			holder.tvCancelDeal.setVisibility(View.VISIBLE);
			holder.tvEditDeal.setVisibility(View.VISIBLE);

			switch (goods.getSTATE()) {
			// Approved listings can still be finished or cancelled but no longer edited.
			case "N":
				// 通过
				holder.tvEditDeal.setVisibility(View.GONE);
				holder.ivInfoCategory.setImageResource(R.drawable.tongguo);
				break;
			// Rejected, cancelled and finished listings hide every button, so only the status icon
			// remains.
			case "R":
				// 不通过
				holder.tvFinishDeal.setVisibility(View.GONE);
				holder.tvEditDeal.setVisibility(View.GONE);
				holder.tvCancelDeal.setVisibility(View.GONE);
				holder.ivInfoCategory.setImageResource(R.drawable.jz_butongguo);
				break;
			// Listings under review can be cancelled or edited but not yet finished.
			case "A":
				// 审核中
				holder.tvFinishDeal.setVisibility(View.GONE);
				holder.ivInfoCategory.setImageResource(R.drawable.jz_shenhe);
				break;
			case "C":
				// 取消
				holder.tvCancelDeal.setVisibility(View.GONE);
				holder.tvEditDeal.setVisibility(View.GONE);
				holder.tvFinishDeal.setVisibility(View.GONE);
				holder.ivInfoCategory.setImageResource(R.drawable.jz_quxiao);
				break;
			case "W":
				// 完成
				holder.tvCancelDeal.setVisibility(View.GONE);
				holder.tvEditDeal.setVisibility(View.GONE);
				holder.tvFinishDeal.setVisibility(View.GONE);
				holder.ivInfoCategory.setImageResource(R.drawable.jz_wancheng);
				break;
			default:
				break;
			}

		} else {
			holder.tvGoodsTitle.setText(goods.getTITLE());
			// KIND "A" marks a sale and any other value a request, matching the suffix rule in the
			// editing mode.
			if (goods.getKIND().equals("A")) {
				holder.ivInfoCategory.setImageResource(R.drawable.jz_chushou);
			} else {
				holder.ivInfoCategory.setImageResource(R.drawable.jz_qiugou);
			}
			// Hidden because this mode offers no deal editing.
			holder.layEditDeal.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Click handler for the three deal buttons of one row, holding the position it was built for.
	 */
	class EditDealClickListener implements View.OnClickListener {
		private int pos;

		public EditDealClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {

			position = pos;
			switch (v.getId()) {
			case R.id.tvFinishDeal:
				// 完成交易
				CommonUtils.showInfoNoticeDialog(context, "您确定要完成交易吗？");
				// The confirm view is a static field of CommonUtils, so its listener is attached
				// after the dialog is shown and replaces any listener an earlier prompt left. The
				// context is cast, so it must be a FleaMarketActivity.
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						((FleaMarketActivity) context).submitEditDeal(
								goodsList.get(pos).getRID(), Edit_Deal_Finish);
					}
				});
				break;
			case R.id.tvCancelDeal:
				// 取消交易
				CommonUtils.showInfoNoticeDialog(context, "您确定要取消交易吗？");
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						((FleaMarketActivity) context).submitEditDeal(
								goodsList.get(pos).getRID(), Edit_Deal_Cancel);
					}
				});

				break;
			case R.id.tvEditDeal:
				// 编辑交易
				Intent intent = new Intent(context,
						PublishSellOrBuyInfoActivity.class);
				// The whole listing goes into the "goods" extra, which needs Tiaozao to be
				// Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("goods", goodsList.get(pos));
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tvGoodsTitle; // 物品标题
		TextView tvPriceNewLevel; // 新旧程度及价格
		TextView tvDecimalPart;
		TextView tvPublishTime; // 发布的时间
		ImageView ivInfoCategory; // 信息的类别或状态图标
		ItemFourThumbnailView severalThumbnail;
		TextView tvBrowsePerson;
		View layBrowsePerson;
		View layEditDeal; // 修改交易状态的view
		TextView tvFinishDeal; // 完成交易
		TextView tvCancelDeal; // 取消交易
		TextView tvEditDeal; // 编辑交易
	}
}
