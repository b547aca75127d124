/*
 * Lists the goods the user set reminders for, copied once from the application's reminder list
 * when the screen is created. Each onResume starts a background thread that requests the status of
 * each stored reminder; replies come back to handlerForGoodStatus, which updates matching rows. A
 * tap either shows a status toast or opens BuyActivity, and a long press offers to delete the
 * reminder and cancel its alarm.
 */
package com.android.manpianyi.activity.second;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.second.RemindAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.GoodStatus;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.ArrayList;

public class KaimaiRemindActivity extends BaseActivity {
	private static final String TAG = "KaimaiRemindActivity";
	private RelativeLayout noMsgRl;

	private RemindAdapter mAdapter;
	private ListView mListViewRemind;
	private TextView titleTv;

	/**
	 * Filled only in initData; item clicks, status updates and deletions all read or change this
	 * list, and its indices are the ListView positions because the plain ListView adds no header
	 * row.
	 */
	private ArrayList<Goods> mListGoods = new ArrayList<Goods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kaimai_remind);

		initView();
		initData();

		setListener();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_remind));

		noMsgRl = (RelativeLayout) findViewById(R.id.rl_no_msg);

		Button mBtnBack = (Button) findViewById(R.id.btn_header_left);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KaimaiRemindActivity.this.finish();
			}
		});

		mListViewRemind = (ListView) findViewById(R.id.lv_remind_list);
		mAdapter = new RemindAdapter(this, imageFetcher);

		mAdapter.setData(mListGoods);
		mListViewRemind.setAdapter(mAdapter);
	}

	private void initData() {
		mListGoods.addAll(app.getSrcRemindList());
		mAdapter.notifyDataSetChanged();
		// The empty-state layout is set only here, after the one-time copy.
		if (mListGoods.size() == 0) {
			noMsgRl.setVisibility(View.VISIBLE);
		} else {
			noMsgRl.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		mListViewRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 查看该商品的状态
				Goods tmpGoods = mListGoods.get(position);
				// Status codes: "1" and "3" both show the sold-out toast, and "2" shows the start
				// time. Any other value, including null, opens the purchase page.
				if ("1".equals(tmpGoods.getGoodstatus())) {
					Toast.makeText(KaimaiRemindActivity.this, "商品已抢光", Toast.LENGTH_SHORT).show();
				} else if ("2".equals(tmpGoods.getGoodstatus())) {
					String remindTime = tmpGoods.getStarttime();
					// When no start time is set, kqtime is shown instead.
					if (TextUtils.isEmpty(remindTime)) {
						remindTime = tmpGoods.getKqtime();
					}
					Toast.makeText(KaimaiRemindActivity.this,
							"商品" + remindTime, Toast.LENGTH_SHORT).show();
				} else if ("3".equals(tmpGoods.getGoodstatus())) {
					Toast.makeText(KaimaiRemindActivity.this, "商品已抢光", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(KaimaiRemindActivity.this,
							BuyActivity.class);
					i.putExtra("title", titleTv.getText().toString());
					i.putExtra(Constants.PRICE_HINT_TAG,
							mListGoods.get(position).getIspg());
					// As on the other goods screens, the stored uid is appended directly to the
					// mobile URL.
					i.putExtra("mobileUrl", mListGoods.get(position)
							.getMobileurl()
							+ SharedPreferencesUtils.getSharedPreferences(
									"uid", KaimaiRemindActivity.this));
					startActivity(i);
				}
			}

		});

		mListViewRemind.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// One query every 100 ms off the UI thread; with 5 stored reminders the requests go out
		// over about half a second. The size is re-read each pass, so the loop follows the
		// application's list as it is at that moment.
		new Thread() {
			public void run() {
				for (int i = 0; i < app.getSrcRemindList().size(); i++) {
					checkGoodStatus(app.getSrcRemindList().get(i));
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		super.onResume();

	}

	/**
	 * Bound to the UI thread that created the activity. Only what 0 is handled, with a GoodStatus
	 * in obj.
	 */
	Handler handlerForGoodStatus = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				GoodStatus temGoodStatus = (GoodStatus) msg.obj;
				Log.i(TAG, "checkGoodstatus arrive  id = "
						+ temGoodStatus.getId() + "  goodStatus = "
						+ temGoodStatus.getStatus());
				for (int i = 0; i < mListGoods.size(); i++) {
					// A row is updated and redrawn only when the ids match and the status has
					// actually changed, so repeated identical replies cost nothing.
					if (temGoodStatus.getId().equals(mListGoods.get(i).getId())
							&& !(temGoodStatus.getStatus().equals(mListGoods
									.get(i).getGoodstatus()))) {
						mListGoods.get(i).setGoodstatus(
								temGoodStatus.getStatus());
						mAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	private void checkGoodStatus(Goods goods) {
		DataUtils.queryGoodsStatus(goods.getId(), handlerForGoodStatus);
	}

	private void showDeleteDialog(final int index) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
				.setTitle("删除提醒")
				.setMessage("确定删除该提醒吗？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The deletion is bound to the dialog's negative button, labelled "确定".
						// The reminder is removed from the application store, its alarm is
						// cancelled, and then it is dropped from the local list so the row
						// disappears.
						Goods mGoods = mListGoods.get(index);
						app.delRemind(mGoods);
						app.canceAlarm(mGoods);
						mListGoods.remove(mGoods);
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

}
