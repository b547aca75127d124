/*
 * Runs the settings screen: it builds the header, the option rows and a logout button, then sends
 * every click through one switch in onClick. Most rows open RulesActivity with a different "title"
 * extra. Logout blanks the stored user fields and the favourites list held by the inherited app
 * object. The update row asks DataUtils.shengji to reply through mHandlerForShengJi, whose answer
 * leads either to an upgrade dialog or to an up-to-date notice. The notification checkbox and the
 * logout button both read shared-preference keys that logout overwrites.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.second.BaseActivity;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTxtViewUserPro;
	private CheckBox msgBtn;
	private TextView banbenTv;
	private UpdateManager updateManager;
	private RelativeLayout updateRl;
	/**
	 * Read once in onCreate; an empty value means nobody is logged in, and initialView then hides
	 * the logout button.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		// Must be read before initialView, which uses uid to decide whether the logout button is
		// shown.
		uid= SharedPreferencesUtils.getSharedPreferences("uid",this);

		initialView();
	}

	@Override
	protected void onResume() {
		MobileProbe.onResume(SettingActivity.this,null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobileProbe.onPause(SettingActivity.this,null);
		MobclickAgent.onPause(this);
	}

	/**
	 * Wires each row and button to this activity's onClick, so onClick must have a case for every
	 * id set here.
	 */
	public void initialView() {
		// 设置标题
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.setting));
		
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		
		// 帮助
		RelativeLayout helpRl = (RelativeLayout) findViewById(R.id.rl_setting_help);
		helpRl.setOnClickListener(this);

		// 关于
		RelativeLayout aboutRl = (RelativeLayout) findViewById(R.id.rl_setting_about);
		aboutRl.setOnClickListener(this);
		
		// 积分说明
		RelativeLayout moreRl = (RelativeLayout) findViewById(R.id.rl_setting_jifeshuoming);
		moreRl.setOnClickListener(this);
		
		// 退出
		Button btnLogout = (Button) findViewById(R.id.button_logout);
		btnLogout.setOnClickListener(this);
		
		//如果未登录，隐藏退出登录按钮
		if(TextUtils.isEmpty(uid)) {
			btnLogout.setVisibility(View.GONE);
		}else{
			btnLogout.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.rl_setting_app_pingjia).setOnClickListener(this);
		
		findViewById(R.id.rl_setting_qingchuhuancun).setOnClickListener(this);
		
		//用户使用协议
		mTxtViewUserPro = (TextView) findViewById(R.id.setting_user_pro);
		mTxtViewUserPro.setOnClickListener(this);
		
		// 消息
		msgBtn=(CheckBox) findViewById(R.id.btn_setting_xiaoxi);
		// Writes "1" or "0" under "istuisong" on every toggle, so the stored setting always
		// follows the checkbox.
		msgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					SharedPreferencesUtils.setSharedPreferences("istuisong", "1", SettingActivity.this);
				}else{
					SharedPreferencesUtils.setSharedPreferences("istuisong", "0", SettingActivity.this);
				}
			}
		});
		
		//软件版本号
		banbenTv=(TextView) findViewById(R.id.tv_setting_banben);
		banbenTv.setText(OtherUtils.getVersionName(this));
		
		updateRl = (RelativeLayout) findViewById(R.id.rl_setting_update);
		updateRl.setOnClickListener(this);
		
		// An absent or empty "istuisong" counts as on, so a fresh install, or the state after
		// logout (clearCatche writes ""), shows the box checked; only "0" leaves it unchecked. The
		// listener is already attached, so a state change here fires it and writes the value back.
		String notifySwitch= SharedPreferencesUtils.getSharedPreferences("istuisong",this);
		if(TextUtils.isEmpty(notifySwitch) || "1".equals(notifySwitch)) {
			msgBtn.setChecked(true);
		}else{
			msgBtn.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Every row except logout, clear-cache and update opens RulesActivity, which tells the
		// rows apart only by the "title" string resource passed as an extra.
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.rl_setting_jifeshuoming:
			Intent jifenIntent = new Intent(this, RulesActivity.class);
			jifenIntent.putExtra("title",getResources().getString(R.string.title_jifenshuoming));
			startActivity(jifenIntent);
			break;
		case R.id.rl_setting_help:
			Intent intent = new Intent(this, RulesActivity.class);
			intent.putExtra("title",getResources().getString(R.string.help));
			startActivity(intent);
			break;
			
		case R.id.rl_setting_about:
			Intent aboutIntent = new Intent(this, RulesActivity.class);
			aboutIntent.putExtra("title",getResources().getString(R.string.about));
			startActivity(aboutIntent);
			break;
		case R.id.rl_setting_app_pingjia:
			Intent pingjiaIntent = new Intent(this, RulesActivity.class);
			pingjiaIntent.putExtra("title",getResources().getString(R.string.title_app_pingjia));
			startActivity(pingjiaIntent);
			break;
		// Blanks the stored user data and clears the favourites list before closing; with uid now
		// "", the logout button is hidden the next time this screen is built.
		case R.id.button_logout:
			clearCatche();
			app.getSrcFavoriteList().clear();
			finish();
			break;
			
		case R.id.rl_setting_qingchuhuancun:
			// imageFetcher is inherited from BaseActivity; the toast is shown straight after the
			// call returns.
			imageFetcher.clearCache();
			Toast.makeText(SettingActivity.this, "成功清除缓存", Toast.LENGTH_LONG).show();
			break;
		case R.id.setting_user_pro:
			Intent intentUserPro = new Intent(this,RulesActivity.class);
			intentUserPro.putExtra("title", getResources().getString(R.string.title_yonghuxieyi));
			startActivity(intentUserPro);
			break;
		case R.id.rl_setting_update:
			// Returns at once; the result arrives later as a Message in mHandlerForShengJi.
			DataUtils.shengji(mHandlerForShengJi);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Overwrites each user key with an empty string rather than removing it; readers such as
	 * onCreate treat empty and absent alike through TextUtils.isEmpty.
	 */
	private void clearCatche() {
		// 清除本地存储中缓存的用户信息
		SharedPreferencesUtils.setSharedPreferences("uid", "", this);
		SharedPreferencesUtils.setSharedPreferences("mobile", "", this);
		SharedPreferencesUtils.setSharedPreferences("nick", "", this);
		SharedPreferencesUtils.setSharedPreferences("userlevel", "", this);
		SharedPreferencesUtils.setSharedPreferences("levelstr", "", this);
		SharedPreferencesUtils.setSharedPreferences("credit", "", this);
		SharedPreferencesUtils.setSharedPreferences("city", "", this);
		SharedPreferencesUtils.setSharedPreferences("taouser", "", this);
		SharedPreferencesUtils.setSharedPreferences("email", "", this);
		SharedPreferencesUtils.setSharedPreferences("taologin", "", this);
		SharedPreferencesUtils.setSharedPreferences("istuisong", "", this);
		SharedPreferencesUtils.setSharedPreferences("tuisongDate", "", this);
	}
	
	/**
	 * Set by the handler just before showUpgradeDialog and read only when "update now" is tapped,
	 * so it holds the URL from the most recent newer-version reply.
	 */
	private String updateUrl;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForShengJi = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				MSG upgradeMsg = (MSG) msg.obj;
				String serverVersion = upgradeMsg.getVersion();
				String appVersion = OtherUtils.getVersionName(SettingActivity.this);
				// Both version strings are converted and compared with a strict greater-than, so
				// an update is offered only when the server's value is higher; if both convert to
				// the same number, the "already latest" dialog appears.
				if (OtherUtils.loadClientVersion(serverVersion) > OtherUtils
						.loadClientVersion(appVersion)) {
					updateUrl = upgradeMsg.getUrl();

					showUpgradeDialog(upgradeMsg.getMsg());
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SettingActivity.this);
					builder.setMessage("您安装的版本已经是最新的版本。");
					builder.setCancelable(false);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			} else if (2 == msg.what) {
				Toast.makeText(SettingActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();

			}
		};

	};
	
	/**
	 * "Later" only dismisses the dialog; "update now" dismisses it, then creates a fresh
	 * UpdateManager each time and passes it updateUrl to start the download dialog.
	 */
	private void showUpgradeDialog(String string) {

		final MyDialog1.Builder customBuilder = new MyDialog1.Builder(
				SettingActivity.this);
		customBuilder
				.setTitle("蛮便宜有新版本可升级")
				.setMessage(string)
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								updateManager = new UpdateManager(
										SettingActivity.this);
								updateManager.showDownloadDialog(updateUrl);
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}
}
