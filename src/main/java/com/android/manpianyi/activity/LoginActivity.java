/*
 * Handles account login: validates the form, sends the credentials through DataUtils.login, and on
 * success saves the first returned user's fields to shared preferences. It then opens the screen
 * named by the "flag" extra of the starting intent and finishes. onResume repeats the forwarding
 * for six of those flags when a "uid" preference already exists, so a logged-in user passes
 * through without seeing the form. The "uid" written by the login handler is what that onResume
 * check reads. Header and icon buttons open registration, password reset, Taobao login or QQ
 * login.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.second.BaseActivity;
import com.android.manpianyi.activity.second.EveryDaySignActivity;
import com.android.manpianyi.activity.second.KaimaiRemindActivity;
import com.android.manpianyi.activity.second.MyFavoriteActivity;
import com.android.manpianyi.activity.second.NewPersonPrize;
import com.android.manpianyi.activity.second.YaoqinghaoyouActivity;
import com.android.manpianyi.activity.second.YaoyiyaoActivity;
import com.android.manpianyi.model.User;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both fields are bound in initialView and read when the login button is pressed.
	 */
	private EditText accountEt;
	private EditText passwordEt;

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty uid is the one mHandlerForLogin saved after an earlier successful login.
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		if (!TextUtils.isEmpty(uid))//判断是否登陆过
		{
			// Only six flags are forwarded here; any other flag, or none, still reaches finish()
			// below without opening another screen.
			if ("duihuan".equals(getIntent().getStringExtra("flag"))) {
				Intent intent=new Intent(this, MyJiFenActivity.class);
				// The score extra carries the "credit" preference saved at login.
				intent.putExtra("score", SharedPreferencesUtils.getSharedPreferences("credit", this));
				startActivity(intent);
			}
			else if ("gift".equals(getIntent().getStringExtra("flag"))) {
				Intent intent=new Intent(this, GiftDetailsEnsureActivity.class);
				// Gift extras are copied straight from the incoming intent; an extra that is
				// missing there arrives as null.
				intent.putExtra("lipinid", getIntent().getStringExtra("lipinid"));
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("logo", getIntent().getStringExtra("logo"));
				intent.putExtra("jifen", getIntent().getStringExtra("jifen"));
				startActivity(intent);
			}
			else if ("jingpin".equals(getIntent().getStringExtra("flag"))) {
				// The jingpin, pinpai and guangjie flags all open BuyActivity with the same title
				// and mobileUrl extras.
				Intent intent=new Intent(this, BuyActivity.class);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
				startActivity(intent);
			}
			else if ("pinpai".equals(getIntent().getStringExtra("flag"))) {
				Intent intent=new Intent(this, BuyActivity.class);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
				startActivity(intent);
			}
			else if ("guangjie".equals(getIntent().getStringExtra("flag"))) {
				Intent intent=new Intent(this, BuyActivity.class);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
				startActivity(intent);
			}
			else if ("jupianyi".equals(getIntent().getStringExtra("flag"))) {
				Intent intent=new Intent(this, EveryDaySignActivity.class);
				startActivity(intent);
			}
			// Runs for every flag once a uid exists, so the login form closes right after any
			// forwarding starts.
			finish();
		}
		// The analytics resume calls still run when the activity is about to finish.
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initialView();
	}

	/**
	 * Must run after setContentView, because every view here is looked up in that layout.
	 */
	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.ge_ren_zhong_xin));
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		Button regBtn = (Button) findViewById(R.id.btn_header_right);
		regBtn.setVisibility(View.VISIBLE);
		// Clears the button's background so the header button shows only its text label.
		regBtn.setBackgroundResource(0);
		regBtn.setText("注册");
		regBtn.setOnClickListener(this);
		Button loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		ImageView taobaoLoginBtn = (ImageView) findViewById(R.id.iv_taobao);
		taobaoLoginBtn.setOnClickListener(this);
		ImageView qqLoginBtn = (ImageView) findViewById(R.id.iv_qq);
		qqLoginBtn.setOnClickListener(this);
		TextView forgetTv = (TextView)findViewById(R.id.tv_forget_password);
		forgetTv.setOnClickListener(this);
		accountEt = (EditText)findViewById(R.id.et_login_account);
		passwordEt = (EditText)findViewById(R.id.et_login_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			Intent intent = new Intent(this,RegActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			// The account is checked before the password, so when both are empty only the account
			// message appears.
			if(TextUtils.isEmpty(accountEt.getText().toString()))
			{
				Toast.makeText(this,getResources().getString(R.string.login_account_empty),Toast.LENGTH_SHORT).show();
			}
			else if(TextUtils.isEmpty(passwordEt.getText().toString()))
			{
				Toast.makeText(this,getResources().getString(R.string.login_password_empty),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The request runs asynchronously; its result comes back to mHandlerForLogin as
				// what 0 for success, 1 for rejection or 2 for a network error.
				DataUtils.login(accountEt.getText().toString(), passwordEt.getText().toString(), mHandlerForLogin);
			}

			break;
		case R.id.tv_forget_password:
			Intent intentForget=new Intent(this,ResetActivity.class);
			startActivity(intentForget);
			break;
		case R.id.iv_taobao:
			Intent intentTaobao=new Intent(this,TaoBaoLoginActivity.class);
			startActivity(intentTaobao);
			break;
		case R.id.iv_qq:
			Intent intentQq=new Intent(this,QQLoginActivity.class);
			startActivity(intentQq);
			break;
		default:
			break;
		}
	}
	/**
	 * Message codes: 0 means success with a user list in obj, 1 means failure with an optional
	 * message in obj, and 2 means a network error. Any other code is ignored.
	 */
	private Handler mHandlerForLogin=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==0)
			{
				@SuppressWarnings("unchecked")
				LinkedList<User> userList = (LinkedList<User>)msg.obj;
				// The global config is fetched again through the application's handler right after
				// a successful login.
				DataUtils.getGlobalConfig(app.mHandlerForGlobal);
				// With a null or empty list no preferences are written, yet the success toast,
				// forwarding and finish below still happen, and any earlier uid stays in place.
				if(userList != null && userList.size() > 0)
				{
					// The uid goes first; its presence is what onResume uses to skip the form on
					// later visits.
					SharedPreferencesUtils.setSharedPreferences("uid",userList.get(0).getUid(), LoginActivity.this);
					// The new uid is passed to DataUtils.doFavoriteGoods with
					// Constants.FAVORITE_BROWER and a null third argument, and the reply goes to
					// the application's handlerForFavorite.
					DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER,userList.get(0).getUid(),null,app.handlerForFavorite);
					// The remaining profile fields are stored under keys that match their getters;
					// "credit" is read back below for the duihuan flag.
					SharedPreferencesUtils.setSharedPreferences("mobile",userList.get(0).getUsermobile(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("nick",userList.get(0).getNick(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("userlevel",userList.get(0).getUserlevel(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("levelstr",userList.get(0).getLevelstr(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("credit",userList.get(0).getCredit(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taouser",userList.get(0).getTaouser(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("email",userList.get(0).getEmail(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("invitecode",userList.get(0).getInvitecode(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("gender",userList.get(0).getGender(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_big",userList.get(0).getLogo_big(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_normal",userList.get(0).getLogo_normal(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_small",userList.get(0).getLogo_small(), LoginActivity.this);
				}
				Toast.makeText(LoginActivity.this,getResources().getString(R.string.login_success),Toast.LENGTH_SHORT).show();
				// The literal is compared against the flag, so a null flag matches nothing and
				// only finish() runs. The first six branches match onResume; the rest are only
				// forwarded after a fresh login.
				if ("duihuan".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, MyJiFenActivity.class);
					// Reads the credit just saved, so the score reflects the account that has just
					// logged in whenever the user list was non-empty.
					intent.putExtra("score", SharedPreferencesUtils.getSharedPreferences("credit", LoginActivity.this));
					startActivity(intent);
				}
				else if ("gift".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, GiftDetailsEnsureActivity.class);
					intent.putExtra("lipinid", getIntent().getStringExtra("lipinid"));
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("logo", getIntent().getStringExtra("logo"));
					intent.putExtra("jifen", getIntent().getStringExtra("jifen"));
					startActivity(intent);
				}
				else if ("jingpin".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, BuyActivity.class);
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
					startActivity(intent);
				}
				else if ("pinpai".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, BuyActivity.class);
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
					startActivity(intent);
				}
				else if ("guangjie".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, BuyActivity.class);
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("mobileUrl", getIntent().getStringExtra("mobileUrl"));
					startActivity(intent);
				}
				else if ("jupianyi".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, EveryDaySignActivity.class);
					startActivity(intent);
				}
				else if ("wodejifen".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, MyJiFenActivity.class);
					startActivity(intent);
				}
				else if ("wodelipin".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, MyGiftActivity.class);
					startActivity(intent);
				}
				else if ("shoucang".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, MyFavoriteActivity.class);
					startActivity(intent);
				}
				else if ("yaoqinghaoyou".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, YaoqinghaoyouActivity.class);
					startActivity(intent);
				}
				else if ("meiriqiandao".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, EveryDaySignActivity.class);
					startActivity(intent);
				}
				else if ("kaimaitixing".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, KaimaiRemindActivity.class);
					startActivity(intent);
				}
				else if ("chakanshouhuodizhi".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, MyAddressActivity.class);
					startActivity(intent);
				}
				else if ("newperson".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, NewPersonPrize.class);
					startActivity(intent);
				}
				else if ("yaoyiyao".equals(getIntent().getStringExtra("flag"))) {
					Intent intent=new Intent(LoginActivity.this, YaoyiyaoActivity.class);
					startActivity(intent);
				}
				// Finishing after starting the target means pressing back from the target skips
				// the login form.
				finish();
			}else if(1 == msg.what)
			{
				// A server-supplied message is shown when obj carries one; otherwise a generic
				// failure text appears.
				if(msg.obj != null)
				{
					Toast.makeText(LoginActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(LoginActivity.this,getResources().getString(R.string.login_failure),Toast.LENGTH_SHORT).show();
				}
			}
			else if(2 == msg.what)
			{
				// The form stays open after a network error so the user can retry.
				Toast.makeText(LoginActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
			}
		}
	};
}
