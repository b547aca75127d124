/*
 * Shows a check-in calendar for the current month, with the days already checked in marked, the
 * consecutive-day count, the stored credit and a check-in button. The screen is built by a chain
 * of asynchronous calls. onCreate sizes the cells and requests the check-in log.
 * mHandlerForQianDao fills dateList and asks whether today is checked in. mHandlerForIsQianDao
 * then calls initialData, which builds the 6x7 grid from calStartDate and marks each cell by
 * matching it against dateList. A successful check-in re-inflates the whole layout and starts the
 * same chain again, so the grid is rebuilt with the new date.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpanyi.calendar.DateWidgetDayCell;
import com.android.manpanyi.calendar.DateWidgetDayHeader;
import com.android.manpanyi.calendar.DayStyle;
import com.android.manpianyi.model.QianDao;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * 签到页
 */
@SuppressLint("SimpleDateFormat")
public class SignActivity extends Activity implements View.OnClickListener {

	// 日历字体大小
	public static int daySize = 0;

	// 签到字体大小
	public static int signSize = 0;

	// 距离size
	public static int jianju = 0;

	// Calendar Week Lable backgroud color
	public static int Calendar_WeekBgColor = 0;

	// Calendar Day backgroud color
	public static int Calendar_DayBgColor = 0;

	// 是否为节假日backgroud color
	public static int isHoliday_BgColor = 0;

	// 不是本月font color
	public static int unPresentMonth_FontColor = 0;

	// 是本月font color
	public static int isPresentMonth_FontColor = 0;

	// Current Day backgroud color
	public static int isToday_BgColor = 0;

	// special Reminder
	public static int special_Reminder = 0;

	// common Reminder
	public static int common_Reminder = 0;

	// Calendar week font color
	public static int Calendar_WeekFontColor = 0;

	/** 每次显示日历使用的日期 */
	public static Calendar calStartDate = Calendar.getInstance();

	/** 显示日历的LinearLayout */
	private LinearLayout layContent = null;

	/** 显示日历的日期 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();

	/** 日历日期的计算格式 */
	private Calendar calCalendar = Calendar.getInstance();

	/** 用户一开始选择的日期 */
	private Calendar calSelected = Calendar.getInstance();

	/** 当前显示的月份 */
	private int iMonthViewCurrentMonth = 0;

	/** 设置日历的第一天 */
	private int iFirstDayOfWeek = Calendar.MONDAY;

