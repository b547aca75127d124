package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.manpianyi.App;
import com.android.tejiaaili.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Created once per test instance and reused, so a second open goes through the same main
	 * activity and tab.
	 */
	private MainActivity main;

	private MyAddressActivity open() throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
			// The condition is always false, so this only runs the looper for the time given,
			// letting the tab's content settle.
			App.idleUntil(() -> false, 50);
		}
		// getCurrentActivity is the activity inside the selected tab, so the address button is
		// looked up there and not in main.
		main.getCurrentActivity().findViewById(R.id.chakanshouhuodizhi).performClick();
		MyAddressActivity address = App.start(App.nextStarted(1000));
		// Loading counts as done when either the no-address panel shows or the name field has been
		// filled from the server.
		assertTrue(App.idleUntil(() -> address.findViewById(R.id.rl_no_address).isShown()
				|| text(address, R.id.et_my_address_name).length() > 0, 10000));
		return address;
	}

	private static String text(MyAddressActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Opens a picker (province or city layout) and taps the entry with that name. */
	private static void pick(MyAddressActivity a, int layout, String name) throws Exception {
		a.findViewById(layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_address);
		// The list fills from a server reply, so the wait comes before the search. If no entry
		// matches, the dialog stays open and the final assertion fails.
		assertTrue(App.idleUntil(() -> list.getAdapter().getCount() > 0, 10000));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// Tapping an entry must also close the dialog.
		assertEquals(false, dialog.isShowing());
	}

	private static void save(MyAddressActivity a, String name, String province, String city, String detail, String zip)
			throws Exception {
		a.findViewById(R.id.btn_header_right).performClick();
		((EditText) a.findViewById(R.id.et_my_address_name)).setText(name);
		// A null province or city leaves that picker untouched, so the field keeps whatever value
		// it already has.
		if (province != null) {
			pick(a, R.id.et_my_address_province_layout, province);
		}
		if (city != null) {
			pick(a, R.id.et_my_address_city_layout, city);
		}
		((EditText) a.findViewById(R.id.et_my_address_detail)).setText(detail);
		((EditText) a.findViewById(R.id.et_my_address_postnumber)).setText(zip);
		((EditText) a.findViewById(R.id.et_my_address_phonenmber)).setText("13800138000");
		a.findViewById(R.id.btn_header_right).performClick();
	}

	@Test
	public void addressPickedFromTheCityListIsSavedAndShownOnTheNextVisit() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		MyAddressActivity address = open();
		save(address, "张三", "广东", "深圳", "南山区科技园1号", "518000");
		// The save is asynchronous, so the server record is read only after the success toast
		// appears.
		assertTrue(App.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONObject user = App.userInfo(uid);
		assertEquals("张三 广东 深圳 南山区科技园1号 518000", user.getString("realname") + " " + user.getString("shouhuo_province") + " "
				+ user.getString("shouhuo_city") + " " + user.getString("shouhuo_address") + " " + user.getString("zipcode"));

		// The second open reuses main, so the address screen is built anew and fills from the
		// server again.
		MyAddressActivity again = open();
		assertTrue(App.idleUntil(() -> "张三".equals(text(again, R.id.et_my_address_name)), 10000));
		assertEquals("广东 深圳 南山区科技园1号 518000 13800138000", text(again, R.id.et_my_address_province) + " "
				+ text(again, R.id.et_my_address_city) + " " + text(again, R.id.et_my_address_detail) + " "
				+ text(again, R.id.et_my_address_postnumber) + " " + text(again, R.id.et_my_address_phonenmber));
	}

	@Test
	public void emptyOrWrongFieldsShowTheirMessageAndANewProvinceAsksForItsCity() throws Exception {
		App.newUser(RuntimeEnvironment.getApplication());
		MyAddressActivity a = open();
		save(a, "", "北京", "海淀区", "中关村大街1号", "100080");
		assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Province and city are null here, so the values picked in the first save stay in place
		// and the empty postcode is what gets reported.
		save(a, "李四", null, null, "中关村大街1号", "");
		assertEquals("邮政编码不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_header_right).performClick();
		((EditText) a.findViewById(R.id.et_my_address_phonenmber)).setText("1380013800");
		a.findViewById(R.id.btn_header_right).performClick();
		assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
		// Picking a new province without a city clears the city field, so the save stops at the
		// city check.
		save(a, "李四", "上海", null, "中关村大街1号", "100080");
		assertEquals("", text(a, R.id.et_my_address_city));
		assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());
	}
}
