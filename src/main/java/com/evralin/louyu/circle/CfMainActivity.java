/*
 * Hosts a two-tab screen that switches between CfMainFragment1 and CfMainFragment2 inside the
 * R.id.fragment2 container, plus an add button that opens MainPhotoActivity. onCreateView inflates
 * and wires the layout only once and returns the cached view afterwards; initView creates both
 * children and initTab adds the first one and records it as currentFragment. Each tab click
 * restyles the two labels and calls addOrShowFragment, which hides the current child and adds or
 * shows the target. A child is added only when isAdded() is false, so children are kept alive and
 * reused rather than recreated.
 */
package com.evralin.louyu.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.circle.photo.activity.MainPhotoActivity;

@SuppressLint("ResourceAsColor")
public class CfMainActivity extends Fragment implements View.OnClickListener {
    protected static final String TAG = "CfMainActivity";
    private Context mContext;
    private Fragment cfMainFragment1;
    private Fragment cfMainFragment2;
    /**
     * The child now on screen; addOrShowFragment hides it, so initTab must set it before the first
     * tab click.
     */
    private Fragment currentFragment;
    private View mView;
    private TextView zuo;
    private TextView you;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity();
        // Returning the cached view keeps listeners and child fragments from being created again
        // when the fragment's view is requested a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.cf_activity_main, container, false);
            initView();
            return mView;
        } else {
            return mView;
        }
    }

    private void initView() {
        zuo = (TextView) mView.findViewById(R.id.zuo);
        you = (TextView) mView.findViewById(R.id.you);
        zuo.setOnClickListener(this);
        you.setOnClickListener(this);
        cfMainFragment1 = new CfMainFragment1();
        cfMainFragment2 = new CfMainFragment2();
        mView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainPhotoActivity.class));
            }
        });
        initTab();
    }

    private void initTab() {
        if (cfMainFragment1 == null) {
            cfMainFragment1 = new CfMainFragment1();
        }
        if (!cfMainFragment1.isAdded()) {
            // Transactions go through the host activity's fragment manager, so the children are
            // attached to the activity rather than nested under this fragment.
            this.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment2, cfMainFragment1).commit();
            currentFragment = cfMainFragment1;
        }
    }

    private void addOrShowFragment(Fragment fragment) {

        // Clicking the already selected tab does nothing; without this the same fragment would be
        // hidden and shown in one transaction.
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 先判断是否被add过
            this.getActivity().getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.fragment2, fragment).commit(); // 隐藏当前的fragment，add下一个
        } else {

            this.getActivity().getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
        }
        // Recorded after the commit so the next switch hides this child.
        currentFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zuo:
                // The zuo/you drawables and text colours are swapped between the two cases: the
                // selected label gets white text and the other gets the theme colour.
                zuo.setBackgroundResource(R.drawable.zuo);
                you.setBackgroundResource(R.drawable.you1);
                zuo.setTextColor(this.getResources().getColor(R.color.white));
                you.setTextColor(this.getResources().getColor(R.color.theme_color));
                addOrShowFragment(cfMainFragment1);
                break;
            case R.id.you:
                zuo.setBackgroundResource(R.drawable.you);
                you.setBackgroundResource(R.drawable.zuo1);
                zuo.setTextColor(this.getResources().getColor(R.color.theme_color));
                you.setTextColor(this.getResources().getColor(R.color.white));
                addOrShowFragment(cfMainFragment2);
                ((CfMainFragment2) cfMainFragment2).refreshTags();
                break;
        }
    }
}
