/*
 * Shows a swipeable introduction made of three full-size images in a ViewPager. onCreate builds
 * one ImageView per drawable in pics and hands the list to ViewPagerAdapter. The activity listens
 * for page changes and stores the selected page in currentIndex through setCurDot.
 */
package com.android.manpianyi.activity.second;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.manpianyi.adapter.second.ViewPagerAdapter;
import com.android.tejiaaili.R;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    
    private static final String TAG = "IntroduceActivity";
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    /**
     * The pages appear in this order, and its length sets the valid range that setCurView checks.
     */
    private static final int pics[] = {R.drawable.introduce_1,R.drawable.introduce_2,
        R.drawable.introduce_3};
     
    //记录当前选中位置
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_introduce);
        
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One ImageView per drawable; FIT_XY stretches each image to the view's bounds.
        for(int i = 0; i < pics.length;i++){
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }
        //初始化Adapter
        vp = (ViewPager)findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views,this);
        vp.setAdapter(vpAdapter);
        //绑定回调
        vp.setOnPageChangeListener(this);
        vp.setOnClickListener(this);
   
        initDots();
    }
    
    private void initDots(){
    }
     
    private void setCurView(int position){
        // With three pictures, only positions 0 to 2 move the pager; -1 or 3 return without
        // change.
        if (position < 0 || position >= pics.length) {
            return;
        }
         
        vp.setCurrentItem(position);
    }
     
    private void setCurDot(int positon){
        // Records the index reported by onPageSelected.
        currentIndex = positon;
    }
     
    @Override
    public void onPageScrollStateChanged(int arg0) {
        Log.i(TAG, "onPageScrollStateChanged  arg0 = " + arg0);
    }
     
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
     
    }
     
    @Override
    public void onPageSelected(int arg0) {
        setCurDot(arg0);
        Log.i(TAG, "onPageSelected  arg0 = " + arg0);
    }

    
    @Override
    public void onClick(View v) {
       
        switch(v.getId()){
        }
    }
}
