/*
 * Lets a user manage up to three face photos for a family member, shown in three image slots. On
 * start it fetches the faces already on the server and fills the slots in order. Tapping an empty
 * slot leads through camera or gallery, then a crop step, then a background upload. Tapping a
 * filled slot offers removal. The shared field index records which slot (1 to 3) the current add
 * or delete belongs to. The server replies in OnResponse, told apart by request code: 1 lists
 * faces, 2 adds one, 4 deletes one.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.MemberInfoModel;
import com.evralin.louyu.vo.RsFaceList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceRelationActivity extends MBaseActivity implements
		View.OnClickListener, HttpListener {
	/**
	 * Taken from the launching intent; used as USERID in the list and upload requests and as the
	 * key input for their FKEY.
	 */
	private String userId;
	private ImageView add_face_bg1;
	private ImageView add_face_bg2;
	private ImageView add_face_bg3;
	private TextView add_face;
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	private TextView title;
	/**
	 * Paging offset sent with the list request; nothing here changes it, so it stays 0 and only
	 * the first page of three is asked for.
	 */
	private int STARTINDX = 0;
	RsFaceList rsFaceList;
	private Object[] imageLoadObj;
	private String name;
	List<String> imagesList = new ArrayList<String>();

	/**
	 * Slot (1 to 3) last tapped; crop results and upload replies are applied to whichever slot
	 * this holds when they arrive.
	 */
	private int index = 0;
	/**
	 * Crop output location set by startPhotoZoom and read back when the crop result arrives.
	 */
	Uri uritempFile;

	/**
	 * Bitmaps cropped in this screen, keyed by slot; images loaded from the server are not put
	 * here.
	 */
	Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();
	/** 各位置上服务器人脸的RID,删除时用 */
	Map<Integer, String> rids = new HashMap<Integer, String>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_relation_activity);
		imageLoadObj = ImageLoadUtils.initImageLoad(this);
		name = getIntent().getStringExtra("name");
		userId = getIntent().getStringExtra("userId");

		initView();
		c2BHttpRequest = new C2BHttpRequest(this, this);
		c2BHttpRequest.setShow(true);
		initData();
		initPhotoError();
	}

	private void initPhotoError() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * The FKEY comes from c2BHttpRequest.getKey using userId and the same timestamp that is sent,
	 * so both values must go in the one request.
	 */
	private void initData() {

		String communityid = PrefrenceUtils.getStringUser("COMMUNITYID", this)
				+ "";
		String timestamp = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey(userId, timestamp + "");

		String url = "https://community.example/ylin/appface/getFaces.do?USERID=" + userId + "&FKEY="
				+ fkey + "&TIMESTAMP=" + timestamp + "&COMMUNITYID="
				+ communityid + "&TYPE=Y&STARTINDX=" + STARTINDX
				+ "&PAGESIZE=3";
		c2BHttpRequest.getHttpResponse(url, 1);

	}

	private void initView() {
		// 返回键
		findViewById(R.id.regis_back).setOnClickListener(this);
		add_face_bg1 = (ImageView) findViewById(R.id.add_face_bg1);
		add_face_bg1.setOnClickListener(this);
		add_face_bg2 = (ImageView) findViewById(R.id.add_face_bg2);
		add_face_bg2.setOnClickListener(this);
		add_face_bg3 = (ImageView) findViewById(R.id.add_face_bg3);
		add_face_bg3.setOnClickListener(this);

		// Tag 0 marks a slot as empty and tag 1 as filled; onClick reads it to choose between
		// adding and deleting.
		add_face_bg1.setTag(0);
		add_face_bg2.setTag(0);
		add_face_bg3.setTag(0);

		add_face = (TextView) findViewById(R.id.add_face);
		title = (TextView) findViewById(R.id.title);
		title.setText("家属信息：" + name);
		add_face.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.add_face:
			
			Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
			break;
		case R.id.add_face_bg1:
			// index must be set before addFace or DeleteDialog, because the later camera, crop and
			// upload callbacks read it rather than taking a slot argument.
			index = 1;
			if (add_face_bg1.getTag() != null
					&& Integer.parseInt(add_face_bg1.getTag() + "") == 1) {
				DeleteDialog(index);
			} else {
				addFace();
			}
			break;
		case R.id.add_face_bg2:
			index = 2;
			if (add_face_bg2.getTag() != null
					&& Integer.parseInt(add_face_bg2.getTag() + "") == 1) {
				DeleteDialog(index);

			} else {
				addFace();
			}
			break;
		case R.id.add_face_bg3:
			index = 3;
			if (add_face_bg3.getTag() != null
					&& Integer.parseInt(add_face_bg3.getTag() + "") == 1) {
				DeleteDialog(index);

			} else {
				addFace();
			}
			break;
		default:
			break;
		}

	}

	protected void DeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// The slot is cleared on the screen before the server answers, and it is
						// not restored if the delete fails.
						maps.remove(position);
						switch (position) {
						case 1:
							add_face_bg1.setBackground(getResources()
									.getDrawable(R.drawable.gridview_addpic));
							add_face_bg1.setImageBitmap(null);
							add_face_bg1.setTag(0);
							break;
						case 2:
							add_face_bg2.setBackground(getResources()
									.getDrawable(R.drawable.gridview_addpic));
							add_face_bg2.setImageBitmap(null);
							add_face_bg2.setTag(0);
							break;
						case 3:
							add_face_bg3.setBackground(getResources()
									.getDrawable(R.drawable.gridview_addpic));
							add_face_bg3.setImageBitmap(null);
							add_face_bg3.setTag(0);
							break;
						default:
							break;
						}
						// A delete request is sent only when the slot has a server RID, from the
						// initial list or a successful upload; a slot never uploaded is only
						// cleared locally.
						String rid = rids.remove(position);
						if (rid != null) {
							String timestamp = System.currentTimeMillis() + "";
							// For a delete, the key is built from the RID instead of the user id.
							String fkey = c2BHttpRequest.getKey(rid, timestamp);
							c2BHttpRequest.getHttpResponse(Http.DELFACE + "RID=" + rid
									+ "&FKEY=" + fkey + "&TIMESTAMP=" + timestamp, 4);
						}
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}



	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * The camera saves its photo to a fixed file on external storage, and that file is read back
	 * under PHOTOHRAPH; a gallery pick comes back under PHOTOZOOM with the image URI in the intent
	 * data.
	 */
	private void addFace() {
		new AlertDialog.Builder(this)
				.setTitle("加入图片")
				.setNegativeButton("照相",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"temp_repair.jpg")));
								startActivityForResult(intent, PHOTOHRAPH);
							}
						})
				.setPositiveButton("去相册选择",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent innerIntent;
								// Below Android 4.4 a generic image content picker is used; from
								// 4.4 on, the media store image picker is used.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
									// 4.4以下系统使用这个方法打开相册
									innerIntent = new Intent(
											Intent.ACTION_GET_CONTENT);
									innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
								} else {
									// 4.4以上系统使用这个方法打开相册
									innerIntent = new Intent(
											Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								}
								startActivityForResult(innerIntent, PHOTOZOOM);
							}
						}).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only bitmaps decoded from crops are in maps, so these are the only ones recycled here.
		if (maps != null) {
			for (Map.Entry<Integer, Bitmap> entry : maps.entrySet()) {
				Bitmap value = entry.getValue();
				if (value != null && !value.isRecycled()) {
					value.recycle();
				}
			}
			
		}

	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancel at any step, whether camera, gallery or crop, ends the flow and leaves the slot
		// unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			if (requestCode == PHOTOHRAPH) {

				// The camera result is read from the file named in addFace, not from data, so the
				// crop starts before the null-data check below.
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp_repair.jpg");
				System.out.println("------------------------" + picture.getPath());
				startPhotoZoom(Uri.fromFile(picture));
			}

			// 裁剪结果写在文件里,常常不带data
			if (data == null && requestCode != PHOTORESOULT) {
				return;
			}

			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}

			if (requestCode == PHOTORESOULT) {
				Bitmap photo = null;
				// The cropped image is decoded from the file that startPhotoZoom chose; if the
				// file cannot be opened or decoded, photo stays null and the method returns.
				try (InputStream in = getContentResolver()
						.openInputStream(uritempFile)) {
					photo = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (photo == null) {
					return;
				}
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, os);
				// Putting the bitmap at the same slot replaces any earlier one there; the old
				// bitmap is not recycled at this point.
				maps.put(index, photo);
				if (photo != null) {
					switch (index) {
					case 1:
						add_face_bg1.setBackground(new BitmapDrawable(photo));
						add_face_bg1.setTag(1);
						break;
					case 2:
						add_face_bg2.setBackground(new BitmapDrawable(photo));
						add_face_bg2.setTag(1);
						break;
					case 3:
						add_face_bg3.setBackground(new BitmapDrawable(photo));
						add_face_bg3.setTag(1);
						break;

					default:
						break;
					}
				}

				// The slot is shown as filled before the upload result is known; OnResponse code 2
				// reverts it if the server reports failure.
				sendProt(photo);

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks a crop activity for a square 200x200 JPEG written to small.jpg on external storage;
	 * each crop overwrites the same file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	@SuppressLint("NewApi")
	private void sendProt(final Bitmap photo) {

		Util.showLoadDialog(this, "请求中,请稍候...");// 显示等待信息
		new Thread() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();

				String communityid = PrefrenceUtils.getStringUser(
						"COMMUNITYID", FaceRelationActivity.this);
				String timestamp = System.currentTimeMillis() + "";
				String fkey = c2BHttpRequest.getKey(userId + "", timestamp);
				params.addBodyParameter("FKEY", fkey);
				params.addBodyParameter("TIMESTAMP", timestamp);

				// saveBitmaps runs on this background thread, so the JPEG encode and file write
				// stay off the UI thread.
				params.addBodyParameter("file", saveBitmaps(photo),
						"image/jpg");
				params.addBodyParameter("USERID", userId);
				params.addBodyParameter("COMMUNITYID", communityid);
				params.addBodyParameter("TYPE", "Y");
				c2BHttpRequest.setShow(false);
				c2BHttpRequest.postHttpResponse(
						"https://community.example/ylin/appface/addFeature.do",
						params, 2);
			}
		}.start();
	}

	/** 临时保存Bitmap为文件并返回该File */
	public File saveBitmaps(Bitmap bm) {
		// One fixed file is reused for every upload; an existing copy is deleted first so a stale
		// image is not sent.
		File f = new File(Environment.getExternalStorageDirectory().getPath(),
				"/face.jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Quality 100 gives the largest JPEG for the upload. If writing fails, the error is
			// only printed and the File is still returned.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	@SuppressLint("NewApi")
	@Override
	public void OnResponse(String resultOnResponse, int requestCode) {
		Util.dismissLoadDialog();
		onResponseResult = resultOnResponse;
		// A null reply gives no message, and the slot and maps stay as they are.
		if (onResponseResult == null)
			return;
		switch (requestCode) {
		case 1:
			rsFaceList = DataPaser.json2Bean(onResponseResult,
					RsFaceList.class);
			if (rsFaceList != null) {
				if ("101".equals(rsFaceList.getCode())) {
					// The position in the list decides the slot: item 0 goes to slot 1, item 1 to
					// slot 2, and so on. An item past the third gets an RID in rids but no image
					// view.
					for (int i = 0; i < rsFaceList.getData().size(); i++) {
						RsFaceList.FaceList faceInfo = rsFaceList
								.getData().get(i);
						// Keys in rids start at 1 to match the slot numbers used by onClick and
						// DeleteDialog.
						rids.put(i + 1, faceInfo.getRID());
						switch (i) {
						case 0:
							ImageLoadUtils.loadImage(imageLoadObj,
									"https://community.example/images/"
											+ faceInfo.getIMGPATH(),
									add_face_bg1);
							add_face_bg1.setTag(1);
							break;
						case 1:
							ImageLoadUtils.loadImage(imageLoadObj,
									"https://community.example/images/"
											+ faceInfo.getIMGPATH(),
									add_face_bg2);
							add_face_bg2.setTag(1);
							break;
						case 2:
							ImageLoadUtils.loadImage(imageLoadObj,
									"https://community.example/images/"
											+ faceInfo.getIMGPATH(),
									add_face_bg3);
							add_face_bg3.setTag(1);
							break;

						default:
							break;
						}
					}

				} else if ("204".equals(rsFaceList.getCode())) {
					ToastUtil.showMessage(getApplicationContext(), "没有更多信息了");
				}
			}
			break;
		case 2:
			MemberInfoModel result = DataPaser.json2Bean(onResponseResult,
					MemberInfoModel.class);
			if (result != null) {

				if ("101".equals(result.getCode())) {
					// The returned RID is stored under the current slot so a later delete of that
					// slot can reach the server.
					rids.put(index, result.getRid());
					// The add_face button turns green (#05C1B0) only when all three slots are
					// tagged 1; otherwise it is grey (#DFDFDD).
					if (("" + add_face_bg1.getTag()).equals("1")
							&& ("" + add_face_bg2.getTag()).equals("1")
							&& ("" + add_face_bg3.getTag()).equals("1")) {
						add_face.setBackgroundColor(Color.parseColor("#05C1B0"));
					}else{
						add_face.setBackgroundColor(Color.parseColor("#DFDFDD"));
					}
					
					ToastUtil.showMessage(this, result.getMsg());
				} else {
					// On a non-101 code the slot gets its placeholder back and is tagged empty, so
					// the next tap offers to add again.
					switch (index) {
					case 1:
						add_face_bg1.setBackground(getResources().getDrawable(
								R.drawable.gridview_addpic));
						add_face_bg1.setTag(0);
						break;
					case 2:
						add_face_bg2.setBackground(getResources().getDrawable(
								R.drawable.gridview_addpic));
						add_face_bg2.setTag(0);
						break;
					case 3:
						add_face_bg3.setBackground(getResources().getDrawable(
								R.drawable.gridview_addpic));
						add_face_bg3.setTag(0);
						break;
					default:
						break;
					}
					ToastUtil.showMessage(this, result.getMsg());
				}
			}

			break;
		case 4:
			BaseModel delModel = DataPaser.json2Bean(onResponseResult,
					BaseModel.class);
			if (delModel != null && "101".equals(delModel.getCode())) {
				ToastUtil.showMessage(getApplicationContext(), "删除成功");
			}
			break;
		}
	}

}
