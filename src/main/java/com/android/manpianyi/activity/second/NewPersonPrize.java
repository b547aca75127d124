/*
 * Lets a logged-in user claim the new-user score. initView shows the button as already claimed if
 * the app has recorded a claim. A tap with no stored uid opens the login screen; otherwise the
 * score request is sent, and handlerForScore handles the reply. On success the handler marks the
 * button, records the claim in the app, and shows a dialog whose buttons both close this screen;
 * on failure it shows a toast.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

@SuppressLint("NewApi")
public class NewPersonPrize extends BaseActivity{
	private static final String TAG = "NewPersonPrize";
	
	private Button btnGetScore;
	private Button btnBack;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_person);
		initView();
		initListener();
		// The uid is read here and again on each tap, so a log-in started from this screen counts
		// when the user comes back to it.
		uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		initData();
	}

	private void initView() {
		btnGetScore=(Button)this.findViewById(R.id.button_get);
		btnBack=(Button)this.findViewById(R.id.button_back);
		// Only the button image changes here; the button stays clickable, and the server's reply
		// decides whether a claim succeeds.
		if(app.isHaveGetScore()){
			btnGetScore.setBackgroundResource(R.drawable.jifen_yilingqu);
		}
	}

	private void initListener() {
		btnGetScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uid = SharedPreferencesUtils.getSharedPreferences("uid", NewPersonPrize.this);
				// TextUtils.isEmpty is true for both a null uid and an empty one, so a user who
				// has never logged in is sent to the login screen.
				if(TextUtils.isEmpty(uid)){
					Intent intent = new Intent(NewPersonPrize.this, LoginActivity.class);
					startActivity(intent);
				}else{
					DataUtils.getNewPersonScore(SharedPreferencesUtils.getSharedPreferences("uid", NewPersonPrize.this), handlerForScore);
				}
				
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initData(){
		
	};


	private void showConfirmDialog(){
		// Both dialog buttons finish this activity and then cancel the dialog, so either choice
		// returns to the previous screen.
		final Dialog dialog = new Dialog(NewPersonPrize.this, R.style.TANCStyle);
		dialog.setContentView(R.layout.layout_jifen_dialog);
		Button btnLeft = (Button) dialog.findViewById(R.id.button_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						NewPersonPrize.this.finish();
						dialog.cancel();
					}
				});
		Button btnRight = (Button) dialog.findViewById(R.id.button_right);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewPersonPrize.this.finish();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	Handler handlerForScore = new Handler(){
		public void handleMessage(Message msg) {
			// what 0 is success; 1 is a refusal whose text arrives in obj as a String; 2 is a
			// network error. Any other value is ignored.
			if (msg.what == 0) {
				Log.i(TAG, " lingqujifen  "+"scuccess");
				btnGetScore.setBackgroundResource(R.drawable.jifen_yilingqu);
				NewPersonPrize.this.app.setHaveGetScore(true);
				showConfirmDialog();
			}else if (1 == msg.what) {
				String resMessage = (String) msg.obj;
				Toast.makeText(NewPersonPrize.this, resMessage, Toast.LENGTH_SHORT).show();
				Log.i(TAG, " lingqujifen  "+"failure");
			}else if (2 == msg.what) {
				Toast.makeText(NewPersonPrize.this, "网络异常，请稍后再领取", Toast.LENGTH_SHORT).show();
				Log.i(TAG, " lingqujifen  "+ "failure   net error");
			}
		}
	};
}
