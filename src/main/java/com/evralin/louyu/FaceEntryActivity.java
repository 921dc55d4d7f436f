/*
 * Manages up to three face photos for the signed-in user, each shown in one of three slots, and
 * keeps them in step with the server. On create it fetches the existing faces (request type 1),
 * shows each one in a slot, tags the slot 1 and keeps the server RID for that slot. Tapping an
 * empty slot (tag 0) opens a camera or gallery chooser. The picked image goes through the system
 * crop activity and is then decoded from the crop output file, shown in the slot and uploaded on a
 * worker thread (type 2). Tapping a filled slot asks for removal and, when an RID is known, calls
 * the delete endpoint (type 4). Every server reply comes back through OnResponse, chosen by the
 * type number passed with the request, and the field index carries the tapped slot from the click
 * to the crop result and the upload reply.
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
import com.evralin.louyu.circle.utils.CommonUtils;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.MemberInfoModel;
import com.evralin.louyu.vo.RsFaceList;
import com.evralin.louyu.vo.RsMyFamilyList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸录入- 设置成员加人脸图片
 */
public class FaceEntryActivity extends MBaseActivity implements View.OnClickListener,
		HttpListener {

	public static final List<Integer> List = new ArrayList<>();

	/**
	 * Slot views numbered 1 to 3; each view tag holds Integer 0 for an empty slot or 1 for a
	 * filled one.
	 */
	private ImageView add_face_bg1, add_face_bg2, add_face_bg3;
	/**
	 * Handle returned by ImageLoadUtils.initImageLoad and passed back on every loadImage call.
	 */
	private Object[] imageLoadObj;
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	RsFaceList rsFaceList;
	/**
	 * Slot (1 to 3) last tapped for adding; onActivityResult and the upload reply read it later,
	 * so a new tap before the reply arrives retargets both.
	 */
	private int index = 0;
	
	/**
	 * String copies of the view tags ("0" or "1"), refreshed in onClick, on delete and on upload
	 * success, and read by mUiRunable to color the submit button.
	 */
	private String tag1="0";
	private String tag2="0";
	private String tag3="0";
	private TextView add_face;
	
	/**
	 * Cropped bitmaps decoded on this device, keyed by slot; images loaded from the server are not
	 * stored here, and onDestroy recycles what remains.
	 */
	Map<Integer, Bitmap> maps=new HashMap<Integer, Bitmap>();
	/** 各位置上服务器人脸的RID,删除时用 */
	Map<Integer, String> rids=new HashMap<Integer, String>();
	/**
	 * initView must run before initData because the face-list reply writes into the slot views,
	 * and c2BHttpRequest must exist before initData signs its URL with getKey.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_entry_activity);
		initView();
		imageLoadObj = ImageLoadUtils.initImageLoad(this);

		// 首先获取数据---调用接口,检测是否录入人脸
		c2BHttpRequest = new C2BHttpRequest(this, this);
		//显示进度条
		c2BHttpRequest.setShow(true);
		initData();
		initPhotoError();
	}

	private void initPhotoError() {
		// 解决照片的问题
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * Requests at most three faces (STARTINDX=0, PAGESIZE=3), signed with an FKEY derived from the
	 * user id and the current timestamp; type 1 sends the reply to case 1 of OnResponse.
	 */
	private void initData() {
		
		String userId = PrefrenceUtils.getStringUser("userId",
				FaceEntryActivity.this);
		String COMMUNITYID = PrefrenceUtils.getStringUser(
				"COMMUNITYID", FaceEntryActivity.this);
		String TIMESTAMP = System.currentTimeMillis() + "";
		String FKEY = c2BHttpRequest.getKey(userId, TIMESTAMP);
		String url = "https://community.example/ylin/appface/getFaces.do?USERID="
				+ userId + "&FKEY=" + FKEY
				+ "&TIMESTAMP=" + TIMESTAMP
				+ "&COMMUNITYID=" + COMMUNITYID
				+ "&TYPE=Y&STARTINDX=0&PAGESIZE=3";
		c2BHttpRequest.getHttpResponse(url, 1);
	}

	/**
	 * Created in initView and posted after a delete and after an upload reply to recolor the
	 * submit button from the tag strings.
	 */
	private mUiRunable muirunnable;
	private void initView() {
		// 初始化组件
		muirunnable=new mUiRunable();
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.add_jiashu_face).setOnClickListener(this);
		// The family button stays visible when USERTYPE is "O" or missing (null); any other value
		// hides it.
		String userType = PrefrenceUtils.getStringUser("USERTYPE", this);
		if(userType!=null&&!userType.equals("O")){
			findViewById(R.id.add_jiashu_face).setVisibility(View.GONE);
		}else{
			findViewById(R.id.add_jiashu_face).setVisibility(View.VISIBLE);
		}
		add_face_bg1 = (ImageView) findViewById(R.id.add_face_bg1);
		add_face_bg1.setOnClickListener(this);
		add_face_bg2 = (ImageView) findViewById(R.id.add_face_bg2);
		add_face_bg2.setOnClickListener(this);
		add_face_bg3 = (ImageView) findViewById(R.id.add_face_bg3);
		add_face_bg3.setOnClickListener(this);
		
		// Every slot starts empty; onClick reads these tags through String.valueOf, so they
		// compare as "0" or "1".
		add_face_bg1.setTag(0);
		add_face_bg2.setTag(0);
		add_face_bg3.setTag(0);
		
		add_face=(TextView) findViewById(R.id.add_face);
		add_face.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		 // Tags are re-read from the views on every click because OnResponse sets view tags
		 // without always updating these strings.
		 tag1= String.valueOf(add_face_bg1.getTag());
		 tag2= String.valueOf(add_face_bg2.getTag());
		 tag3=String.valueOf(add_face_bg3.getTag());
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;

		case R.id.add_face_bg1:
			index = 1;
			// A filled slot (tag 1) opens the removal dialog instead of the add chooser; the same
			// rule applies to slots 2 and 3 below.
			if(tag1 != null&&Integer.parseInt(tag1)==1){
				DeleteDialog(index);
				return;
			}
			addFace();
				break;
		case R.id.add_face_bg2:
			index = 2;
			if(tag2 != null&&Integer.parseInt(tag2)==1){
				DeleteDialog(index);
				return;
			}
			addFace();
			break;
		case R.id.add_face_bg3:
			index = 3;
			if(tag3 != null&&Integer.parseInt(tag3)==1){
				DeleteDialog(index);
				return;
			}
			addFace();
			break;
			
		case R.id.add_jiashu_face:
			String userId = PrefrenceUtils.getStringUser("userId",
					FaceEntryActivity.this);
			String COMMUNITYID = PrefrenceUtils.getStringUser(
					"COMMUNITYID", FaceEntryActivity.this);
			String UNITID = PrefrenceUtils.getStringUser("UNITID",
					FaceEntryActivity.this);
			String TIMESTAMP = System.currentTimeMillis() + "";
			String FKEY = c2BHttpRequest.getKey(userId, TIMESTAMP);
			String url = "https://community.example/ylin/appcity/getMyFamily.do?USERID="
					+ userId + "&FKEY=" + FKEY
					+ "&TIMESTAMP=" + TIMESTAMP
					+ "&COMMUNITYID=" + COMMUNITYID
					+ "&UNITID=" + UNITID;
			// Type 3 sends the family list reply to case 3 of OnResponse.
			c2BHttpRequest.getHttpResponse(url, 3);
			break;
		case R.id.add_face:
			// Submitting only shows a toast; no request is sent.
			Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
			
			break;
		}

	}
	/**
	 * On confirm the slot is cleared on screen before the server answers, so a failed delete
	 * leaves the slot empty here and only skips the success toast.
	 */
	protected void DeleteDialog(final int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				maps.remove(position);
				switch (position) {
				case 1:
					add_face_bg1.setBackgroundResource(R.drawable.gridview_addpic);
					add_face_bg1.setImageBitmap(null);
					add_face_bg1.setTag(0);
					 tag1= String.valueOf(add_face_bg1.getTag());
					break;
				case 2:
					add_face_bg2.setBackgroundResource(R.drawable.gridview_addpic);
					add_face_bg2.setImageBitmap(null);
					add_face_bg2.setTag(0);
					 tag2= String.valueOf(add_face_bg2.getTag());
					break;
				case 3:
					add_face_bg3.setBackgroundResource(R.drawable.gridview_addpic);
					add_face_bg3.setImageBitmap(null);
					add_face_bg3.setTag(0);
					tag3=String.valueOf(add_face_bg3.getTag());
					break;
				}
				// A slot gets an RID from the face list or from a successful upload; a slot
				// without one, such as one whose upload failed, is cleared locally and no request
				// is sent.
				String rid = rids.remove(position);
				if (rid != null) {
					String TIMESTAMP = System.currentTimeMillis() + "";
					// The delete FKEY is derived from the RID and timestamp, not from the user id.
					String FKEY = c2BHttpRequest.getKey(rid, TIMESTAMP);
					c2BHttpRequest.getHttpResponse(Http.DELFACE + "RID=" + rid + "&FKEY=" + FKEY
							+ "&TIMESTAMP=" + TIMESTAMP, 4);
				}
				 //更新ui
                System.out.println("FaceEntry:第一次更新ui");
               // The cleared slot's tag string is now "0", so the runnable turns the submit button
               // gray.
               runOnUiThread(muirunnable);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
		
	}
	/**
	 * The camera writes the full photo to temp_repair.jpg (request PHOTOHRAPH); the gallery
	 * returns a content URI (request PHOTOZOOM); both results are then sent on to cropping.
	 */
	private void addFace() {
		new AlertDialog.Builder(this)
				.setTitle("加入图片")
				.setNegativeButton("照相", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Asks for the front camera through an extra that the camera app receiving
						// the intent may or may not honour.
						intent.putExtra(
								"android.intent.extras.CAMERA_FACING",
								Camera.CameraInfo.CAMERA_FACING_FRONT);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp_repair.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
					}

				})
				.setPositiveButton("去相册选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						Intent intent;
						// Before KitKat any image is picked with GET_CONTENT; from KitKat on, the
						// pick comes from MediaStore images.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}

						startActivityForResult(intent, PHOTOZOOM);
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the cropped bitmaps still held, including ones set as slot backgrounds, so
		// those views must not be drawn again after this.
		if(maps!=null){
			for(Map.Entry<Integer, Bitmap> entry:maps.entrySet()){
				Bitmap value=entry.getValue();
				if(value!=null&&!value.isRecycled()){
					value.recycle();
				}
			}
		}
	}

	//选择调用相册或相机
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Request codes read in onActivityResult: 1 is the camera shot, 2 is the gallery pick to be
	 * cropped, 3 is the crop output.
	 */
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Matches Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop step ends
	 * handling at once.
	 */
	public static final int NONE = 0;
	/**
	 * Output file of the current crop, set in startPhotoZoom and read when the crop result
	 * returns.
	 */
	Uri uritempFile;

	/**
	 * The camera branch runs before the null-data check because a camera given EXTRA_OUTPUT can
	 * return no data; the crop branch is exempt for the same reason, since its image is read from
	 * uritempFile.
	 */
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp_repair.jpg");
			System.out.println("------------------------" + picture.getPath());
			startPhotoZoom(Uri.fromFile(picture));
		}

		// 裁剪结果写在文件里,常常不带data
		if (data == null && requestCode != PHOTORESOULT)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// Sends the gallery URI to cropping, which returns later under PHOTORESOULT.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
				Bitmap photo = null;
			// If the crop file is missing or cannot be decoded, photo stays null and the slot is
			// left as it was.
			try (InputStream in = getContentResolver()
					.openInputStream(uritempFile)) {
				photo = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photo == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			maps.put(index, photo);
			if(photo!=null){
				// The slot shows the cropped image and is tagged filled before the upload; case 2
				// of OnResponse puts the placeholder back and tags it 0 if the server does not
				// answer "101".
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
				}
			}
			//上传
			sendProt(photo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		
		// Crops to a 1:1 square of 200 by 200 pixels, written as JPEG to small.jpg, which each
		// crop overwrites; the result returns as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 上传图片到服务器
	 */
	@SuppressLint("NewApi")
	private void sendProt(final Bitmap photo) {
		// The loading dialog opened here is closed at the top of OnResponse, and the upload reply
		// returns there as type 2.
		Util.showLoadDialog(this, "请求中,请稍候...");
		Thread trd = new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				String USERID = PrefrenceUtils.getStringUser("userId",
						FaceEntryActivity.this);
				System.out.println("FaceEntry:USERID"+USERID);
				String TIMESTAMP = System.currentTimeMillis() + "";
				// USERID + "" turns a missing user id into the text "null" before signing.
				String FKEY = c2BHttpRequest.getKey(USERID + "", TIMESTAMP);
				params.addBodyParameter("FKEY", FKEY);
				String COMMUNITYID=PrefrenceUtils.getStringUser("COMMUNITYID",
						FaceEntryActivity.this);
				params.addBodyParameter("TIMESTAMP", TIMESTAMP);
				// The bitmap is written to face.jpg on this worker thread before it is attached as
				// the multipart file.
				params.addBodyParameter("file", saveBitmaps(photo), "image/jpg");
				params.addBodyParameter("USERID", USERID);
				params.addBodyParameter("TYPE", "Y");
				params.addBodyParameter("COMMUNITYID", COMMUNITYID);
				params.addBodyParameter("CJR", "demo");
				params.addBodyParameter("HOUR", "2");
				params.addBodyParameter("LOCKID", "30");
				
				// Turns off the request's own progress display, since the loading dialog is
				// already up; nothing sets it back, so the delete and family requests sent
				// afterwards also run with it off.
				c2BHttpRequest.setShow(false);
				c2BHttpRequest.postHttpResponse(
						"https://community.example/ylin/appface/addFeatureForChannel?", params, 2);
			};
		};
		trd.start();
	}

	// 使用流压缩上传图片
	public File saveBitmaps(Bitmap butmap) {
		// Every call uses the same path, deleting the previous face.jpg and writing the bitmap as
		// JPEG at quality 100.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), "/face.jpg");
		if (file.exists()) {
			//如果存在删除,重新生成图片
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			// 向指定的文件中写入数据
			fos = new FileOutputStream(file);
			// 把当前位图压缩到指定的流中
			butmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// 刷新此缓冲区的输出流
			fos.flush();
			// 关闭流
			fos.close();
		} catch (Exception e) {
			// Errors are only printed; the file is returned anyway and may be missing or
			// incomplete.
			e.printStackTrace();
		}
		return file;
	}

	@SuppressLint("NewApi")
	@Override
	public void OnResponse(String result, int type) {
		// Runs for every request type, so it also closes the loading dialog opened by sendProt. A
		// null result skips all handling.
		Util.dismissLoadDialog();
		onResponseResult = result;
		System.out.println("FaceEntryActivity:请求数据result:" + result+"//");
		if (onResponseResult != null) {
			MemberInfoModel memberInfoModel;
			switch (type) {
			case 1:
				// 获取人脸集合
				rsFaceList = DataPaser.json2Bean(onResponseResult,
						RsFaceList.class);
				if (rsFaceList != null) {
					// "101" means success and "204" means no data, both here and in cases 3 and 4.
					if ("101".equals(rsFaceList.getCode())) {
						// 更新数据
						int size = rsFaceList.getData().size();
						// Green only when the server already holds three faces; fewer gives gray.
						if(size==3){
							add_face.setBackgroundColor(Color.parseColor("#05C1B0"));
						}else{
							add_face.setBackgroundColor(Color.parseColor("#DFDFDD"));
						}
						// Entry i fills slot i + 1 and records its RID; for example, two faces
						// fill slots 1 and 2 with tag 1 and rids {1: first RID, 2: second RID},
						// while slot 3 stays empty.
						for (int i = 0; i < size; i++) {
							RsFaceList.FaceList faceList = rsFaceList.getData()
									.get(i);
							rids.put(i + 1, faceList.getRID());
							switch (i) {
							case 0:
								// 用第一张图显示
								ImageLoadUtils.loadImage(
										imageLoadObj,
										"https://community.example/images/" + faceList.getIMGPATH(),
										add_face_bg1);
									add_face_bg1.setTag(1);
								break;
							case 1:
								ImageLoadUtils.loadImage(
										imageLoadObj,
										"https://community.example/images/" + faceList.getIMGPATH(),
										add_face_bg2);
								add_face_bg2.setTag(1);
								break;
							case 2:
								ImageLoadUtils.loadImage(
										imageLoadObj,
										"https://community.example/images/" + faceList.getIMGPATH(),
										add_face_bg3);
								add_face_bg3.setTag(1);
								break;
							}
						}
					}else if("204".equals(rsFaceList.getCode())){
						ToastUtil.showMessage(getApplicationContext(), "没有更多信息了");
					}
				}
				break;
			case 2:
				// 上传图片接口
				memberInfoModel = DataPaser.json2Bean(onResponseResult,
						MemberInfoModel.class);
				if (memberInfoModel != null) {
					// 返回成功--更新ui
					if ("101".equals(memberInfoModel.getCode())) {
						// The new RID is stored for the slot being uploaded so that a later delete
						// of that slot reaches the server.
						rids.put(index, memberInfoModel.getRid());
						// 获取对应的tag值
						switch (index) {
						case 1:
							tag1= String.valueOf(add_face_bg1.getTag());
							break;
						case 2:
							tag2= String.valueOf(add_face_bg2.getTag());
							break;
						case 3:
							tag3= String.valueOf(add_face_bg3.getTag());
							break;
						}
						ToastUtil.showMessage(this, memberInfoModel.getMsg());
					} else {
						// 失败
						switch (index) {
						// On failure the slot is put back to the placeholder and tagged 0 so that
						// the next tap offers adding again.
						case 1:
							add_face_bg1
									.setBackgroundResource(R.drawable.gridview_addpic);
							add_face_bg1.setTag(0);
							break;
						case 2:
							add_face_bg2
									.setBackgroundResource(R.drawable.gridview_addpic);
							add_face_bg2.setTag(0);
							break;
						case 3:
							add_face_bg3
									.setBackgroundResource(R.drawable.gridview_addpic);
							add_face_bg3.setTag(0);
							break;
						}
						ToastUtil.showMessage(this, memberInfoModel.getMsg());
					}
					//更新ui
                    runOnUiThread(muirunnable);
				}
				break;
				//添加家属
			case 3:
				RsMyFamilyList rsMyFamilyList = DataPaser.json2Bean(onResponseResult,
						RsMyFamilyList.class);
				if (rsMyFamilyList != null) {
					if ("101".equals(rsMyFamilyList.getCode())) {
						// A new TextView, not attached to any layout, is passed to showUserFace
						// together with the family list.
						TextView keyTextView =new TextView(this);
						CommonUtils.showUserFace(this, rsMyFamilyList.getData(), keyTextView);
					}else if("204".equals(rsMyFamilyList.getCode())){
						ToastUtil.showMessage(getApplicationContext(), "没有家属信息");
					}
				}
				break;
			case 4:
				BaseModel delModel = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				// The slot was already cleared in DeleteDialog; only a "101" reply shows the
				// success toast.
				if (delModel != null && "101".equals(delModel.getCode())) {
					ToastUtil.showMessage(getApplicationContext(), "删除成功");
				}
				break;
			}
		}
	}
	//更新ui
	public class mUiRunable implements Runnable{

		@Override
		public void run() {
			// Any slot at "0" turns the button gray; only "1" in all three turns it green. For
			// example, "1", "0", "1" gives gray, and a value such as "null" in every slot changes
			// nothing.
			if("0".equals(tag1)||"0".equals(tag2)||"0".equals(tag3)){
				add_face.setBackgroundColor(Color.parseColor("#DFDFDD"));
			}
			if("1".equals(tag1)&&"1".equals(tag2)&&"1".equals(tag3)){
				add_face.setBackgroundColor(Color.parseColor("#05C1B0"));
			}
		}
	}


}
