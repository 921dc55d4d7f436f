/*
 * Static helpers that build dialogs used by several screens: two list pickers filled from server
 * lists, a publish menu placed under an anchor view, and a notice box with cancel and confirm. The
 * notice box is kept in a static field so that dismissInfoNoticeDialog can close it from any
 * caller. Its confirm view is exposed through tvConfirm, and the caller attaches a listener to it
 * after showInfoNoticeDialog returns.
 */
package com.evralin.louyu.circle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evralin.louyu.FaceRelationActivity;
import com.evralin.louyu.PublishSellOrBuyInfoActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.vo.RsMyFamilyList;
import com.evralin.louyu.vo.RsUsersKeysListResultVO;

import java.util.List;

/**
 * 各界面共用的弹框
 */
public class CommonUtils {
	/** 选择给成员录指纹的门禁，录入在门禁上完成 */
	public static void showLock(final Context context, List<RsUsersKeysListResultVO.UsersKeys> keys, String toUserId) {
		// The item labels are the lock names in list order, so the tapped index maps directly to
		// the same entry in keys.
		final String[] names = new String[keys.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = keys.get(i).getLOCKNAME();
		}
		new AlertDialog.Builder(context).setTitle("选择录入指纹的门禁")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing a lock only shows a toast naming it; nothing else happens here.
						ToastUtil.showMessage(context, "请到" + names[which] + "录入指纹");
					}
				}).show();
	}

	/** 选择家属，进入该家属的人脸录入 */
	public static void showUserFace(final Context context, final List<RsMyFamilyList.MyFamilyList> list, TextView textView) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getUSERNAME();
		}
		new AlertDialog.Builder(context).setTitle("选择家属")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, FaceRelationActivity.class);
						// The chosen member's name and id are passed to FaceRelationActivity as
						// the name and userId extras.
						intent.putExtra("name", list.get(which).getUSERNAME());
						intent.putExtra("userId", list.get(which).getUSERID());
						context.startActivity(intent);
					}
				}).show();
	}

	/**
	 * Only the most recently shown notice dialog is held; each new call replaces the reference, so
	 * dismissInfoNoticeDialog closes only the latest one.
	 */
	private static Dialog infoNoticeDialog;
	/** 提示框的“确定”，由调用者设置点击事件 */
	public static TextView tvConfirm;

	/** 发布菜单（出售、求购），显示在 anchor 下面 */
	public static void showPublishInfoDialog(final Activity activity, View anchor) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.jz_publish_info_dialog);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, PublishSellOrBuyInfoActivity.class);
				// One listener handles both items: the sell item sends kind A, and any other view
				// sends kind B.
				intent.putExtra("kind", v.getId() == R.id.tvPublishSell ? "A" : "B");
				activity.startActivity(intent);
			}
		};
		dialog.findViewById(R.id.tvPublishSell).setOnClickListener(listener);
		dialog.findViewById(R.id.tvPublishBuy).setOnClickListener(listener);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Top-right gravity, with y set to the anchor's bottom, places the menu just under the
		// anchor; getBottom is measured relative to the anchor's parent.
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.y = anchor.getBottom();
		dialog.show();
	}

	public static void showInfoNoticeDialog(Context context, String notice) {
		infoNoticeDialog = new Dialog(context, R.style.dialog);
		infoNoticeDialog.setContentView(R.layout.jz_info_notice_dialog);
		((TextView) infoNoticeDialog.findViewById(R.id.tvNotice)).setText(notice);
		// This is reassigned on every call. Set its click listener after this method returns, or
		// the confirm button will not respond.
		tvConfirm = (TextView) infoNoticeDialog.findViewById(R.id.tvConfirm);
		infoNoticeDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInfoNoticeDialog();
			}
		});
		infoNoticeDialog.show();
	}

	public static void dismissInfoNoticeDialog() {
		if (infoNoticeDialog != null) {
			infoNoticeDialog.dismiss();
			// The field is cleared so that a second call does nothing.
			infoNoticeDialog = null;
		}
	}
}
