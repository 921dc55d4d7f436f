/*
 * Groups session, device and contacts helpers. exit and exit1 edit the same "user" preferences as
 * PrefrenceUtils, the first wiping everything except the mobile number and the second only the
 * current house. The load dialog lives in one static field, so show and dismiss calls from any
 * screen act on a single dialog. The remaining methods wrap system services and keep no state.
 */
package com.evralin.louyu.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

	/** 当前房屋在偏好里的键 */
	private static final String[] HOUSE_KEYS = { "HOUSING", "COMMUNITYNAME", "UNITID", "BLOCKID",
			"BLOCKNO", "UNITAREA", "COMMUNITYID", "OPERID", "CELLID", "CELLNO", "CELLNAME",
			"INDOORUNIT_REQD", "USERTYPE", "CALLINFO", "UNITINDEX" };

	private static ProgressDialog loadDialog;

	/** 退出登录：清掉会话，只留下手机号给登录页 */
	public static void exit(Context context) {
		SharedPreferences user = PrefrenceUtils.user(context);
		String mobile = user.getString("MOBILE", null);
		// Editor.clear is applied before the puts on commit, whatever the call order, so MOBILE
		// survives the wipe.
		SharedPreferences.Editor editor = user.edit().clear();
		if (mobile != null) {
			editor.putString("MOBILE", mobile);
		}
		editor.commit();
	}

	/** 清掉当前房屋，回到已登录未认证的状态 */
	public static void exit1(Context context) {
		SharedPreferences.Editor editor = PrefrenceUtils.user(context).edit();
		for (String key : HOUSE_KEYS) {
			editor.remove(key);
		}
		// The removals and the state value go out in one commit.
		editor.putString("state", "1").commit();
	}

	/** 切换标签的按键音 */
	public static void start(Activity activity) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	/** 开门键的短振动 */
	public static void start1(Activity activity) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(50);
		}
	}

	/** 通讯录里这个号码的名字，没有时返回 null */
	public static String getDisplayNameByNumber(Context context, String number) {
		// The number is URL-encoded because it becomes a path segment of the lookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first matching contact is used; the cursor is closed even when reading
			// fails.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 往通讯录里加一个联系人 */
	public static void addContact(Context context, String name, String number) {
		Uri rawContact = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
				new ContentValues());
		if (rawContact == null) {
			return;
		}
		// The new raw contact's id is the last segment of the returned URI; both data rows below
		// hang off it.
		long id = Long.parseLong(rawContact.getLastPathSegment());
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		// The values object is reused, so RAW_CONTACT_ID has to be put again after clear.
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	public static void showLoadDialog(Activity activity, String message) {
		// Only one load dialog exists at a time; a new one first closes the previous.
		dismissLoadDialog();
		loadDialog = new ProgressDialog(activity);
		loadDialog.setMessage(message);
		loadDialog.show();
	}

	public static void dismissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so no old reference stays behind.
		loadDialog = null;
	}

	/** 把选中的图片（相册返回的 Uri）复制到 file */
	public static File copyUri(Context context, Uri uri, File file) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px and becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
