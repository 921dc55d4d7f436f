package com.evralin.louyu.circle.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evralin.louyu.FaceRelationActivity;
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
		final String[] names = new String[keys.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = keys.get(i).getLOCKNAME();
		}
		new AlertDialog.Builder(context).setTitle("选择录入指纹的门禁")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
						intent.putExtra("name", list.get(which).getUSERNAME());
						intent.putExtra("userId", list.get(which).getUSERID());
						context.startActivity(intent);
					}
				}).show();
	}
}
