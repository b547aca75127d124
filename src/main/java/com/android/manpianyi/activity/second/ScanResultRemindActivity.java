/*
 * Shows the goods found from a scanned code and lets the user set a reminder for it. The "scan"
 * extra is sent to DataUtils.getScanInfo with type "1", and the Handler stores the returned Goods
 * and fills in the name, price, struck-through original price and image. Tapping the remind image
 * adds the goods to the app's reminders and sets an alarm, but only after goods have arrived that
 * carry a kqtime or a starttime.
 */
package com.android.manpianyi.activity.second;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;

/**
 * 扫描结果商品类型，显示提醒页面。
 */
public class ScanResultRemindActivity extends BaseActivity {
	private static final String TAG = "ScanResultRemindActivity";
	/**
	 * Replaced by the "scan" extra in onCreate before initData sends it.
	 */
	private String mUrl = "";
	private ImageView mImageIcon,mImgeRemind;
	private TextView mTextPrice,mTextName,mTextOldPrice;
	private Goods mGoods;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scan_result_remind);
		mUrl = getIntent().getStringExtra("scan");
		initView();
		setListener();
		initData();		
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mImageIcon = (ImageView)findViewById(R.id.imageView1);
		mTextPrice = (TextView)findViewById(R.id.textView_price);
		mTextName = (TextView)findViewById(R.id.textView_name);
		mTextOldPrice = (TextView)findViewById(R.id.textView_old_price);
		mTextOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mImgeRemind = (ImageView)findViewById(R.id.imageview_remind);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(R.string.title_scan_result);
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 设置提醒按钮监听
	 */
	private void setListener() {
		mImgeRemind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mGoods stays null until the reply arrives, so a tap before then, or on goods
				// with neither time set, gets the cannot-remind toast.
				if(mGoods!=null && (!TextUtils.isEmpty(mGoods.getKqtime()) || !TextUtils.isEmpty(mGoods.getStarttime()))){
					// The goods are stored as a reminder first, then the alarm is scheduled for
					// them.
					app.addRemind(mGoods);
					app.setAlarm(mGoods);
					Toast.makeText(ScanResultRemindActivity.this, "设置成功，系统将提前五分钟通知您", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ScanResultRemindActivity.this, "该商品无法提醒，请扫描其它商品", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 从网络获取数据
	 */
	private void initData() {
		// Type "1" asks for goods details, while the web screen uses type "2" to get a URL back.
		DataUtils.getScanInfo( mUrl, "1", handlerForScanInfo);

	}


	/**
	 * 处理网络数据返回结果
	 */
	Handler handlerForScanInfo =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// The cast relies on a Goods object; a null obj makes processData do nothing.
				mGoods = (Goods) msg.obj;
				processData();		
			} else {
				// 网络异常
				Toast.makeText(ScanResultRemindActivity.this, "获取数据失败，请在蛮便宜官方网站上扫描", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * 处理数据
	 */
	private void processData(){
		if(mGoods !=null){
			mTextName.setText(mGoods.getTitle());
			mTextPrice.setText(mGoods.getPrice());
			mTextOldPrice.setText("原价： ￥" + mGoods.getOldprice());
			imageFetcher.loadImage(mGoods.getImg(),mImageIcon,null);
		}
	}
}
