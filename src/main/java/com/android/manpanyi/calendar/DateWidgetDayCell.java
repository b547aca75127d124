/*
 * Draws one day square of a month calendar. setData stores the day number and flags, then calls
 * invalidate, and onDraw paints from those fields using colors and sizes held as static values on
 * SignActivity. The fill color is chosen by the bToday flag first, then by bHoliday. The View's
 * selected state adds a border, and bToday also moves the day number up and adds a label under it.
 */
package com.android.manpanyi.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.android.manpianyi.activity.SignActivity;

/**
 * 日历的日期单元格：已签到的日期画上签到底色和“已签”，选中的日期（今天）加边框
 */
public class DateWidgetDayCell extends View {

	private Paint pt = new Paint();

	private String sDate = "";

	// 是否属于当前显示的月份
	private boolean bIsActiveMonth = false;

	// 是否已签到
	private boolean bToday = false;

	// 是否为节假日
	private boolean bHoliday = false;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * iMonth与iActiveMonth均为Calendar.MONTH的值；bToday表示这一天已签到
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bHoliday, int iActiveMonth,
			boolean hasRecord) {
		sDate = Integer.toString(iDay);
		// Days from the neighbouring months get false here and draw their number in the
		// other-month color.
		bIsActiveMonth = (iMonth == iActiveMonth);
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		// Redraws with the new values, since nothing else here repaints the cell.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// 背景，四周留1像素显示表格线
		pt.setAntiAlias(true);
		pt.setStyle(Paint.Style.FILL);
		if (bToday) {
			pt.setColor(SignActivity.isToday_BgColor);
		} else if (bHoliday) {
			pt.setColor(SignActivity.isHoliday_BgColor);
		} else {
			pt.setColor(SignActivity.Calendar_DayBgColor);
		}
		// Inset by one pixel on each side so the gap between cells shows as grid lines.
		canvas.drawRect(1, 1, width - 1, height - 1, pt);

		// 今天
		if (isSelected()) {
			pt.setStyle(Paint.Style.STROKE);
			pt.setStrokeWidth(2);
			pt.setColor(SignActivity.special_Reminder);
			// A 2-pixel stroke centred on a 2-pixel inset covers pixels 1 to 3, so it stays inside
			// the filled area.
			canvas.drawRect(2, 2, width - 2, height - 2, pt);
			// Restores FILL so the day number below is drawn as solid text, not as an outline.
			pt.setStyle(Paint.Style.FILL);
		}

		// 日期
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setTextSize(SignActivity.daySize);
		pt.setColor(bIsActiveMonth ? SignActivity.isPresentMonth_FontColor : SignActivity.unPresentMonth_FontColor);
		int y = height / 2;
		if (!bToday) {
			// Pushes the baseline down by a third of the text size so the number looks centred;
			// for example, height 60 and daySize 18 give y = 36. A signed day keeps its baseline
			// at the middle to leave room for the label drawn jianju pixels lower.
			y += SignActivity.daySize / 3;
		}
		canvas.drawText(sDate, width / 2, y, pt);

		if (bToday) {
			pt.setTextSize(SignActivity.signSize);
			pt.setColor(SignActivity.common_Reminder);
			canvas.drawText("已签", width / 2, y + SignActivity.jianju, pt);
		}
	}
}
