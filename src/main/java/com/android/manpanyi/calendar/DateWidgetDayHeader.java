/*
 * Draws one weekday heading cell. setData stores a Calendar.DAY_OF_WEEK value and invalidates, and
 * onDraw fills the cell with the header background and centres the matching one-character weekday
 * name.
 */
package com.android.manpanyi.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.android.manpianyi.activity.SignActivity;

import java.util.Calendar;

/**
 * 日历的星期标题单元格
 */
public class DateWidgetDayHeader extends View {

	/**
	 * Indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0; any value outside 1..7 is out of
	 * bounds.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private Paint pt = new Paint();

	private int iWeekDay = Calendar.SUNDAY;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * @param iWeekDay
	 *            Calendar.DAY_OF_WEEK的值(1为星期日)
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		pt.setAntiAlias(true);
		pt.setColor(SignActivity.Calendar_WeekBgColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), pt);

		pt.setColor(SignActivity.Calendar_WeekFontColor);
		pt.setTextAlign(Paint.Align.CENTER);
		// The text size is half the cell height; for example, height 40 gives size 20 and a
		// baseline at 20 + 20/3 ≈ 26.7, which roughly centres the glyph.
		pt.setTextSize(getHeight() / 2);
		canvas.drawText(WEEK_NAMES[iWeekDay - 1], getWidth() / 2, getHeight() / 2 + pt.getTextSize() / 3, pt);
	}
}
