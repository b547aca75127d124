/*
 * Shows the personal-center screen and switches between a logged-out panel and a logged-in panel
 * depending on whether the stored "uid" preference is non-empty. onCreate wires the views and
 * makes this activity the click listener for the buttons and rows. Each onResume refills the
 * logged-in panel from stored preferences and asks DataUtils.isQianDao for the sign-in state. That
 * answer arrives on mHandlerForQianDao, which restyles the sign button. onClick maps view ids to
 * target activities, and the logout button blanks the stored user keys.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class GeRenZhongXinActivity extends Activity implements View.OnClickListener {
	// 判断签到的集合
	private ArrayList<String> dateList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initialView, because every findViewById there looks up a
		// view from this layout.
		setContentView(R.layout.activity_gerenzhongxin);
		// umeng分析
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Assigns the view fields that onResume and the handler use, so it must run before the
		// first onResume.
		initialView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty uid counts as logged in. Checking on every resume picks up a login or logout
		// done on another screen.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"uid", this))) {
			weidengluLl.setVisibility(View.GONE);
			yidengluLl.setVisibility(View.VISIBLE);
			// The display name falls back in this order: nick, mobile, taouser, email. If all four
			// are empty, nameTv keeps whatever text it had before.
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"nick", this))) {
				nameTv.setText(SharedPreferencesUtils.getSharedPreferences(
						"nick", this));
			} else if (!TextUtils
					.isEmpty(SharedPreferencesUtils.getSharedPreferences(
							"mobile", this))) {
				nameTv.setText(SharedPreferencesUtils.getSharedPreferences(
						"mobile", this));
			} else if (!TextUtils
					.isEmpty(SharedPreferencesUtils.getSharedPreferences(
							"taouser", this))) {
				nameTv.setText(SharedPreferencesUtils.getSharedPreferences(
						"taouser", this));
			}else if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"email", this))) {
			nameTv.setText(SharedPreferencesUtils.getSharedPreferences(
					"email", this));
		} 
			dengjiTv.setText("我的等级："
					+ SharedPreferencesUtils.getSharedPreferences("levelstr",
							this));
			backMoneyTv.setText("我的返积分订单金额："
					+ SharedPreferencesUtils.getSharedPreferences("userlevel",
							this) + "元");
			// Caps the progress at the 20000 maximum set in initialView. For example, "35000.5"
			// shows as a full bar, and "1234.7" is truncated by the int cast to 1234.
			if (Float.parseFloat(SharedPreferencesUtils.getSharedPreferences(
					"userlevel", this)) > 20000) {
				levelPb.setProgress(20000);
			} else {
				levelPb.setProgress((int) Float
						.parseFloat(SharedPreferencesUtils.getSharedPreferences(
								"userlevel", this)));
			}
			myjifengTv.setText(SharedPreferencesUtils.getSharedPreferences(
					"credit", this));
		} else {
			weidengluLl.setVisibility(View.VISIBLE);
			yidengluLl.setVisibility(View.GONE);
		}
		// 判断是否签到
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"uid", this))) {
			// The stored uid is parsed as an int. The result comes back later as a message on
			// mHandlerForQianDao, not as a return value.
			DataUtils.isQianDao(Integer.parseInt(SharedPreferencesUtils
					.getSharedPreferences("uid", this)), mHandlerForQianDao);
		}

		// 统计数据
		MobileProbe.onResume(this, null);
		// 统计数据
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	/**
	 * These fields are filled once in initialView and read later by onResume and by the sign-in
	 * handler.
	 */
	private TextView nameTv, dengjiTv, backMoneyTv, myjifengTv;

	private ProgressBar levelPb;

	private LinearLayout weidengluLl, yidengluLl;

	private Button signBtn;

	public void initialView() {
		Button settingBtn = (Button) findViewById(R.id.btn_header_right);
		settingBtn.setVisibility(View.VISIBLE);
		settingBtn.setBackgroundResource(R.drawable.top_shezhi);
		settingBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.ge_ren_zhong_xin));
		weidengluLl = (LinearLayout) findViewById(R.id.ll_geren_weidenglu);
		TextView tequanTv = (TextView) findViewById(R.id.tv_geren_dengjitequan);
		tequanTv.setOnClickListener(this);
		Button dengluBtn = (Button) findViewById(R.id.btn_geren_denglu);
		dengluBtn.setOnClickListener(this);
		Button regBtn = (Button) findViewById(R.id.btn_geren_zhuce);
		regBtn.setOnClickListener(this);

		signBtn = (Button) findViewById(R.id.btn_geren_sign);
		signBtn.setOnClickListener(this);
		yidengluLl = (LinearLayout) findViewById(R.id.ll_geren_yidenglu);
		Button zhuxiaoBtn = (Button) findViewById(R.id.btn_geren_zhuxiao);
		zhuxiaoBtn.setOnClickListener(this);
		levelPb = (ProgressBar) findViewById(R.id.pb_geren_level);
		// With a maximum of 20000, each unit of the stored "userlevel" amount maps one-to-one to a
		// unit of progress.
		levelPb.setMax(20000);
		nameTv = (TextView) findViewById(R.id.tv_geren_name);
		dengjiTv = (TextView) findViewById(R.id.tv_geren_dengji);
		backMoneyTv = (TextView) findViewById(R.id.tv_geren_back_money);
		myjifengTv = (TextView) findViewById(R.id.tv_geren_my_jifen);
		RelativeLayout myJiFenRl = (RelativeLayout) findViewById(R.id.rl_my_jifen);
		myJiFenRl.setOnClickListener(this);
		RelativeLayout myAddressRl = (RelativeLayout) findViewById(R.id.rl_my_address);
		myAddressRl.setOnClickListener(this);
		RelativeLayout myJiFenBackRl = (RelativeLayout) findViewById(R.id.rl_my_dingdan);
		myJiFenBackRl.setOnClickListener(this);
		RelativeLayout myGiftRl = (RelativeLayout) findViewById(R.id.rl_my_gift);
		myGiftRl.setOnClickListener(this);
		RelativeLayout myAddress = (RelativeLayout) findViewById(R.id.rl_address);
		myAddress.setOnClickListener(this);
		RelativeLayout myJiFenBack = (RelativeLayout) findViewById(R.id.rl_back);
		myJiFenBack.setOnClickListener(this);
		RelativeLayout myGift = (RelativeLayout) findViewById(R.id.rl_gift);
		myGift.setOnClickListener(this);
		RelativeLayout invite = (RelativeLayout) findViewById(R.id.rl_my_friends);
		invite.setOnClickListener(this);
		RelativeLayout inviteF = (RelativeLayout) findViewById(R.id.rl_friends);
		inviteF.setOnClickListener(this);

		Button chadingdan1 = (Button) findViewById(R.id.btn_chadingdan1);
		chadingdan1.setOnClickListener(this);
		Button gouwuche1 = (Button) findViewById(R.id.btn_gouwuche1);
		gouwuche1.setOnClickListener(this);
		Button chawuliu1 = (Button) findViewById(R.id.btn_chawuliu1);
		chawuliu1.setOnClickListener(this);

		Button chadingdan = (Button) findViewById(R.id.btn_chadingdan);
		chadingdan.setOnClickListener(this);
		Button gouwuche = (Button) findViewById(R.id.btn_gouwuche);
		gouwuche.setOnClickListener(this);
		Button chawuliu = (Button) findViewById(R.id.btn_chawuliu);
		chawuliu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_header_right:
			intent = new Intent(GeRenZhongXinActivity.this,
					SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_geren_zhuce:
			intent = new Intent(GeRenZhongXinActivity.this, RegActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_geren_denglu:
			intent = new Intent(GeRenZhongXinActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		// Logging out writes empty strings, so every TextUtils.isEmpty check here then sees the
		// user as logged out. The panels are switched right away instead of waiting for the next
		// onResume. "taologin" is cleared as well, although this class never reads it.
		case R.id.btn_geren_zhuxiao:
			// 清空用户信息
			SharedPreferencesUtils.setSharedPreferences("uid", "", this);
			SharedPreferencesUtils.setSharedPreferences("nick", "", this);
			SharedPreferencesUtils.setSharedPreferences("mobile", "", this);
			SharedPreferencesUtils.setSharedPreferences("levelstr", "", this);
			SharedPreferencesUtils.setSharedPreferences("userlevel", "", this);
			SharedPreferencesUtils.setSharedPreferences("credit", "", this);
			SharedPreferencesUtils.setSharedPreferences("taologin", "", this);
			SharedPreferencesUtils.setSharedPreferences("taouser", "", this);
			SharedPreferencesUtils.setSharedPreferences("email", "", this);
			weidengluLl.setVisibility(View.VISIBLE);
			yidengluLl.setVisibility(View.GONE);
			break;
		// Once the handler reports that today's sign-in is done, this button is made unclickable
		// and this case is no longer reached.
		case R.id.btn_geren_sign:
			intent = new Intent(GeRenZhongXinActivity.this, SignActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_geren_dengjitequan:
			intent = new Intent(GeRenZhongXinActivity.this,
					RulesActivity.class);
			// 传值
			intent.putExtra("title", getResources().getString(R.string.level));
			startActivity(intent);
			break;
		case R.id.rl_my_jifen:
			intent = new Intent(GeRenZhongXinActivity.this,
					MyJiFenActivity.class);
			intent.putExtra(
					"score",
					SharedPreferencesUtils.getSharedPreferences("credit", this));
			startActivity(intent);
			break;
		case R.id.rl_my_dingdan:
			intent = new Intent(GeRenZhongXinActivity.this,
					MyJiFenBackActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_gift:
			intent = new Intent(GeRenZhongXinActivity.this,
					MyGiftActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_address:
			intent = new Intent(GeRenZhongXinActivity.this,
					MyAddressActivity.class);
			startActivity(intent);
			break;
		// This row, rl_back and rl_gift all show a "please log in" toast and open LoginActivity
		// instead of a feature screen.
		case R.id.rl_address:
			Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
			intent = new Intent(GeRenZhongXinActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_back:
			Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
			intent = new Intent(GeRenZhongXinActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_gift:
			Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
			intent = new Intent(GeRenZhongXinActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		// Both invite rows open the same share screen.
		case R.id.rl_my_friends:
		case R.id.rl_friends:
			intent = new Intent(GeRenZhongXinActivity.this,
					ShareDialogActivity.class);
			startActivity(intent);
			break;
		// The order, cart and logistics buttons all open TaoBaoActivity, and only the "title"
		// extra tells that screen what to show. The "1" variants below behave the same way.
		case R.id.btn_chadingdan:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "查订单");
			startActivity(intent);
			break;
		case R.id.btn_gouwuche:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "购物车");
			startActivity(intent);
			break;
		case R.id.btn_chawuliu:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "查物流");
			startActivity(intent);
			break;

		case R.id.btn_chadingdan1:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "查订单");
			startActivity(intent);
			break;
		case R.id.btn_gouwuche1:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "购物车");
			startActivity(intent);
			break;
		case R.id.btn_chawuliu1:
			intent = new Intent(GeRenZhongXinActivity.this,
					TaoBaoActivity.class);
			intent.putExtra("title", "查物流");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The handler is created with the activity, on the main thread, so handleMessage runs on the
	 * UI thread and may change views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForQianDao = new Handler() {

		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dateList.clear();
				// An obj of "1" means already signed in. Any other value, including an empty one,
				// gives the clickable "签到" style. The widths 140 and 120 are layout-parameter
				// values, so they are in pixels.
				if ("1".equals(msg.obj.toString())) {
					// 已签到
					signBtn.setText("已签到");
					ViewGroup.LayoutParams lp = signBtn.getLayoutParams();
					lp.width = 140;
					signBtn.setLayoutParams(lp);
					signBtn.setBackgroundColor(getResources().getColor(R.color.gray));
					signBtn.setClickable(false);
				} else {
					// 未签到
					signBtn.setText("签到");
					ViewGroup.LayoutParams lp = signBtn.getLayoutParams();
					lp.width = 120;
					signBtn.setLayoutParams(lp);
					signBtn.setBackgroundResource(R.drawable.btn_bg);
					signBtn.setClickable(true);
				}
				break;
			default:
				break;
			}
		}
	};
}