	/** 日历的宽度 */
	private int Calendar_Width = 0;
	// 单元格大小
	private int Cell_Width = 0, Cell_Height = 0;
	/**
	 * Root of the inflated layout; the calendar grid is appended to it as an extra child, and the
	 * whole view is replaced after a successful check-in.
	 */
	private LinearLayout mainLayout;
	private TextView Top_Date, Top_Day, Top_WeekDay ;
	private int screenWidth;
	private Button singBtn;
	private TextView signLianxuTv;
	/**
	 * Check-in dates from the log, as strings; a grid cell is marked only when its "yyyy-MM-dd"
	 * text equals one of these exactly.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Size Settings
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		// Narrow screens below 330 px get smaller fonts and 85% width. For example, at 320 px the
		// calendar is 272 wide, cells are 272/7+1 = 39 wide and 44 high. At 720 px the calendar is
		// 648 wide and cells are 93 by 113.
		if (screenWidth < 330) {
			daySize = 20;
			signSize = 8;
			jianju = 10;
			Calendar_Width = (int) (screenWidth * 0.85);
			Cell_Width = Calendar_Width / 7 + 1;
			Cell_Height = Cell_Width + 5;
		} else {
			daySize = 28;
			signSize = 16;
			jianju = 23;
			Calendar_Width = (int) (screenWidth * 0.9);
			Cell_Width = Calendar_Width / 7 + 1;
			Cell_Height = Cell_Width + 20;
		}

		// Kept in mainLayout so initialData can later add the grid to it and the sign-in handler
		// can remove its children.
		mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_sign, null);
		setContentView(mainLayout);

		Top_Date = (TextView) SignActivity.this.findViewById(R.id.tv_sign_nianyue);
		Top_Day = (TextView) SignActivity.this.findViewById(R.id.tv_sign_riqi);
		Top_WeekDay = (TextView) SignActivity.this.findViewById(R.id.tv_sign_xingqi);

		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.sign));

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		singBtn = (Button) findViewById(R.id.btn_sign_sign);
		singBtn.setOnClickListener(this);

		Button gongLueBtn = (Button) findViewById(R.id.btn_header_right);
		gongLueBtn.setVisibility(View.VISIBLE);
		gongLueBtn.setBackgroundResource(0);
		gongLueBtn.setText(getResources().getString(R.string.jifen));
		gongLueBtn.setOnClickListener(this);

		signLianxuTv = (TextView) findViewById(R.id.tv_sign_lianxu);

		TextView signJifenTv = (TextView) findViewById(R.id.tv_sign_jifen);

		// Credit is shown as cached in preferences; it is updated there only by a successful
		// check-in response.
		String integral = SharedPreferencesUtils.getSharedPreferences("credit", SignActivity.this);

		signJifenTv.setText(integral);

		// Starts the load chain; if the stored uid is not numeric, parseInt throws
		// NumberFormatException here.
		DataUtils.qianDaoLog(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid", SignActivity.this)),
				mHandlerForQianDao);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void onResume() {
		// Analytics sessions are resumed here and paused in onPause, so each visible period of the
		// screen is tracked.
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs only from mHandlerForIsQianDao, so dateList is already filled when the grid is marked.
	 */
	private void initialData() {
		calStartDate = getCalendarStartDate();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// calCalendar is moved along the grid by updateCalendar, so today's date is taken afresh
		// to check whether it is in dateList before the grid is drawn.
		String dateStr = sdf.format(Calendar.getInstance().getTime());

		// Disables the button from the log data too, independent of the isQianDao answer.
		if (dateList.contains(dateStr)) {
			singBtn.setText("已签到");
			singBtn.setBackgroundColor(getResources().getColor(R.color.gray));
			singBtn.setClickable(false);
		}

		// Each call adds another grid to mainLayout; after a check-in, mainLayout is a freshly
		// inflated view, so only one grid ends up visible.
		mainLayout.addView(generateCalendarMain());

		// Must follow generateCalendarMain, because updateCalendar fills the cells that call puts
		// into days.
		DateWidgetDayCell daySelected = updateCalendar();

		if (daySelected != null) {
			daySelected.requestFocus();
		}

		// Calendar Resource
		Calendar_WeekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		Calendar_DayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);

		isHoliday_BgColor = getResources().getColor(R.color.isHoliday_BgColor);

