/*
 * Lets a signed-in user add and remove up to three face photos, for themselves or for a family
 * member they pick from a list. Each photo comes from the camera or the gallery, is cropped to a
 * square, shown in one of three slots and uploaded; deleting a slot sends that photo's server
 * record id to a delete request. Every network reply arrives in OnResponse and is routed by a
 * request type: 1 lists faces, 2 is an upload, 3 lists family members and 4 is a delete. The
 * shared field index records which slot started the photo flow. The shared field positon records
 * whose faces are being edited. The Integer tag on each slot view is 0 when the slot is empty and
 * 1 when it is filled, and the submit button turns dark only when all three slots are filled.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.adapter.MemberFaceEntryAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChangeFaceEntryActivity extends MBaseActivity implements View.OnClickListener, HttpListener,
        MemberFaceEntryAdapter.MemberFaceEntryAdapterListener {
    /**
     * Computed once per instance; it picks a MediaStore-based path on Android 10 and later, both
     * when creating the camera output and when reading the cropped result.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private String mCameraImagePath;
    /**
     * Output location given to the camera app, kept so the PHOTOHRAPH result can hand it to the
     * crop step, because a capture with EXTRA_OUTPUT writes to that location rather than returning
     * it.
     */
    private Uri mCameraUri;
    private TextView title;
    private TextView user_type;
    private C2BHttpRequest c2BHttpRequest;
    private String onResponseResult;
    private ImageView add_face_bg1;
    private ImageView add_face_bg2;
    private ImageView add_face_bg3;
    private TextView add_face_click;
    private Object[] imageLoadObj;
    /**
     * Server record ids of the faces in slots 1 to 3, filled from a face list or an upload reply
     * and sent by DeleteDialog when a slot is cleared.
     */
    private String rid1;
    private String rid2;
    private String rid3;
    /**
     * Slot (1 to 3) the user last tapped; onActivityResult and the upload reply both read it to
     * know which slot a photo belongs to, so only one photo flow should be open at a time.
     */
    private int index = 0;
    /**
     * String copies of the slot view tags ("0" or "1"), refreshed at the start of onClick and
     * after replies; the submit button colour is derived from these copies, not from the views.
     */
    private String bg1Tag = "0";
    private String bg2Tag = "0";
    private String bg3Tag = "0";
    /**
     * Bitmaps picked for each slot, keyed by slot number; entries are removed on delete and any
     * left are recycled in onDestroy.
     */
    Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();
    private ListView listview;
    /**
     * Family members from the last type 3 reply; the adapter shows this list and positon indexes
     * into it.
     */
    private List<RsMyFamilyList.MyFamilyList> list = new ArrayList<RsMyFamilyList.MyFamilyList>();
    private ArrayList<String> list2 = new ArrayList<String>();
    private MemberFaceEntryAdapter adapters;
    private CheckBox checkbox;
    private RelativeLayout ly_title;
    /**
     * -1 means the signed-in user's own faces are being edited; any other value is a position in
     * list, set when a family member is chosen.
     */
    private int positon = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changeface_entry_activity);
        imageLoadObj = ImageLoadUtils.initImageLoad(this);
        // The request helper must exist before initView and changeView, since changeView may send
        // a request straight away; this activity receives every reply through OnResponse.
        c2BHttpRequest = new C2BHttpRequest(this, this);
        c2BHttpRequest.setShow(true);
        initView();
        changeView();
        initPhotoError();
    }
    private void initPhotoError(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    /**
     * Labels the user by the stored type code (O, F or R) and picks the start flow: owners see the
     * family list and load it first, while other types skip the list and load their own faces. A
     * null or empty type sets no label and sends no request.
     */
    private void changeView() {
        String name = PrefrenceUtils.getStringUser("USERNAME", this);
        String userType = PrefrenceUtils.getStringUser("USERTYPE", this);
        if (userType != null && !"".equals(userType)) {
            switch (userType) {
                case "O":
                    user_type.setText(name + "(业主)");
                    break;
                case "F":
                    user_type.setText(name + "(家属)");
                    break;
                case "R":
                    user_type.setText(name + "(租客)");
                    break;
                default:
                    break;
            }
        }
        // Owner flow: the checkbox marks "editing myself", and initData's type 3 reply goes on to
        // call getfaceinfo, so both lists are loaded in order.
        if (userType != null && !"".equals(userType) && userType.equals("O")) {
            listview.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setChecked(true);
            initData();

        }
        else if (userType != null && !"".equals(userType) && !userType.equals("O")) {
            // Non-owners cannot pick another member, so the header row that switches back to self
            // is made non-clickable.
            listview.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
            ly_title.setClickable(false);
            getfaceinfo();
        }
        title.setText(name + "正在录入人脸");
    }
    /**
     * Requests the family list (type 3), signed with a key built from the user id and the current
     * millisecond timestamp.
     */
    private void initData() {
        String useId = PrefrenceUtils.getStringUser("userId", this);
        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
        String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
        String TIMESTAMP = System.currentTimeMillis() + "";
        String fkey = c2BHttpRequest.getKey(useId, TIMESTAMP);
        String url = "https://community.example/ylin/appcity/getMyFamily.do?USERID=" + useId + "&FKEY=" + fkey
                + "&TIMESTAMP=" + TIMESTAMP + "&COMMUNITYID=" + COMMUNITYID + "&UNITID=" + UNITID;
        c2BHttpRequest.getHttpResponse(url, 3);
    }

    /**
     * Reused runnable that recolours the submit button from the cached tag strings.
     */
    private mUiRunable muirunnable;

    /**
     * Looks up the views and wires clicks to this activity; the adapter calls back into
     * getChoicedata when a family member is picked.
     */
    private void initView() {
        muirunnable = new mUiRunable();
        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.add_jiashu_face).setOnClickListener(this);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        ly_title = (RelativeLayout) findViewById(R.id.ly_title);
        ly_title.setOnClickListener(this);
        user_type = (TextView) findViewById(R.id.user_type);
        listview = (ListView) findViewById(R.id.message_listView1);
        title = (TextView) findViewById(R.id.title);
        adapters = new MemberFaceEntryAdapter(this);
        adapters.setListener(this);
        add_face_bg1 = (ImageView) findViewById(R.id.add_face_bg1);
        add_face_bg1.setOnClickListener(this);
        add_face_bg2 = (ImageView) findViewById(R.id.add_face_bg2);
        add_face_bg2.setOnClickListener(this);
        add_face_bg3 = (ImageView) findViewById(R.id.add_face_bg3);
        add_face_bg3.setOnClickListener(this);
        // Every slot starts empty (tag 0), so the first tap on a slot opens the add dialog.
        add_face_bg1.setTag(0);
        add_face_bg2.setTag(0);
        add_face_bg3.setTag(0);
        add_face_click = (TextView) findViewById(R.id.add_face);
        add_face_click.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tags are read fresh before dispatch, so each slot handler and the later reply logic see
        // the slot's state as it is at the moment of the tap.
        bg1Tag = String.valueOf(add_face_bg1.getTag());
        bg2Tag = String.valueOf(add_face_bg2.getTag());
        bg3Tag = String.valueOf(add_face_bg3.getTag());
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
            // Reloads the family list exactly as initData does; the type 3 reply then reloads the
            // user's own faces.
            case R.id.add_jiashu_face:
                String useId = PrefrenceUtils.getStringUser("userId", this);
                String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
                String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
                String TIMESTAMP = System.currentTimeMillis() + "";
                String fkey = c2BHttpRequest.getKey(useId, TIMESTAMP);
                String url = "https://community.example/ylin/appcity/getMyFamily.do?USERID=" + useId + "&FKEY="
                        + fkey + "&TIMESTAMP=" + TIMESTAMP + "&COMMUNITYID=" + COMMUNITYID + "&UNITID=" + UNITID;
                c2BHttpRequest.getHttpResponse(url, 3);
                break;
            // Switches back to editing the signed-in user: positon -1 makes later uploads target
            // their own id, and getfaceinfo clears all slot tags before asking for their faces.
            case R.id.ly_title:
                positon = -1;
                checkbox.setChecked(true);
                adapters.setList(list);
                adapters.notifyDataSetChanged();
                listview.setAdapter(adapters);
                title.setText(PrefrenceUtils.getStringUser("USERNAME", this) + "正在录入人脸");
                getfaceinfo();
                break;
            // A filled slot (tag 1) asks to delete its photo, and an empty one opens the add
            // dialog; slots 2 and 3 below follow the same rule.
            case R.id.add_face_bg1:
                index = 1;
                if (bg1Tag != null) {
                    if (Integer.parseInt(bg1Tag) == 1) {
                        DeleteDialog(index);
                    } else {
                        addFace();
                    }
                } else {
                    addFace();
                }
                break;
            case R.id.add_face_bg2:
                index = 2;
                if (bg2Tag != null) {
                    if (Integer.parseInt(bg2Tag) == 1) {
                        DeleteDialog(index);
                    } else {
                        addFace();
                    }
                } else {
                    addFace();
                }
                break;
            case R.id.add_face_bg3:
                index = 3;
                if (bg3Tag != null) {
                    if (Integer.parseInt(bg3Tag) == 1) {
                        DeleteDialog(index);
                    } else {
                        addFace();
                    }
                } else {
                    addFace();

                }
                break;
            case R.id.add_face:
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then clears the slot locally and sends a delete (type 4) for the
     * record id held for that slot. The key is built from that record id and a timestamp, unlike
     * the other requests, which sign with a user id.
     */
    protected void DeleteDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("确认移除已添加图片吗？");
        alertDialog.setTitle("提示");
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // The slot is reset before the server answers, so the slot shows as empty even if
                // the delete reply reports a failure.
                maps.remove(position);
                String rid = "";
                switch (position) {
                    case 1:
                        rid = rid1;
                        add_face_bg1.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic1));
                        add_face_bg1.setTag(0);
                        bg1Tag = String.valueOf(add_face_bg1.getTag());
                        break;
                    case 2:
                        rid = rid2;
                        add_face_bg2.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic2));
                        add_face_bg2.setTag(0);
                        bg2Tag = String.valueOf(add_face_bg2.getTag());
                        break;
                    case 3:
                        rid = rid3;
                        add_face_bg3.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic3));
                        add_face_bg3.setTag(0);
                        bg3Tag = String.valueOf(add_face_bg3.getTag());
                        break;
                    default:
                        break;
                }
                // rid stays "" only for a position outside 1 to 3; the three callers pass only 1,
                // 2 or 3.
                String TIMESTAMP = System.currentTimeMillis() + "";
                String fkey = c2BHttpRequest.getKey(rid, TIMESTAMP);
                String url = "https://community.example/ylin//appface/delFace?RID=" + rid + "&FKEY=" + fkey
                        + "&TIMESTAMP=" + TIMESTAMP;
                c2BHttpRequest.getHttpResponse(url, 4);
                // Called on the UI thread, so it runs straight away and greys the submit button,
                // because the cleared slot's tag string is now "0".
                runOnUiThread(muirunnable);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Offers camera capture (result code PHOTOHRAPH) or gallery pick (PHOTOZOOM); both results go
     * on to the crop step.
     */
    private void addFace() {
        new AlertDialog.Builder(this)
                .setTitle("加入图片")
                .setNegativeButton("照相", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       openCamera();
                    }
                })
                .setPositiveButton("去相册选择", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // Below Android 4.4 a generic image GET_CONTENT is used; newer versions
                        // pick straight from the external images collection.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  //API版本在4.4以下
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {  //4.4及以上
                            intent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, PHOTOZOOM);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (maps != null) {
            for (Map.Entry<Integer, Bitmap> entry : maps.entrySet()) {
                Bitmap value = entry.getValue();
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NONE is 0, the same value as RESULT_CANCELED, so a cancelled step ends the chain here.
        if (resultCode == NONE)
            return;
        if (requestCode == PHOTOHRAPH) {
            // The camera returns its image at mCameraUri, saved by openCamera, not in data.
            startPhotoZoom(mCameraUri);
        } else if (requestCode == PHOTOZOOM) {
            // A gallery pick returns the chosen image's content URI in data.
            startPhotoZoom(data.getData());

        } else if (requestCode == PHOTORESOULT) {
            // The cropped file at uritempFile is read through the content resolver on Android 10
            // and later, and by file path before that.
            Bitmap photo = null;
            if (resultCode == RESULT_OK) {
                if (isAndroidQ) {
                    Log.e("显示","10显示图片");
                    // android 10显示图片
                    try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                       photo  = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // android 10以前显示图片
                     photo = BitmapFactory.decodeFile(uritempFile.getPath());
                }
            }
            // A failed decode or a non-OK crop result leaves the slot unchanged and uploads
            // nothing.
            if (photo == null) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            // The bitmap is kept for recycling, and the slot shows it tagged 1 at once; the upload
            // reply then stores the record id or empties the slot again.
            maps.put(index, photo);
            if (photo != null) {
                switch (index) {
                    case 1:
                        add_face_bg1.setImageDrawable(new BitmapDrawable(photo));
                        add_face_bg1.setTag(1);
                        break;
                    case 2:
                        add_face_bg2.setImageDrawable(new BitmapDrawable(photo));
                        add_face_bg2.setTag(1);
                        break;
                    case 3:
                        add_face_bg3.setImageDrawable(new BitmapDrawable(photo));
                        add_face_bg3.setTag(1);
                        break;
                    default:
                        break;
                }
            }
            // The upload runs off the UI thread; the slot it fills is told apart later only
            // through index.
            sendProt(photo);

        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Request codes for the photo chain; NONE doubles as the cancelled result code.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final List<Integer> List = new ArrayList<Integer>();

    /**
     * Fixed crop output location, written by startPhotoZoom and read back for the PHOTORESOULT
     * result.
     */
    Uri uritempFile;
    // 裁剪图片的图片地址
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 200 by 200 pixels, written as JPEG to
        // small.jpg on external storage, with the result coming back as PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7.0 the crop app is given read access to the source URI, which may be a
        // FileProvider URI from openCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        uritempFile = Uri.parse("file:///" +  Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Shows the loading dialog that OnResponse closes, then builds and posts the multipart upload
     * (type 2) on a new thread.
     */
    @SuppressLint("NewApi")
    private void sendProt(final Bitmap photo) {
        Util.showLoadDialog(this, "请求中,请稍候...");
        new Thread() {
            @Override
            public void run() {
                // The photo is saved again to face.jpg in the cache and sent as the "file" part,
                // with the key built from the user id and a timestamp.
                RequestParams params = new RequestParams();
                String useId = PrefrenceUtils.getStringUser("userId", ChangeFaceEntryActivity.this);
                System.out.println("FaceEntry:USERID" + useId);
                String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", ChangeFaceEntryActivity.this);
                String TIMESTAMP = System.currentTimeMillis() + "";
                String fkey = c2BHttpRequest.getKey(useId + "", TIMESTAMP);
                params.addBodyParameter("FKEY", fkey);
                params.addBodyParameter("TIMESTAMP", TIMESTAMP);
                File picturePath = saveBitmaps(photo);
                params.addBodyParameter("file", picturePath, "image/jpg");
                // TARGETID names whose face this is: the chosen family member when positon is set,
                // otherwise the signed-in user; USERID below is always the signed-in user.
                if (list.size() > 0 && positon != -1) {
                    params.addBodyParameter("TARGETID", list.get(positon).getUSERID());
                }
                if (positon == -1) {
                    params.addBodyParameter("TARGETID", useId);
                }
                params.addBodyParameter("USERID", useId);
                params.addBodyParameter("PLATFORM", "0");
                params.addBodyParameter("TYPE", "Y");
                params.addBodyParameter("COMMUNITYID", COMMUNITYID);
                // Switches off the helper's show flag, which onCreate had switched on, before this
                // request.
                c2BHttpRequest.setShow(false);
                String url = "https://community.example/ylin/appface/addFeature.do";
                c2BHttpRequest.postHttpResponse(url, params, 2);
            }
        }.start();
    }

    /**
     * Writes the bitmap as full-quality JPEG to one fixed cache file, deleting any earlier copy
     * first, so each upload overwrites the one before. The file is returned even when writing
     * fails.
     */
    public File saveBitmaps(Bitmap bitmap) {
        File f = new File(getCacheDir(), "face.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Handles every reply: the loading dialog is closed first, a null result is ignored, and
     * requestType picks how the JSON is parsed and applied.
     */
    @SuppressLint("NewApi")
    @Override
    public void OnResponse(String result, int requestType) {
        Util.dismissLoadDialog();
        onResponseResult = result;
        System.out.println("FaceEntryActivity:请求数据result:" + onResponseResult + "//");
        if (onResponseResult != null) {
            switch (requestType) {
                // Face list (type 1): code "101" puts the placeholders back and then fills one
                // slot per returned record, while "204" clears all three ids and shows empty
                // slots.
                case 1:
                    RsFaceList faceList = DataPaser.json2Bean(onResponseResult, RsFaceList.class);
                    if (faceList != null) {
                        if ("101".equals(faceList.getCode())) {
                            add_face_bg1.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic1));
                            add_face_bg2.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic2));
                            add_face_bg3.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic3));
                            // Three records keep all three ids and make the submit button dark;
                            // two keep the first two ids; any other size reads only the first
                            // record and makes it grey.
                            int size = faceList.getData().size();
                            if (size == 3) {
                                rid1 = faceList.getData().get(0).getRID();
                                rid2 = faceList.getData().get(1).getRID();
                                rid3 = faceList.getData().get(2).getRID();
                                add_face_click.setBackgroundColor(Color.parseColor("#314a67"));
                            } else if (size == 2) {
                                rid1 = faceList.getData().get(0).getRID();
                                rid2 = faceList.getData().get(1).getRID();
                            } else {
                                rid1 = faceList.getData().get(0).getRID();
                                add_face_click.setBackgroundColor(Color.parseColor("#DFDFDD"));
                            }
                            // Record i goes into slot i+1, loaded from the image host and tagged
                            // 1; with two records, slot 3 keeps the placeholder and the tag 0 set
                            // before the request.
                            for (int i = 0; i < size; i++) {
                                RsFaceList.FaceList face = faceList.getData().get(i);
                                switch (i) {
                                    case 0:
                                        ImageLoadUtils.loadImage(imageLoadObj, "https://images.example/" + face.getIMGPATH(),
                                                add_face_bg1);
                                        add_face_bg1.setTag(1);
                                        break;
                                    case 1:
                                        ImageLoadUtils.loadImage(imageLoadObj, "https://images.example/" + face.getIMGPATH(),
                                                add_face_bg2);
                                        add_face_bg2.setTag(1);
                                        break;
                                    case 2:
                                        ImageLoadUtils.loadImage(imageLoadObj, "https://images.example/" + face.getIMGPATH(),
                                                add_face_bg3);
                                        add_face_bg3.setTag(1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if ("204".equals(faceList.getCode())) {
                            rid1 = null;
                            rid2 = null;
                            rid3 = null;
                            ToastUtil.showMessage(getApplicationContext(), "没有人脸信息了");
                            add_face_bg1.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic1));
                            add_face_bg2.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic2));
                            add_face_bg3.setImageDrawable(getResources().getDrawable(R.drawable.gridview_addpic3));
                        }
                    }
                    break;
                case 2:
                    // Upload reply (type 2) for the slot in index: code "101" stores the new
                    // record id and refreshes that slot's tag string to "1"; any other code
                    // empties the slot and clears its id.
                    MemberInfoModel infoModel = DataPaser.json2Bean(onResponseResult, MemberInfoModel.class);
                    if (infoModel != null) {
                        if ("101".equals(infoModel.getCode())) {
                            switch (index) {
                                case 1:
                                    rid1 = infoModel.getRid();
                                    bg1Tag = String.valueOf(add_face_bg1.getTag());
                                    break;
                                case 2:
                                    rid2 = infoModel.getRid();
                                    bg2Tag = String.valueOf(add_face_bg2.getTag());
                                    break;
                                case 3:
                                    rid3 = infoModel.getRid();
                                    bg3Tag = String.valueOf(add_face_bg3.getTag());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (index) {
                                case 1:
                                    rid1 = null;
                                    add_face_bg1.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.gridview_addpic1));
                                    add_face_bg1.setTag(0);
                                    break;
                                case 2:
                                    rid2 = null;
                                    add_face_bg2.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.gridview_addpic2));
                                    add_face_bg2.setTag(0);
                                    break;
                                case 3:
                                    rid3 = null;
                                    add_face_bg3.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.gridview_addpic3));
                                    add_face_bg3.setTag(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                        ToastUtil.showMessage(this, infoModel.getMsg());
                        // Example: slots 1 and 2 already hold "1", and slot 3's copy was "0" when
                        // tapped; after a "101" upload for slot 3 all three read "1", so the
                        // button turns dark. Any "0" turns it grey.
                        if (!"0".equals(bg1Tag) && !"0".equals(bg2Tag) && !"0".equals(bg3Tag)) {
                            if ("1".equals(bg1Tag) && "1".equals(bg2Tag) && "1".equals(bg3Tag)) {
                                add_face_click.setBackgroundColor(Color.parseColor("#314a67"));
                            }
                        } else {
                            add_face_click.setBackgroundColor(Color.parseColor("#DFDFDD"));
                        }
                    }
                    break;
                case 3:
                    // Family list (type 3): a non-empty "101" reply replaces list and rebinds the
                    // adapter; an empty or failed reply keeps the old list.
                    RsMyFamilyList familyList = DataPaser.json2Bean(onResponseResult, RsMyFamilyList.class);
                    if (familyList != null) {
                        if ("101".equals(familyList.getCode())) {
                            if (familyList.getData() != null && familyList.getData().size() != 0) {
                                if (list.size() != 0) {
                                    list.clear();
                                }
                                for (int i = 0; i < familyList.getData().size(); i++) {
                                    list.add(familyList.getData().get(i));
                                }
                                adapters.setList(list);
                                adapters.notifyDataSetChanged();
                                listview.setAdapter(adapters);
                            }
                        } else if ("204".equals(familyList.getCode())) {
                            ToastUtil.showMessage(getApplicationContext(), "没有家属信息");
                        }
                    }
                    // Runs for any non-null reply of this type, so the user's own faces always
                    // load after the family list.
                    getfaceinfo();
                    break;
                case 4:
                    // Delete reply (type 4): only success gives a message; the slot was already
                    // cleared when confirmed.
                    BaseModel delModel = DataPaser.json2Bean(onResponseResult, BaseModel.class);
                    if (delModel != null) {
                        if ("101".equals(delModel.getCode())) {
                            ToastUtil.showMessage(getApplicationContext(), "删除成功");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads up to three faces of the signed-in user (type 1); PAGESIZE=3 matches the three slots.
     */
    private void getfaceinfo() {
        // Tags are cleared before the request, so any slot the reply does not fill can be added
        // to.
        add_face_bg1.setTag(0);
        add_face_bg2.setTag(0);
        add_face_bg3.setTag(0);
        String useId = PrefrenceUtils.getStringUser("userId", this);
        System.out.println("ChangeFace:useId:" + useId);
        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
        String TIMESTAMP = System.currentTimeMillis() + "";
        String fkey = c2BHttpRequest.getKey(useId, TIMESTAMP);
        String url = "https://community.example/ylin/appface/getFaces.do?USERID=" + useId + "&FKEY=" + fkey
                + "&TIMESTAMP=" + TIMESTAMP + "&COMMUNITYID=" + COMMUNITYID
                + "&TYPE=Y&STARTINDX=0&PAGESIZE=3";
        c2BHttpRequest.getHttpResponse(url, 1);
    }

    /**
     * Adapter callback for the family member at position positon: later uploads target that
     * member, their faces are requested (type 1) with a key built from their user id, and the
     * slots are cleared and the button greyed until the reply arrives.
     */
    @Override
    public void getChoicedata(int positon) {
        this.positon = positon;
        checkbox.setChecked(false);
        add_face_bg1.setTag(0);
        add_face_bg2.setTag(0);
        add_face_bg3.setTag(0);
        add_face_click.setBackgroundColor(Color.parseColor("#DFDFDD"));
        title.setText(list.get(positon).getUSERNAME() + "正在录入人脸");
        String useId = list.get(positon).getUSERID();
        System.out.println("ChangeFace:网络数据useId:" + useId);
        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
        String TIMESTAMP = System.currentTimeMillis() + "";
        String fkey = c2BHttpRequest.getKey(useId, TIMESTAMP);
        String url = "https://community.example/ylin/appface/getFaces.do?USERID=" + useId + "&FKEY=" + fkey
                + "&TIMESTAMP=" + TIMESTAMP + "&COMMUNITYID=" + COMMUNITYID
                + "&TYPE=Y&STARTINDX=0&PAGESIZE=3";
        c2BHttpRequest.getHttpResponse(url, 1);
    }

    /**
     * Sets the submit button colour from the cached tag strings: dark only when all three are "1",
     * grey when any is "0".
     */
    public class mUiRunable implements Runnable {
        @Override
        public void run() {
            if (!"0".equals(bg1Tag) && !"0".equals(bg2Tag) && !"0".equals(bg3Tag)) {
                if ("1".equals(bg1Tag) && "1".equals(bg2Tag) && "1".equals(bg3Tag)) {
                    add_face_click.setBackgroundColor(Color.parseColor("#314a67"));
                }
            } else {
                add_face_click.setBackgroundColor(Color.parseColor("#DFDFDD"));
            }
        }
    }

    /**
     * Starts a capture only if some app can handle it and an output URI could be made; otherwise
     * the tap does nothing.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Android 10 and later get a MediaStore entry; older versions get a file in app storage,
        // shared through FileProvider from Android 7.0 and as a plain file URI before that.
        if(intent.resolveActivity(getPackageManager()) != null){
            Uri photoUri = null;
            if (isAndroidQ){
                photoUri = createImageUri();
            }else{
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null){
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",photoFile);
                    }else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }
            // Stored even when null; onActivityResult reads it only after a capture started, which
            // needs a non-null URI.
            mCameraUri = photoUri;
            if (photoUri != null){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent,PHOTOHRAPH);
            }
        }
    }
    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserts an empty image row, in external storage when it is mounted and in internal
        // storage otherwise, and returns its URI, which is null if the insert fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }
    /**
     * 创建保存图片的文件
     *
     * @return File
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Names the file by the current time to the second with no extension, so two captures
        // within the same second reuse one file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is not mounted, so openCamera does not
        // start the capture.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }
}
