/*
 * Shows a full-screen update prompt with the release notes, starts a download service when the
 * user confirms, and draws download progress from broadcasts. The constructor shows the window at
 * once, wires the views, then registers a receiver for the progress action, which onDismiss
 * unregisters. The index argument picks the mode: 1 closes the prompt after starting the download,
 * 2 ends the process on cancel or dismiss, and any other value swaps the buttons for the progress
 * bar.
 */
package com.evralin.louyu.popuwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evralin.louyu.R;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.update.UpdateService;
import com.evralin.louyu.view.DownLoadProgressbar;
import com.evralin.louyu.vo.ReUpdateVO;

public class MainPopuWindow extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {
	private Activity mContext;
	private View view;
	private DownLoadProgressbar dp_game_progress;
	private int index;
	private TextView popu_cancel;
	private TextView popu_surer;
	private TextView popu_content;
	private TextView popu_content2;
	private ImageView popu_view;
	private LinearLayout popu_ll;
	private LinearLayout update_layout;
	private LinearLayout queren_layout;
	/**
	 * Progress maximum reapplied on every broadcast, so "current" is read on a 0 to 100 scale; a
	 * value of 45 fills the bar to 45 of 100.
	 */
	private int max=100;
	/**
	 * Broadcast action the receiver listens for; the amount arrives in the int extra "current".
	 */
	public static final String update_jindu="update_jindu";
	private String speed="1";
	@SuppressLint("NewApi")
	public MainPopuWindow(Context mContext,ReUpdateVO.UpdateVO updateVO,View parent,int index) {
		super();
		//初始化图片加载器
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
		this.index=index;
		// Must be set before initView below, which reads its memo text.
		this.updateVO=updateVO;
		// The cast throws ClassCastException unless the caller passes an Activity; this Activity
		// registers and unregisters the receiver and starts the service.
		this.mContext = (Activity) mContext;
		view = View.inflate(mContext, R.layout.update_popuw_main, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext , R.anim.fade_ins));
		view.setFocusableInTouchMode(true);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 失去焦点
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		initView();
		// 刷新状态
		this.update();
		//监听disms
		this.setOnDismissListener(this);
		 IntentFilter filter = new IntentFilter();
        filter.addAction(update_jindu);
        // Paired with the unregister call in onDismiss.
        this.mContext.registerReceiver(receiver, filter);
	}

	private void initView() {
		popu_view=(ImageView)view.findViewById(R.id.popu_view);
		update_layout=(LinearLayout)view.findViewById(R.id.update_layout);
		queren_layout=(LinearLayout)view.findViewById(R.id.queren_layout);
		dp_game_progress=(DownLoadProgressbar)view.findViewById(R.id.dp_game_progress);
		dp_game_progress.setMaxValue(100);
		popu_ll=(LinearLayout)view.findViewById(R.id.popu_ll);
		popu_content=(TextView)view.findViewById(R.id.popu_content);
		popu_content2=(TextView)view.findViewById(R.id.popu_content2);
		popu_cancel=(TextView)view.findViewById(R.id.popu_cancel);
		popu_surer=(TextView)view.findViewById(R.id.popu_surer);
		popu_cancel.setOnClickListener(this);
		popu_surer.setOnClickListener(this);
		popu_ll.setOnClickListener(this);
		popu_view.setVisibility(View.VISIBLE);
		popu_surer.setText("下载更新");
		popu_content.setText("升级内容");
		popu_content2.setText(updateVO.getMEMO());
		// A back key press only resets the heading text; returning false passes the event on
		// instead of consuming it.
		popu_ll.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) { 
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						popu_content.setText("升级内容");
					}
				}
				return false;
			}
		});
	}
	ReUpdateVO.UpdateVO updateVO;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popu_cancel:
			// Mode 2 ends the whole process here rather than just closing the prompt.
			if(index==2){
				System.exit(0);
			}else{
				dismiss();
			}
			break;
		case R.id.popu_surer:
			// 下载更新包
			downLoadApk("https://cdn.app.example/"+updateVO.getURL());
			// The download starts in every mode; mode 1 then closes the prompt, while other modes
			// swap the confirm row for the progress layout so the broadcasts become visible.
			if(index==1){
				dismiss();
			}else{
				update_layout.setVisibility(View.VISIBLE);
				queren_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.popu_ll:
			
			break;
		}
	}

	private void downLoadApk(String url) {
		// With no mounted external storage nothing happens, with no toast and no service start.
		// The service gets the URL under "downloadurl" and the app-name string resource id under
		// "titleId".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
									
			ToastUtil.showMessage1(mContext,"通知栏下载中",300);
			Intent i = new Intent(mContext,
					UpdateService.class);
			i.putExtra("downloadurl", url);
			i.putExtra("titleId", R.string.app_name);
			mContext.startService(i);
		}
	}

	@Override
	public void onDismiss() {
		// Runs on any dismissal, whether from the buttons, an outside touch or the back key, so
		// mode 2 exits the process here too.
		if(index==2){
			System.exit(0);
		}else{
			dismiss();
		}
		mContext.unregisterReceiver(receiver);
	}
	  BroadcastReceiver receiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // A missing extra reads as 0 and draws an empty bar.
	            if (intent.getAction().equals(update_jindu)) {
	                int current = intent.getIntExtra("current", 0);
	                dp_game_progress.setMaxValue(max);
					dp_game_progress.setCurrentValue(current);
	            }
	        }
	    };
}
