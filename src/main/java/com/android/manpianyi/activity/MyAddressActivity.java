/*
 * Shows and edits the signed-in user's delivery address. onCreate asks DataUtils for the user
 * record, whose handler fills the form and then requests the province list; that handler turns the
 * shown province and city names into ids and preloads the cities of that province. The header
 * right button switches between viewing and editing. In edit mode the province and city rows open
 * list dialogs that set both the shown name and the id fields, and saving sends those ids with the
 * text fields through DataUtils.changeAddress. Opening with flag "duihuan" starts in edit mode and
 * closes the screen after a successful save.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.model.City;
import com.android.manpianyi.model.User;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;

public class MyAddressActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Header right button; its background shows the current mode: edit, save or add.
	 */
	private Button editBtn;

	/**
	 * Empty-state panel and form panel; once the user record arrives, only one of the two is
	 * visible.
	 */
	private RelativeLayout mRl_No_address;
	private LinearLayout mRl_Show_address;

	private EditText addressNameEt;
	/**
	 * Province and city fields stay disabled even in edit mode, so they change only through the
	 * picker dialogs.
	 */
	private EditText addressProvinceEt;
	private EditText addressCityEt;
	private EditText addressEt;
	private EditText phoneEt;
	private EditText postEt;

	private RelativeLayout addressProvinceLayout;
	private RelativeLayout addressCityLayout;

	private ListView provinceLv;
	private ListView cityLv;

	/**
	 * Holds the picker dialog shown last, so each item click listener can dismiss the dialog that
	 * is open.
	 */
	private Dialog dialog;

	/**
	 * True while the form is editable; gates the province and city pickers and decides whether the
	 * right button starts editing or saves.
	 */
	private boolean isEdit = false;

	/**
	 * Parallel lists: the name at index i belongs to the id at index i, so a picked list position
	 * maps straight to its id.
	 */
	private ArrayList<String> provinceNameList = new ArrayList<String>();
	private ArrayList<String> provinceIdList = new ArrayList<String>();

	/**
	 * City names and ids for the current province, kept index-aligned; filled by the province
	 * handler and rebuilt on each province pick.
	 */
	private ArrayList<String> cityNameList = new ArrayList<String>();
	private ArrayList<String> cityIdList = new ArrayList<String>();

	/**
	 * Ids sent on save. Each is "-1" until a name is matched or picked, and save parses both with
	 * Integer.parseInt, so each must stay a numeric string.
	 */
	private String currentProvinceId = "-1";
	private String currentCityId = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		// The reply comes through a Handler on the main thread, so it is handled after onCreate
		// returns, when initialView has already bound the fields the handler writes.
		initialData();
		initialView();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void onResume() {
		// The analytics agents get paired resume and pause calls with this activity.
		MobileProbe.onResume(this, null);
		// 友盟
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		// 友盟
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initialData() {
		// The stored uid must be a numeric string, otherwise Integer.parseInt throws
		// NumberFormatException.
		DataUtils.getUserInfo(Integer.parseInt(SharedPreferencesUtils
				.getSharedPreferences("uid", this)), mHandlerForUserInfo);
	}

	/**
	 * User-record reply: what 0 is success with a LinkedList<User> in obj, and what 2 is a network
	 * error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUserInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LinkedList<User> userList = (LinkedList<User>) msg.obj;
				if (userList != null && userList.size() > 0) {
					addressNameEt.setText(userList.get(0).getRealname());
					addressProvinceEt.setText(userList.get(0)
							.getShouhuo_province());
					addressCityEt.setText(userList.get(0).getShouhuo_city());
					addressEt.setText(userList.get(0).getShouhuo_address());
					phoneEt.setText(userList.get(0).getMobile());
					postEt.setText(userList.get(0).getZipcode());
					// When all six fields are empty, the empty-state panel is shown and the right
					// button shows the add icon instead of edit.
					if (TextUtils.isEmpty(userList.get(0).getRealname())
							&& TextUtils.isEmpty(userList.get(0)
									.getShouhuo_province())
							&& TextUtils.isEmpty(userList.get(0)
									.getShouhuo_city())
							&& TextUtils.isEmpty(userList.get(0)
									.getShouhuo_address())
							&& TextUtils.isEmpty(userList.get(0).getMobile())
							&& TextUtils.isEmpty(userList.get(0).getZipcode())) {
						mRl_No_address.setVisibility(View.VISIBLE);
						mRl_Show_address.setVisibility(View.GONE);

						editBtn
								.setBackgroundResource(R.drawable.top_bar_add_selector);
					} else {
						mRl_No_address.setVisibility(View.GONE);
						mRl_Show_address.setVisibility(View.VISIBLE);
					}

				}
				// Provinces are requested only after the form is filled, because their handler
				// matches names against the text just set. The request is also sent when the user
				// list is null or empty.
				DataUtils.getCityList(mHandlerForProvince, MyAddressActivity.this);
			} else if (2 == msg.what) {
				Toast.makeText(
						MyAddressActivity.this,
						MyAddressActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Fills the parallel province lists, finds the id whose name equals the province field text,
	 * then reads that province's cities from the "city" preference through DataUtils.getCity2List.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForProvince = new Handler() {
		public void handleMessage(Message msg) {
			int i;
			if (msg.what == 0) {
				LinkedList<City> cityList = (LinkedList<City>) msg.obj;
				if (cityList != null) {
					for (i = 0; i < cityList.size(); i++) {
						provinceIdList.add(cityList.get(i).getId());
						provinceNameList.add(cityList.get(i).getName());
						// Exact string match. If no name matches, currentProvinceId stays "-1" and
						// getCity2List is asked for that id.
						if (addressProvinceEt.getText().toString()
								.equals(cityList.get(i).getName())) {
							currentProvinceId = cityList.get(i).getId();
						}
					}
					LinkedList<City> city2List = DataUtils
							.getCity2List(SharedPreferencesUtils
									.getSharedPreferences("city",
											MyAddressActivity.this),
									currentProvinceId);
					cityNameList.clear();
					for (i = 0; i < city2List.size(); i++) {
						cityNameList.add(city2List.get(i).getName());
						cityIdList.add(city2List.get(i).getId());
						// Same exact-name match for the city. For example, city text equal to an
						// entry whose id is "12" sets currentCityId to "12".
						if (addressCityEt.getText().toString()
								.equals(city2List.get(i).getName())) {
							currentCityId = city2List.get(i).getId();
						}
					}

				}
			} else if (2 == msg.what) {
				Toast.makeText(
						MyAddressActivity.this,
						MyAddressActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Binds the header and form views and registers this activity as their click listener. The
	 * "duihuan" flag switches straight into edit mode with the save icon.
	 */
	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.address));

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		editBtn = (Button) findViewById(R.id.btn_header_right);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setBackgroundResource(R.drawable.top_bar_edit_selector);
		editBtn.setOnClickListener(this);

		mRl_No_address = (RelativeLayout) findViewById(R.id.rl_no_address);
		mRl_Show_address = (LinearLayout) findViewById(R.id.ll_my_address);

		addressNameEt = (EditText) findViewById(R.id.et_my_address_name);
		addressProvinceEt = (EditText) findViewById(R.id.et_my_address_province);
		addressCityEt = (EditText) findViewById(R.id.et_my_address_city);
		addressEt = (EditText) findViewById(R.id.et_my_address_detail);
		phoneEt = (EditText) findViewById(R.id.et_my_address_phonenmber);
		postEt = (EditText) findViewById(R.id.et_my_address_postnumber);

		// These two fields are never enabled; clicks on their row layouts open the pickers
		// instead.
		addressProvinceEt.setEnabled(false);
		addressCityEt.setEnabled(false);

		addressProvinceLayout = (RelativeLayout) findViewById(R.id.et_my_address_province_layout);
		addressProvinceLayout.setOnClickListener(this);

		addressCityLayout = (RelativeLayout) findViewById(R.id.et_my_address_city_layout);
		addressCityLayout.setOnClickListener(this);
		if ("duihuan".equals(getIntent().getStringExtra("flag"))) {
			isEdit = true;
			editBtn.setBackgroundResource(R.drawable.address_save);
			addressNameEt.setEnabled(true);
			addressProvinceEt.setEnabled(false);
			addressCityEt.setEnabled(false);
			addressEt.setEnabled(true);
			phoneEt.setEnabled(true);
			postEt.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_my_address_province_layout:
			if (isEdit) {
				showProvinceDialog("选择省份");
			}
			break;
		case R.id.et_my_address_city_layout:
			if (isEdit) {
				showCityDialog("选择城市");
			}
			break;
		case R.id.btn_header_left:
			this.finish();
			break;
		case R.id.btn_header_right:
			// First press: hides the empty state, shows the form and enables the free-text fields.
			if (!isEdit) {
				mRl_No_address.setVisibility(View.GONE);
				mRl_Show_address.setVisibility(View.VISIBLE);

				isEdit = true;
				editBtn.setBackgroundResource(R.drawable.address_save);
				addressNameEt.setEnabled(true);
				addressProvinceEt.setEnabled(false);
				addressCityEt.setEnabled(false);
				addressEt.setEnabled(true);
				phoneEt.setEnabled(true);
				postEt.setEnabled(true);
			} else {
				// Second press locks the form and then validates it. Each failing check shows a
				// toast and breaks out of the switch without saving; because isEdit is now false,
				// the next press enters editing again.
				isEdit = false;
				editBtn.setBackgroundResource(R.drawable.top_bar_edit_selector);
				addressNameEt.setEnabled(false);
				addressProvinceEt.setEnabled(false);
				addressCityEt.setEnabled(false);
				addressEt.setEnabled(false);
				phoneEt.setEnabled(false);
				postEt.setEnabled(false);
				if (TextUtils.isEmpty(addressNameEt.getText().toString())) {
					Toast.makeText(this, "收货人姓名不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(addressProvinceEt.getText().toString())) {
					Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(addressCityEt.getText().toString())) {
					Toast.makeText(this, "城市不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(addressEt.getText().toString())) {
					Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(phoneEt.getText().toString())) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// The phone number must be exactly 11 characters. Only the length is checked, so a
				// 10-character entry is rejected but any 11 characters pass.
				if (!TextUtils.isEmpty(phoneEt.getText().toString())
						&& phoneEt.getText().toString().length() != 11) {
					Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(postEt.getText().toString())) {
					Toast.makeText(this, "邮政编码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// Sends the province and city ids, not their names. An id still at "-1" from an
				// unmatched name is sent as -1.
				DataUtils.changeAddress(Integer
						.parseInt(SharedPreferencesUtils.getSharedPreferences(
								"uid", this)), addressNameEt.getText()
						.toString(), Integer.parseInt(currentProvinceId),
						Integer.parseInt(currentCityId), addressEt.getText()
								.toString(), phoneEt.getText().toString(),
						postEt.getText().toString(), mHandlerForAddress);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new themed AlertDialog around a ListView of provinceNameList on each call; setView
	 * with zero spacing lets the list fill the dialog.
	 */
	private void showProvinceDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.MyDialog1));
		builder.setTitle(title);
		View view = LayoutInflater.from(this).inflate(R.layout.addressdialog,
				null);
		provinceLv = (ListView) view.findViewById(R.id.lv_address);
		provinceLv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, provinceNameList));
		provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes both province lists, which works only while the two stay
				// aligned.
				addressProvinceEt.setText(provinceNameList.get(position));
				currentProvinceId = provinceIdList.get(position);
				// reload the cities of the chosen province
				LinkedList<City> cityList = DataUtils.getCity2List(
						SharedPreferencesUtils.getSharedPreferences("city",
								MyAddressActivity.this), currentProvinceId);
				// Both lists are cleared so city names and ids stay index-aligned for the city
				// picker. The city shown earlier belongs to the old province, so it is cleared.
				cityNameList.clear();
				cityIdList.clear();
				addressCityEt.setText("");
				currentCityId = "-1";
				for (int i = 0; i < cityList.size(); i++) {
					cityNameList.add(cityList.get(i).getName());
					cityIdList.add(cityList.get(i).getId());
				}
				dialog.dismiss();
			}

		});
		dialog = builder.create();
		((AlertDialog) dialog).setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Same dialog as the province picker, but over cityNameList; a pick writes both the city name
	 * and its id.
	 */
	private void showCityDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.MyDialog1));
		builder.setTitle(title);
		View view = LayoutInflater.from(this).inflate(R.layout.addressdialog,
				null);
		cityLv = (ListView) view.findViewById(R.id.lv_address);
		cityLv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, cityNameList));
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				addressCityEt.setText(cityNameList.get(position));
				currentCityId = cityIdList.get(position);
				dialog.dismiss();
			}

		});
		dialog = builder.create();
		((AlertDialog) dialog).setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Custom prompt to fill in an address. The negative button or cancelling closes the activity;
	 * the positive button turns on edit mode and labels the right button "保存".
	 */
	private void showdialog2() {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
				.setTitle("您还没有填写收获地址")
				.setMessage("是否现在填写")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								MyAddressActivity.this.finish();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isEdit = true;
								editBtn.setText("保存");
								addressNameEt.setEnabled(true);
								addressProvinceEt.setEnabled(false);
								addressCityEt.setEnabled(false);
								addressEt.setEnabled(true);
								phoneEt.setEnabled(true);
								postEt.setEnabled(true);
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				MyAddressActivity.this.finish();
			}

		});
		dialog.show();
	}

	/**
	 * Save reply: only what 0 is handled, with a success toast. When the screen was opened with
	 * the "duihuan" flag, it then closes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForAddress = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(MyAddressActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				if ("duihuan".equals(getIntent().getStringExtra("flag"))) {
					finish();
				}
			}
		}
	};
}
