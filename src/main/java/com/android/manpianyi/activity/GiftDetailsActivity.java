/*
 * Shows one gift's name, logo and points, all taken from the "title", "logo" and "jifen" extras of
 * the starting intent. The logo is loaded through an ImageFetcher backed by a "thumbs" image
 * cache. That cache is flushed on pause and closed on destroy. The exchange button passes the same
 * extras, plus "lipinid", to GiftDetailsEnsureActivity when a uid is stored; otherwise it sends
 * them to LoginActivity with flag "gift". In both cases this screen then finishes.
 */
package com.android.manpianyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class GiftDetailsActivity extends Activity implements View.OnClickListener {
	private ImageFetcher imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_details);

		// The memory cache is allowed a quarter of the share that ImageCacheParams manages.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				GiftDetailsActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(.25f);
		imageFetcher = new ImageFetcher(GiftDetailsActivity.this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		// umeng分析
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// This must come after imageFetcher is built, because initialView starts the logo load
		// through it.
		initialView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause before onCreate has finished assigning the fetcher.
		// Flushing here writes pending cache entries before the activity may be killed.
		if (imageFetcher != null) {
			imageFetcher.flushCache();
		}
		// 统计数据
		MobileProbe.onPause(this, null);
		// 统计数据
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// 统计数据
		MobileProbe.onResume(this, null);
		// 统计数据
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	public void initialView() {
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.gift_details));
		Button duiHuanBtn = (Button) findViewById(R.id.btn_gift_details_duihuan);
		duiHuanBtn.setOnClickListener(this);
		TextView detailsNameTv = (TextView) findViewById(R.id.tv_gift_details_name);
		detailsNameTv.setText(getIntent().getStringExtra("title"));
		ImageView detailsLogoIv = (ImageView) findViewById(R.id.iv_gift_details_logo);
		imageFetcher.loadImage(getIntent().getStringExtra("logo"),
				detailsLogoIv, null);
		TextView detailsJifenTv = (TextView) findViewById(R.id.tv_gift_details_jifen);
		detailsJifenTv.setText(getIntent().getStringExtra("jifen"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_gift_details_duihuan:
			// A non-empty stored uid is treated as logged in, matching the check on the
			// personal-center screen.
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", GiftDetailsActivity.this))) {
				intent = new Intent(GiftDetailsActivity.this,
						GiftDetailsEnsureActivity.class);
				intent.putExtra("lipinid", getIntent()
						.getStringExtra("lipinid"));
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("logo", getIntent().getStringExtra("logo"));
				intent.putExtra("jifen", getIntent().getStringExtra("jifen"));
				startActivity(intent);
			} else {
				intent = new Intent(GiftDetailsActivity.this,
						LoginActivity.class);
				// The login screen receives every gift extra along with flag "gift", so it has the
				// same data the confirm screen would get.
				intent.putExtra("flag", "gift");
				intent.putExtra("lipinid", getIntent()
						.getStringExtra("lipinid"));
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("logo", getIntent().getStringExtra("logo"));
				intent.putExtra("jifen", getIntent().getStringExtra("jifen"));
				startActivity(intent);
			}
			// Runs in both branches, so going back from the confirm or login screen skips this
			// details page.
			finish();
			break;
		default:
			break;
		}
	}
}
