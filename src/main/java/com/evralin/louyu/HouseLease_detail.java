/*
 * Shows the full details of one lease listing handed over by the list screen and lets the user
 * call the person who posted it. onCreate reads the HouseLease extra before initView, which fills
 * the text views from it and loads its images into the cycling view. The call button opens a
 * confirmation dialog built by showDialog. Confirming starts a phone call, or shows a toast when
 * no number is known.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evralin.louyu.base.ImageCycleView;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.vo.HouseLease;

import java.util.ArrayList;
import java.util.List;

public class HouseLease_detail extends BaseActivity implements View.OnClickListener{
    private TextView message_detail_textView03,message_detail_textView04,message_detail_textView06,message_detail_textView08,text_price;
	private ImageCycleView main_imageView03;
	private TextView text_cunwei,text_name,text_number,text_content;
	private HouseLease msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_lease_detail);
		// This must run before initView, which reads the fields of msg; the list screen stores the
		// tapped item under "msg".
		msg=(HouseLease) getIntent().getSerializableExtra("msg");
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		main_imageView03=(ImageCycleView) findViewById(R.id.main_imageView03);
		
		text_cunwei=(TextView) findViewById(R.id.text_cunwei);
		text_name=(TextView) findViewById(R.id.text_name);
		text_number=(TextView) findViewById(R.id.text_number);
		message_detail_textView03 = (TextView) findViewById(R.id.message_detail_textView03);
		message_detail_textView04= (TextView) findViewById(R.id.message_detail_textView04);
		message_detail_textView06 = (TextView)findViewById(R.id.message_detail_textView06);
		text_price = (TextView)findViewById(R.id.text_price);
		message_detail_textView08= (TextView) findViewById(R.id.message_detail_textView08);
		text_content =(TextView)findViewById(R.id.text_content);
		
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.distribution_iv).setOnClickListener(this);
		
		message_detail_textView03.setText(msg.getTITLE());
		text_price.setText(msg.getPRICE()+"元/月");
		message_detail_textView04.setText("发布于"+msg.getCREDATE());
		message_detail_textView06.setText(msg.getROOM()+"");
		text_cunwei.setText(msg.getCOMMUNITYNAME()+"");
		message_detail_textView08.setText(msg.getUNITAREA()+" m²");
		text_name.setText(msg.getUSERNAME());
		text_number.setText(msg.getMOBILE());
		text_content.setText(msg.getCONTENT());
		
		// IMAGES is a comma-separated list of file names, each joined to the image path. split
		// always returns at least one element: an empty or missing IMAGES gives one empty name,
		// and the placeholder stays.
		String [] Ims=(msg.getIMAGES()==null?"":msg.getIMAGES()).split(",");
		// Only the first name is tested; e.g. "a.jpg,b.jpg" yields two URLs under the images path.
		if (Ims[0].length()>0) {
			List<String> imageUrls=new  ArrayList<String>();
			for (String string : Ims) {
				imageUrls.add("https://community.example/images/"+string);
			}
			// Clearing the background removes the placeholder once real images are set.
			main_imageView03.setBackground(null);
			main_imageView03.setImageResources(imageUrls, mAdCycleViewListener,1);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;

		case R.id.distribution_iv:
			// A missing name is replaced on the msg object itself, so the default also holds for
			// later taps. A missing number still opens the dialog with a no-number message, and
			// the null phone is passed on to showDialog.
			if (msg.getUSERNAME()==null) {
				msg.setUSERNAME("业主");
			}
			if (msg.getMOBILE()==null) {
				showDialog("拨打电话", msg.getUSERNAME()+":号码暂无",msg.getMOBILE());
			}else {
				showDialog("拨打电话", msg.getUSERNAME()+":"+msg.getMOBILE(),msg.getMOBILE());
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	public void showDialog(String title,String content,final String phone){
		// phone is final because the positive-button listener captures it; a null phone makes that
		// button show a toast instead of dialing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (phone==null) {
					ToastUtil.showMessage(HouseLease_detail.this, "换个卖家试试 ");
				}else{
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// on Android requires the CALL_PHONE permission.
					Intent intent = new Intent( 
	                        Intent.ACTION_CALL, Uri 
	                                .parse("tel:" + phone)); 
	                HouseLease_detail.this.startActivity(intent); 
				}
			}
		});
		// The negative button only dismisses the dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
    /**
     * Image taps are accepted but do nothing.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
               //暂时没有跳转的页面
        }
    };
}