		unPresentMonth_FontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);

		special_Reminder = getResources().getColor(R.color.specialReminder);
		common_Reminder = getResources().getColor(R.color.commonReminder);

		Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);

	}

	/**
	 * 创建一个线性布局对象
	 * 
	 * @param iOrientation
	 *            布局的方向(LinearLayout.HORIZONTAL:水平布局；LinearLayout.VERTICAL:垂直布局)
	 * @return 线性布局
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);

		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);

		return lay;
	}

	/**
	 * One row of seven weekday labels, ordered from iFirstDayOfWeek, with a fixed height of 35 and
	 * the same width as the day cells.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width, 35);

			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);

			day.setData(iWeekDay);

			layRow.addView(day);
		}

		return layRow;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		layContent.setLayoutParams(lp);

		layContent.setBackgroundColor(getResources().getColor(R.color.gray_qian));

		layContent.addView(generateCalendarHeader());

		// days is a field; clearing it stops cells left over from an earlier grid from being
		// filled by updateCalendar.
		days.clear();

		// Six weeks (42 cells), so a month that starts late in the week keeps its last days.
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}

		return layContent;
	}

	/**
	 * Cells are appended to days in row-major order, so index i matches the i-th day counted from
	 * calStartDate in updateCalendar.
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width, Cell_Height);

			days.add(dayCell);
			layRow.addView(dayCell);
		}

		return layRow;
	}

	/**
	 * calSelected holds the time it was constructed and is not reassigned in this class, so the
	 * else branch normally applies and the grid shows the current month. The returned object is
	 * the static calStartDate itself, changed in place.
	 */
	private Calendar getCalendarStartDate() {
		if (this.calSelected.getTimeInMillis() == 0) {
			this.calStartDate.setTimeInMillis(System.currentTimeMillis());
			this.calStartDate.setFirstDayOfWeek(this.iFirstDayOfWeek);
		} else {
			this.calStartDate.setTimeInMillis(this.calSelected.getTimeInMillis());
			this.calStartDate.setFirstDayOfWeek(this.iFirstDayOfWeek);
		}

		// Moves calStartDate back to the first grid day; this has to run after its time has been
		// set above.
		UpdateStartDateForMonth();

		return this.calStartDate;
	}

	/**
	 * 计算日历显示的起始日期：本月1号所在周的第一天
	 */
	private void UpdateStartDateForMonth() {
		// 当前日期对应的月份作为基准月份
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

		// 今天对应的这个月的第一天作为日历的基准日期
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);

		// Zeroes the time of day so the cell dates stepped from this start all fall at
		// midnight-ish boundaries; milliseconds are left as they are.
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// Called while calStartDate is still on the 1st of the month; after the shift below it may
		// fall in the previous month, and the header would show the wrong month.
		UpdateCurrentMonthDisplay();

		// 这个月的第一天距离一周第一天的天数
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;

		// With Monday first, if the 1st is a Wednesday (DAY_OF_WEEK 4), iDay = 4-2 = 2, so the
		// grid starts two days earlier. If it is a Sunday (1), 1-2 = -1 becomes 6, a full six days
		// back to Monday.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;

			if (iDay < 0)
				iDay = 6;
		}

		// With Sunday first, DAY_OF_WEEK minus 1 is already in the range 0 to 6, so the negative
		// check cannot trigger.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// 把calStartDate往前移iDay天，即到这一周的第一天
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * 把日期设置成日历的日期
	 */
	private DateWidgetDayCell updateCalendar() {
		// Walks all 42 cells, one day apart, starting at calStartDate. Each cell gets its date,
		// whether it is checked in, and whether it is a holiday or the selected day. The method
		// returns the cell matching calSelected, or null if none matches.
		DateWidgetDayCell daySelected = null;

		boolean bIsSelection = false;

		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// A separate calendar is stepped through the grid, so calStartDate keeps the grid's first
		// day.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(calCalendar.getTime());

			// 已签到的日期标记显示
			boolean bToday = false;

			// Despite its name, bToday means "checked in on this date"; it is passed to the cell
			// in that flag's position.
			if (dateList.contains(dateStr)) {
				bToday = true;
			}

			boolean bHoliday = false;

			if (iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY)
				bHoliday = true;

			// Calendar.MONTH is zero-based, so month 0 and day 1 is January 1st.
			if (iMonth == 0 && iDay == 1) {
				bHoliday = true;
			}

			boolean bSelected = false;
			// Year, month and day must all match; normally that is today's cell, because
			// calSelected holds the current time.
			if (bIsSelection && (iSelectedDay == iDay) && (iSelectedMonth == iMonth) && iSelectedYear == iYear) {
				bSelected = true;
			}

			dayCell.setSelected(bSelected);

			// No record data is computed here, so every cell gets false.
			boolean hasRecord = false;

			if (bSelected)
				daySelected = dayCell;

			// Date Infomation
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth, hasRecord);

			// Moves forward one day per cell; month and year changes are handled by Calendar.
			calCalendar.add(Calendar.DATE, 1);
		}

		// Asks the grid to redraw after all cells have changed.
		layContent.invalidate();

		return daySelected;
	}

	/**
	 * 更新显示的日历信息
	 */
	private void UpdateCurrentMonthDisplay() {

		// MONTH is zero-based, so March (2) is shown as 3 followed by 月.
		String date = calStartDate.get(Calendar.YEAR) + "年" + (calStartDate.get(Calendar.MONTH) + 1)
				+ "月";

		Top_Date.setText(date);
		// The day number and weekday always show today, not the displayed month.
		Top_Day.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));

		String[] weekday = { "日", "一", "二", "三", "四", "五", "六" };
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDay-1 indexes the array, with
		// Sunday giving 日.
		Top_WeekDay.setText("星期" + weekday[weekDay - 1]);

	}

	/**
	 * Handles the check-in result. A what of 0 is success: it stores the new credit from arg1
	 * unless obj is "score add error", then rebuilds the screen and reloads the log. A what of 1
	 * is failure, where "Today has been signing" means the user has already checked in today. A
	 * what of 2 is a network error.
	 */
	private Handler mHandlerForSign = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(SignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();

				if (!"score add error".equals(msg.obj)) {
					SharedPreferencesUtils.setSharedPreferences("credit", String.valueOf(msg.arg1),
							SignActivity.this);
				}
				// Detaches the old views; the grid inside them goes away with them.
				mainLayout.removeAllViews();

				days.clear();
				// The reloaded log appends to dateList again, so the old entries are cleared
				// first.
				dateList.clear();

				// A new view tree is created, so every view field below must be looked up again;
				// the old references point into the discarded tree.
				mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_sign, null);

				setContentView(mainLayout);

				TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
				titleTv.setText(getResources().getString(R.string.sign));

				Button backBtn = (Button) findViewById(R.id.btn_header_left);
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
				backBtn.setOnClickListener(SignActivity.this);

				singBtn = (Button) findViewById(R.id.btn_sign_sign);
				singBtn.setOnClickListener(SignActivity.this);

				Button gongLueBtn = (Button) findViewById(R.id.btn_header_right);
				gongLueBtn.setVisibility(View.VISIBLE);
				gongLueBtn.setBackgroundResource(0);
				gongLueBtn.setText(getResources().getString(R.string.jifen));
				gongLueBtn.setOnClickListener(SignActivity.this);

				Top_Date = (TextView) SignActivity.this.findViewById(R.id.tv_sign_nianyue);
				Top_Day = (TextView) SignActivity.this.findViewById(R.id.tv_sign_riqi);
				Top_WeekDay = (TextView) SignActivity.this.findViewById(R.id.tv_sign_xingqi);

				signLianxuTv = (TextView) findViewById(R.id.tv_sign_lianxu);

				TextView signJifenTv = (TextView) findViewById(R.id.tv_sign_jifen);

				String integral = SharedPreferencesUtils.getSharedPreferences("credit", SignActivity.this);

				signJifenTv.setText(integral);

				// Restarts the log, isQianDao and initialData chain, which adds a new grid holding
				// today's check-in to the new mainLayout.
				DataUtils.qianDaoLog(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid",
						SignActivity.this)), mHandlerForQianDao);

			} else if (1 == msg.what) {
				if ("Today has been signing".equals(msg.obj)) {
					singBtn.setText("已签到");
					singBtn.setBackgroundColor(getResources().getColor(R.color.gray));
					singBtn.setClickable(false);
				} else {
					Toast.makeText(SignActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
				}
			} else if (2 == msg.what) {
				Toast.makeText(SignActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Receives the check-in log: arg1 is the consecutive-day count and obj is a list of QianDao.
	 * On what 2 the chain stops here, so isQianDao is not asked and no grid is built.
	 */
	private Handler mHandlerForQianDao = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				signLianxuTv.setText("连续签到" + msg.arg1 + "天");
				// Unchecked cast; obj is expected to be a LinkedList of QianDao whenever what is
				// 0.
				for (QianDao qianDao : (LinkedList<QianDao>) msg.obj)
					dateList.add(qianDao.getQdtime());
				DataUtils.isQianDao(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid",
						SignActivity.this)), mHandlerForIsQianDao);

			} else if (2 == msg.what) {
				Toast.makeText(SignActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	/**
	 * An obj of "1" means today is already checked in. initialData runs after any what value, so
	 * the grid is built even after a network error.
	 */
	private Handler mHandlerForIsQianDao = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if ("1".equals(msg.obj.toString())) {
					singBtn.setText("已签到");
					singBtn.setBackgroundColor(getResources().getColor(R.color.gray));
					singBtn.setClickable(false);
				}

			} else if (2 == msg.what) {
				Toast.makeText(SignActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
			initialData();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign_sign:
			// Skipped once the button has been made unclickable for an existing check-in.
			DataUtils.qianDao(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid", SignActivity.this)), mHandlerForSign);
			break;
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			// Opens the credit rules page and passes its title as an extra.
			Intent intent = new Intent(SignActivity.this, RulesActivity.class);
			intent.putExtra("title", getResources().getString(R.string.jifen_gonglue));
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
