/*
 * Shows two tabs, one for inviting friends and one listing the friends already invited, switched
 * by the two top buttons that swap which layout is visible. The invite tab builds a share message
 * from the global config, falling back to stored preferences, and the invite button passes that
 * text to ShareDialogActivity. The friends list loads page by page through
 * DataUtils.getIvitedFriend. Each reply comes back on mHandlerForFriend, which appends it to
 * friendList and toggles the empty, list and no-network views. Pull-to-refresh restarts at page 1,
 * and reaching the last row requests the next page.
 */
package com.android.manpianyi.activity.second;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.manpianyi.activity.RulesActivity;
import com.android.manpianyi.activity.ShareDialogActivity;
import com.android.manpianyi.adapter.second.YaoqinghaoyouAdapter;
import com.android.manpianyi.model.second.Friend;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

/**
 * Invite friends / my friends activity
 */
public class YaoqinghaoyouActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Page number sent with each friend request. It starts at 1, is reset to 1 by pull-to-refresh
	 * and goes up by one each time the last row becomes visible.
	 */
	private int page = 1;
	
	private String mStrUID;
	private PullToRefreshListView friendLv;
	private YaoqinghaoyouAdapter myFriendAdapter;
	/**
	 * Holds friends from every page loaded so far. The handler appends each reply here and gives
	 * the whole list to the adapter, so its size alone decides between the empty image and the
	 * list.
	 */
	private LinkedList<Friend> friendList = new LinkedList<Friend>();
	
	private RelativeLayout mRlMyfriend;
	private EditText mETInviteText;
	private RelativeLayout mRlInvite;
	
	private Button mBtnInviteFriend;
	private Button mBtnMyFriend;
	private ImageView noFriend;
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	private Button mBtnInvite;
	private TextView mTxtInviteInfo;
	private LinearLayout mLLInviteMethod;
	private boolean isShowMethod = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yaoqinghaoyou);
		// The uid is read once at creation and sent with every friend request, including retries
		// and later pages.
		mStrUID = SharedPreferencesUtils.getSharedPreferences("uid", this);
		initialView();
		initialData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * initial the friend data
	 */
	private void initialData() {
		// Results arrive on mHandlerForFriend; what 0 carries the page's friends and what 2 means
		// no network.
		DataUtils.getIvitedFriend(mStrUID, page, -1, mHandlerForFriend);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForFriend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is ended for every reply, whatever its what value, so a failed
			// load does not leave the pull gesture spinning.
			friendLv.onRefreshComplete();
			if (msg.what == 0) {
				// A success reply with a null obj leaves the list and its visibility unchanged but
				// still hides the no-network layout.
				if (msg.obj != null) {
					friendList.addAll((LinkedList<Friend>) msg.obj);
					myFriendAdapter.setData(friendList);
					myFriendAdapter.notifyDataSetChanged();
					// The check is on the accumulated list, not on the page just received. For
					// example, with 10 friends already held, an empty page 2 gives a size of 10
					// and the list stays visible.
					if (friendList.size() == 0) {
						noFriend.setVisibility(View.VISIBLE);
						friendLv.setVisibility(View.GONE);
					} else {
						noFriend.setVisibility(View.GONE);
						friendLv.setVisibility(View.VISIBLE);
					}
				}
				noNetRl.setVisibility(View.GONE);
			}else if(2 == msg.what)
				noNetRl.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * initial the view
	 */
	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_yaoqinghaoyou));
		
		// network layout
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		Button jiFenBtn = (Button)findViewById(R.id.btn_header_right);
		jiFenBtn.setVisibility(View.VISIBLE);
		jiFenBtn.setBackgroundResource(R.drawable.jifengonglve);
		jiFenBtn.setOnClickListener(this);
        
        Button backBtn = (Button)findViewById(R.id.btn_header_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
        backBtn.setOnClickListener(this);
		
		mBtnInvite = (Button) findViewById(R.id.button_invite);
		mBtnInvite.setOnClickListener(this);
		noFriend = (ImageView) findViewById(R.id.no_friend);
		mTxtInviteInfo = (TextView) findViewById(R.id.textView_invite_info);
		// The server config tip wins. Only when it is null or empty is the stored
		// "invitecode_hint" used.
		String tmpInviteInfo = app.getGlobalConfigData().getInvite_tip();
		if(TextUtils.isEmpty(tmpInviteInfo)){
			tmpInviteInfo = SharedPreferencesUtils.getSharedPreferences("invitecode_hint", this);
		}
		mTxtInviteInfo.setText(tmpInviteInfo);
		mRlMyfriend = (RelativeLayout) findViewById(R.id.my_friend_layout);
		mRlInvite = (RelativeLayout) findViewById(R.id.invite_friend);
		mETInviteText = (EditText) findViewById(R.id.yaoqingneirong_edittext);
		
		// 分享内容：邀请文案 + 邀请链接 + 邀请码
		String tmpInviteContent = app.getGlobalConfigData().getInvite_content();
		if(TextUtils.isEmpty(tmpInviteContent)){
			tmpInviteContent = SharedPreferencesUtils.getSharedPreferences("invite_content", this);
		}
		String tmpInviteUrl = app.getGlobalConfigData().getInvite_url();
		if(TextUtils.isEmpty(tmpInviteUrl)){
			tmpInviteUrl = SharedPreferencesUtils.getSharedPreferences("invitecode_url", this);
		}
		// The message is content, a space, the URL, then the stored invite code, with no separator
		// between URL and code. This field's text is what the invite button shares.
		mETInviteText.setText(tmpInviteContent+" "+tmpInviteUrl+SharedPreferencesUtils.getSharedPreferences("invitecode", this));
		
		mETInviteText.setFocusable(false);
		mETInviteText.setFocusableInTouchMode(true);
		
		mLLInviteMethod = (LinearLayout) findViewById(R.id.ll_invite_method);
		mLLInviteMethod.setVisibility(View.GONE);
		
		mBtnInviteFriend = (Button) this.findViewById(R.id.button_jifenzengjia);
		mBtnMyFriend = (Button) this.findViewById(R.id.button_jifenxiaohao);
		mBtnInviteFriend.setOnClickListener(this);
		mBtnMyFriend.setOnClickListener(this);
		
		// 默认显示邀请方式
		isShowMethod = false;
		mBtnInviteFriend
				.setBackgroundResource(R.drawable.jifen_top_left_press);
		mBtnInviteFriend.setTextColor(getResources()
				.getColor(R.color.white));
		mBtnMyFriend.setBackgroundResource(R.drawable.bg_invite_right);
		mBtnMyFriend.setTextColor(getResources().getColor(
				R.color.gray));
	
		friendLv = (PullToRefreshListView) findViewById(R.id.lv_myjifen);

		friendLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 and clearing friendList lets the refreshed pages be
				// appended to an empty list instead of to the old entries.
				page = 1;
				initialData();
				friendList.clear();
			}
		});
		friendLv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The page grows by one per trigger, and its reply is appended after the
						// friends already held.
						page += 1;
						initialData();
					}
				});
		myFriendAdapter = new YaoqinghaoyouAdapter(getApplication());
		friendLv.setAdapter(myFriendAdapter);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry_net:
			// Retry requests the current page value, not page 1, so a failed later page is fetched
			// again.
			initialData();
			break;
		case R.id.button_jifenzengjia:
			mRlMyfriend.setVisibility(View.GONE);
			mRlInvite.setVisibility(View.VISIBLE);
			mBtnInviteFriend
			.setBackgroundResource(R.drawable.jifen_top_left_press);
			mBtnMyFriend.setBackgroundResource(R.drawable.bg_invite_right);
			mBtnInviteFriend.setTextColor(getResources()
					.getColor(R.color.white));
			mBtnMyFriend.setTextColor(getResources().getColor(
					R.color.gray));
			break;
		case R.id.button_jifenxiaohao:
			mRlMyfriend.setVisibility(View.VISIBLE);
			mRlInvite.setVisibility(View.GONE);
			// This is the same empty-or-list rule the handler applies, run against whatever has
			// loaded so far, because the tab can be opened before or after replies arrive.
			if (friendList.size() == 0) {
				noFriend.setVisibility(View.VISIBLE);
				friendLv.setVisibility(View.GONE);
			} else {
				noFriend.setVisibility(View.GONE);
				friendLv.setVisibility(View.VISIBLE);
			}
			mBtnInviteFriend.setBackgroundResource(R.drawable.bg_invite_left);
			mBtnMyFriend.setBackgroundResource(R.drawable.jifen_top_right_press);
			mBtnInviteFriend.setTextColor(getResources().getColor(R.color.gray));
			mBtnMyFriend.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.button_invite:
			Intent intentInvite = new Intent(this,ShareDialogActivity.class);  
			// The current text of the field is sent, so the shared message is whatever the field
			// holds at the moment of the tap.
			intentInvite.putExtra("share", mETInviteText.getText().toString());
			startActivity(intentInvite);  
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);  
			break;
		case R.id.btn_header_right:
			// 添加积分攻略
			Intent intent = new Intent(this,RulesActivity.class);
			// RulesActivity receives its screen title as the "title" extra.
			intent.putExtra("title", getResources().getString(R.string.jifen));
			startActivity(intent);
			break;
		case R.id.btn_header_left:
			finish();
        	break;
		default:
			break;

		}
	}
}
