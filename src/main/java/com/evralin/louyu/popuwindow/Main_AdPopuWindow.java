/*
 * Shows an ad banner window at the top of the screen and fills its image from a server request
 * issued in the constructor. The response handler loads the first returned picture into the image
 * view, and tapping the image or dismissing the window also closes a second linked ad window set
 * through setMain_AdPopu.
 */
package com.evralin.louyu.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evralin.louyu.R;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.ReAdVO;

public class Main_AdPopuWindow extends PopupWindow implements View.OnClickListener,HttpListener, PopupWindow.OnDismissListener{

	private View view;
	private Context mContext;
	private ImageView linearLayout01;
	private C2BHttpRequest c2BHttpRequest;
	private Object[] imageLoadObj;
	private Main_AdPopuWindow adPopuWindow;

	/**
	 * height sets the window height in pixels, and the width fills the parent.
	 */
	public Main_AdPopuWindow(Activity mContext,View popu_holder,int height) {
		super();
		this.mContext=mContext;
		this.view =View.inflate(mContext, R.layout.ad_popwindow, null);
		this.setContentView(view);
		this.setHeight(height);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// 失去焦点
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.mypopwindow_anim_style1);
		this.showAtLocation(popu_holder, Gravity.TOP, 0, 0);
		initView();
		c2BHttpRequest=new C2BHttpRequest(mContext, this);
    	// The request is signed from the stored OPERID and the current time in milliseconds:
    	// getKey derives FKEY from that pair, and the same timestamp string is sent as TIMESTAMP.
    	// Request type 4 is not read by OnResponse.
    	String userId=PrefrenceUtils.getStringUser("OPERID", mContext);
    	String time= ""+System.currentTimeMillis();
    	c2BHttpRequest.getHttpResponse("https://api.app.example/ylin/appcity/getAdByPosition.do"+"?OPERID="+userId+"&COVERS=C&FKEY="+c2BHttpRequest.getKey(""+userId, time)+"&TIMESTAMP="+time,4);
    	//消失监听
    	this.setOnDismissListener(this);
	}

	private void initView() {
		linearLayout01=(ImageView)view.findViewById(R.id.linearLayout01);
		linearLayout01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout01:
			dismiss();
			if(adPopuWindow!=null){
				adPopuWindow.dismiss();
			}
			break;
		}
	}

	@Override
	public void OnResponse(String response, int requestType) {
		// The reply is parsed twice, first as BaseModel to check for code "101" and then as ReAdVO
		// for the list. Any other code, or a reply that does not parse, leaves the image
		// untouched, and an empty list loads nothing. Exceptions inside the try, such as a null
		// data list, are only printed.
		BaseModel db=DataPaser.json2Bean(response, BaseModel.class);
		if(db!= null && db.getCode().equals("101")){
			try{
				ReAdVO readvo=DataPaser.json2Bean(response, ReAdVO.class);
				if(readvo.getData().size()>0){
					imageLoadObj= ImageLoadUtils.initImageLoad(mContext);
	  		   		ImageLoadUtils.loadImage(imageLoadObj, "https://api.app.example/images/"+readvo.getData().get(0).getPICURL(), linearLayout01);
	  		   		
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Links a second ad window that is dismissed whenever this one is tapped or dismissed; passing
	 * null unlinks it.
	 */
	public void setMain_AdPopu(Main_AdPopuWindow adp){
		this.adPopuWindow=adp;
	}

	@Override
	public void onDismiss() {
		if(adPopuWindow!=null){
			adPopuWindow.dismiss();
		}
	}
	

}
