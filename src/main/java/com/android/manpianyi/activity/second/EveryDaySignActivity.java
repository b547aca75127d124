/*
 * Runs a daily sign-in screen with a grid of goods on sale. initData reads the stored uid, asks
 * the server for the sign-in state (browse) and asks for the "selling" goods, each with its own
 * handler. Tapping the sign area sends a sign request (qiandao) only while isHaveSign is false.
 * The reply to that request, success or failure, triggers a fresh browse request, and
 * handerForSignInfo then sets isHaveSign and the badge from the server's answer.
 */
package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.adapter.second.TodayGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.Sign;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.LinkedList;

public class EveryDaySignActivity extends BaseActivity  implements View.OnClickListener {
    private static final String TAG = "EveryDaySignActivity";
    private Button mBtnWeixin;
    private Button mBtnKongjian;
    private PullToRefreshGridView mGVTodayHot;
    private TodayGridAdapter mGridAdapter;
    private ArrayList<Goods> mListGoods=new ArrayList<Goods>();
    private  TextView mTxtSign;
    private  TextView mTxtSignDanwei;
    private LinearLayout llSignLayout;
    private TextView titleTv;
    /**
     * Action strings passed to DataUtils.everydaySign: BROWSE only reads the state and QIANDAO
     * performs the sign-in.
     */
    private static final String BROWSE="browse";
    private static final String QIANDAO="qiandao";
    /**
     * Holds the "uid" preference once initData has run; sign requests read it from this field.
     */
    private String userID=""; 
    private TextView mTxtSignInfo;
    /**
     * Set only by handerForSignInfo from the server's isqiandao value, so it stays false until the
     * first browse reply arrives.
     */
    private boolean isHaveSign = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_everyday_sign);
        // initView creates the adapter and setListener needs the views, so both must run before
        // initData starts the requests.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mTxtSignInfo=(TextView)findViewById(R.id.textView_info);
        mBtnWeixin=(Button)findViewById(R.id.button_guanzhu_weixin);
        mBtnKongjian=(Button)findViewById(R.id.button_guanzhu_kongjian);
        mGVTodayHot=(PullToRefreshGridView)findViewById(R.id.gv_remai_grid);
        mTxtSign=(TextView)findViewById(R.id.imageView_qiandao);
        mTxtSignDanwei=(TextView)findViewById(R.id.textView_qiaodao_danwei);
        llSignLayout=(LinearLayout)findViewById(R.id.ll_sign_pic);
        
        Button backBtn = (Button) findViewById(R.id.btn_header_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.tv_header_title);
        titleTv.setText(getResources().getString(R.string.title_sign_everyday));
        
        mGridAdapter =new TodayGridAdapter(this);
        // imageFetcher is not declared in this class, so it comes from BaseActivity.
        mGridAdapter.setmImageFetcher(imageFetcher);
        mGridAdapter.setData(mListGoods);
        mGVTodayHot.setAdapter(mGridAdapter);
    }
    private void initData(){
        userID=SharedPreferencesUtils.getSharedPreferences("uid", this);     
        // The two requests are independent, and their replies may come in either order because
        // each handler updates only its own views.
        DataUtils.everydaySign(BROWSE, userID, handerForSignInfo);
        DataUtils.getAdvanceGoods(null, "selling", handerForTodyGoods);
    }
    private void setListener(){
        llSignLayout.setOnClickListener(this);
        mBtnWeixin.setOnClickListener(this);
        mBtnKongjian.setOnClickListener(this);
        mGVTodayHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(EveryDaySignActivity.this, BuyActivity.class);
                intent.putExtra("title", titleTv.getText().toString());
                // position indexes mListGoods directly, and the uid is appended straight onto the
                // mobile URL.
                intent.putExtra(Constants.PRICE_HINT_TAG, mListGoods.get(position).getIspg());
                intent.putExtra("mobileUrl", mListGoods.get(position).getMobileurl()
                        + SharedPreferencesUtils.getSharedPreferences("uid", EveryDaySignActivity.this));
                startActivity(intent);
                
            }
        });
        
        
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.ll_sign_pic:
            // Before the first browse reply, isHaveSign is still false, so a tap at that point can
            // still send a sign request.
            if(! isHaveSign){
                DataUtils.everydaySign(QIANDAO, userID, handerForSign);
            }  
            break;
        case R.id.btn_header_left:
            finish();
            break;
        default:
            break;
        }
    }
    Handler handerForSign=new Handler() {
        public void handleMessage(Message msg) {
            // Both branches request the state again, so the badge and isHaveSign follow the server
            // whether or not the sign-in succeeded.
            if(msg.what==0) {
                Log.i(TAG,"签到成功");
                Sign sign=(Sign)msg.obj;
                // After the server message, the state is re-read so the badge shows the count.
                Toast.makeText(EveryDaySignActivity.this, sign.getResult(), Toast.LENGTH_SHORT).show();
                DataUtils.everydaySign(BROWSE, userID, handerForSignInfo);
            } else{
                Log.e(TAG,"签到失败");
                DataUtils.everydaySign(BROWSE, userID, handerForSignInfo);
            }
        };
    };
    
    Handler handerForSignInfo=new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==0) {
                Sign sign=(Sign)msg.obj;
                mTxtSignInfo.setText(sign.getResult());
                // Only the exact string "yes" counts as signed; any other value, including null,
                // falls into the unsigned branch.
                if("yes".equals(sign.getIsqiandao())) {
                    isHaveSign = true;
                    // The sign-in count from the server is shown next to its unit label, and both
                    // are hidden again in the unsigned branch.
                    mTxtSign.setText(sign.getQdtimes());
                    mTxtSign.setVisibility(View.VISIBLE);
                    mTxtSignDanwei.setVisibility(View.VISIBLE);
                    llSignLayout.setBackgroundResource(R.drawable.yiqiandao);
                } else{
                    isHaveSign = false;
                    llSignLayout.setBackgroundResource(R.drawable.qiandao_enable);
                    mTxtSign.setVisibility(View.GONE);
                    mTxtSignDanwei.setVisibility(View.GONE);
                }
            } else{
                Log.e(TAG,"获取签到信息失败");
            }  
        };
    };
    Handler handerForTodyGoods=new Handler() {
        public void handleMessage(Message msg) {
            // Replies with any non-zero what are dropped without updating the screen.
            if(msg.what==0) {
                LinkedList<Goods> goodsList=(LinkedList<Goods>)msg.obj;
                if(goodsList!=null) {
                    // Items are appended without clearing, and initData runs only from onCreate,
                    // so the list is filled once per activity instance.
                    mListGoods.addAll(goodsList);
                    mGridAdapter.notifyDataSetChanged();
                    Log.i(TAG, " handerForTodyGoods = " + mListGoods.size());

                }
                
            }
            
        };
        
    };

   
}
