/*
 * Binds a payment account to a phone number. The user enters the number, asks for a verification
 * code, and then submits the phone, code and account along with the stored uid. Asking for a code
 * starts a 120-second countdown on verifyBtn, driven by mhandlerValidate, which posts a delayed
 * message to itself each second. Replies to the two DataUtils calls arrive on mHandlerForMessage
 * and mHandlerForBind, told apart by msg.what.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText verifyEt;
    private Button verifyBtn;
    
    private EditText alipayAccountEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_alipay);

        initialView();
    }

    public void initialView() {
        TextView textView = (TextView) findViewById(R.id.tv_header_title);
        textView.setText(getResources().getString(R.string.title_bind_alipay));

        Button mBtnBack = (Button) findViewById(R.id.btn_header_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
        mBtnBack.setOnClickListener(this);
        
        verifyBtn = (Button) findViewById(R.id.btn_reg_verify);
        verifyBtn.setOnClickListener(this);
        
        Button regBtn = (Button) findViewById(R.id.btn_commit);
        regBtn.setOnClickListener(this);
        
        phoneEt = (EditText) findViewById(R.id.et_reg_phone);
        verifyEt = (EditText) findViewById(R.id.et_reg_verify);
        alipayAccountEdt = (EditText) findViewById(R.id.et_reg_alipay);
    }

    /**
     * For what 0 it shows a success toast and leaves the countdown running. For what 1 it shows
     * msg.obj, or a default text when that is null or empty, and then does the same as what 2:
     * zero the counter and restore the button at once.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForMessage = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(BindAlipayActivity.this, getResources().getString(R.string.reset_msg_success), Toast.LENGTH_SHORT)
                        .show();
            } else if (1 == msg.what) {
                String FailTips = (String) msg.obj;
                if (TextUtils.isEmpty(FailTips)) {
                    FailTips = getResources().getString(R.string.reset_msg_failure);
                }
                Toast.makeText(BindAlipayActivity.this, FailTips, Toast.LENGTH_SHORT).show();
                // Zeroing the shared counter means the pending tick finds it at or below zero,
                // restores the button again, and the chain ends within two more ticks.
                MESSAGE_DU = 0;

                verifyBtn.setEnabled(true);
                verifyBtn.setText("");
                verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);

            } else if (2 == msg.what) {
                MESSAGE_DU = 0;

                verifyBtn.setEnabled(true);
                verifyBtn.setText("");
                verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForBind = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String successTips = (String) msg.obj;
                Toast.makeText(BindAlipayActivity.this, successTips, Toast.LENGTH_SHORT).show();
                finish();
            } else if (1 == msg.what) {
                String FailTips = (String) msg.obj;
                Toast.makeText(BindAlipayActivity.this, FailTips, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static final int MESSAGE_INVALIDATE_TIME_WHAT = 9001;
    /**
     * Static, so every instance of this activity shares one counter and it outlives a recreated
     * activity. Each code request resets it to 120 seconds.
     */
    private static int MESSAGE_DU = 120;
    Handler mhandlerValidate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives while the counter is at least zero decrements it, shows it, and
            // schedules the next one-second tick. For example, from 120 the first tick shows 119.
            if (msg.what == MESSAGE_INVALIDATE_TIME_WHAT && MESSAGE_DU >= 0) {
                MESSAGE_DU--;
                verifyBtn.setText(MESSAGE_DU + " 秒");
                mhandlerValidate.sendEmptyMessageDelayed(MESSAGE_INVALIDATE_TIME_WHAT, 1000);
            }
            // Runs for every message, so the button is restored as soon as the counter is zero or
            // below, whatever the branch above did.
            if (MESSAGE_DU <= 0) {
                verifyBtn.setEnabled(true);
                verifyBtn.setText("");
                verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Every countdown tick uses this what, so removing them means no tick touches verifyBtn
        // after the screen is gone.
        mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_header_left:
            finish();
            break;
        case R.id.btn_reg_verify:
            // Only a non-empty entry whose trimmed length is exactly 11 starts the countdown and
            // the request. Anything else shows the empty-phone toast.
            if (!TextUtils.isEmpty(phoneEt.getText().toString()) && phoneEt.getText().toString().trim().length() == 11) {
                MESSAGE_DU = 120;
                verifyBtn.setText(MESSAGE_DU + "秒");
                // A tick still queued from an earlier countdown is dropped, so only one chain runs.
                mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
                mhandlerValidate.sendEmptyMessageDelayed(MESSAGE_INVALIDATE_TIME_WHAT, 1000);

                // Stays disabled until the counter runs out or a failure reply arrives, so
                // repeated taps cannot send more requests.
                verifyBtn.setEnabled(false);

                verifyBtn.setBackgroundResource(R.drawable.bg_button_gray);

                // The reply comes back on mHandlerForMessage.
                DataUtils.sendMessage(phoneEt.getText().toString(), 3, mHandlerForMessage);
            } else {
                Toast.makeText(this, getResources().getString(R.string.reset_phone_empty), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_commit:
            // Only the phone and account fields are checked for emptiness. The verification code
            // and stored uid are passed on with no check here.
            if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                
                Toast.makeText(this, getResources().getString(R.string.reset_phone_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(alipayAccountEdt.getText())) {
                Toast.makeText(this, getResources().getString(R.string.alipay_connot_null), Toast.LENGTH_SHORT).show();
                return;
            }
            DataUtils.bindAlipay(phoneEt.getText().toString(), 
                                 SharedPreferencesUtils.getSharedPreferences("uid", this),
                                 verifyEt.getText().toString(),
                                 alipayAccountEdt.getText().toString(),
                                 mHandlerForBind);
            
        // The commit case has no break of its own and reaches here. Default only breaks, so
        // nothing more runs.
        default:
            break;
        }
    }
}
