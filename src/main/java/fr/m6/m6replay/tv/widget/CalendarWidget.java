package fr.m6.m6replay.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.m6.m6replay.tv.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This widget allows the input of selected year, month and day.
 * Flow : year > month > day.
 *
 * @Listener you can define a birthday completion listener to know when user has picked a date.
 * @Listener you can define a listener to know when calendar visibility has changed.
 */
public class CalendarWidget extends LinearLayout {

    /**
     * Callbacks for the picker. onBirthdayCompleted receives the month as 1 to 12. Visibility
     * changes are reported by setCalendarContainerVisibility and when the day step finishes.
     */
    public interface CalendarWidgetListener {
        void onBirthdayCompleted(int selectedDay, int selectedMonth, int selectedYear);
        void onCalendarVisibilityChanged(boolean isCalendarDisplayed);
    }

    //Main Views
    private LinearLayout mHeader;
    private RelativeLayout mCalendarContainer;
    private GridLayout mContentGridLayout;

    //Header Views
    private TextView mYearTitleView;
    private TextView mMonthTitleView;
    private TextView mDayTitleView;
    private TextView mYearSeparatorView;
    private TextView mMonthSeparatorView;
    private ImageView mArrowLeftView;
    private ImageView mArrowRightView;

    //Resources
    private Drawable mHeaderNormalDrawable;
    private Drawable mHeaderActiveDrawable;
    private Drawable mHeaderFocusedDrawable;

    private int mHeaderFocusedTextColor;
    private int mHeaderActiveTextColor;
    private int mHeaderNormalTextColor;
    private int mHeaderItemActiveColor;

    /**
     * Captured on every init() run. getToday() reads all of its date fields from this instant
     * rather than from the clock.
     */
    private Date mDateNow;
    /**
     * Short month names for the default locale, indexes 0 to 11 matching Calendar.MONTH. It is
     * also the table used to turn a clicked month label back into its index.
     */
    private String[] mMonthArray;

    //Selected values
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;

    //Private values
    private int mCurrentYear;
    private int mDaysCountInSelectedMonth;

    /**
     * 0 = year grid, 1 = month grid, 2 = day grid. init() and lockFocus() both read it, so it must
     * be set before init() runs.
     */
    private int mMode = 0;

    private CalendarWidgetListener mListener;

    /**
     * Init the layout of the widget.
     */
    @SuppressLint("NewApi")
    private void init() {
        // Runs from every constructor and again on each mode change. The layout is inflated only
        // once; everything else below is rebuilt for the current mode.
        if (mHeader == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget_view, this, true);
        }

        //find views
        mHeader = (LinearLayout) findViewById(R.id.calendar_header);
        mYearTitleView = (TextView) findViewById(R.id.year);
        mYearSeparatorView = (TextView) findViewById(R.id.yearSeparator);
        mMonthTitleView = (TextView) findViewById(R.id.month);
        mMonthSeparatorView = (TextView) findViewById(R.id.monthSeparator);
        mDayTitleView = (TextView) findViewById(R.id.day);
        mCalendarContainer = (RelativeLayout) findViewById(R.id.layout_calendar);
        mContentGridLayout = (GridLayout) findViewById(R.id.calendar);
        mArrowLeftView = (ImageView) findViewById(R.id.arrow_left);
        mArrowRightView = (ImageView) findViewById(R.id.arrow_right);

        // Get resources
        mHeaderFocusedTextColor = ResourcesCompat.getColor(getResources(), R.color.calendar_header_focused, null);
        mHeaderActiveTextColor = ResourcesCompat.getColor(getResources(), R.color.calendar_header_active, null);
        mHeaderItemActiveColor = ResourcesCompat.getColor(getResources(), R.color.calendar_header_item_active, null);
        mHeaderNormalTextColor = ResourcesCompat.getColor(getResources(), R.color.calendar_header_normal, null);
        mHeaderNormalDrawable = getContext().getDrawable(R.drawable.grey_small_rounded);
        mHeaderActiveDrawable = getContext().getDrawable(R.drawable.white_small_rounded);
        // The focused and active states share one drawable.
        mHeaderFocusedDrawable = mHeaderActiveDrawable;

        // init date to today
        mDateNow = new Date();

        mMonthArray = new String[12];
        Calendar cal = Calendar.getInstance();
        // Start at January and roll forward. Roll wraps within the year, so twelve steps give
        // January to December without changing the year.
        cal.set(Calendar.MONTH, 0);

        for (int i = 0; i < 12; i++) {
            String month_name = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            StringBuilder stringBuilder = new StringBuilder(month_name);
            // Only the first letter is upper-cased; the rest keeps the locale's casing.
            stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.charAt(0)));
            month_name = stringBuilder.toString();
            mMonthArray[i] = month_name;
            cal.roll(Calendar.MONTH, true);
        }

        // Arrows exist only in year mode. The right arrow starts hidden because the first window
        // already ends at the current year.
        if(mMode == 0) {
            if (mArrowLeftView != null) {
                mArrowLeftView.setVisibility(View.VISIBLE);
            }
            if (mArrowRightView != null) {
                mArrowRightView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mArrowLeftView != null) {
                mArrowLeftView.setVisibility(View.GONE);
            }
            if (mArrowRightView != null) {
                mArrowRightView.setVisibility(View.GONE);
            }
        }

        if (mArrowLeftView != null) {
            mArrowLeftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no lower bound, so the window can move back ten years at a time
                    // indefinitely. Moving back always leaves a later window, so the right arrow
                    // reappears.
                    mCurrentYear = mCurrentYear - 10;
                    mArrowRightView.setVisibility(View.VISIBLE);
                    mContentGridLayout.removeAllViews();
                    fillYears();
                    // fillYears() moved focus to the first year. Focus is handed back to the arrow
                    // so repeated presses keep paging.
                    mArrowLeftView.requestFocus();
                }
            });
        }

        if (mArrowRightView != null) {
            mArrowRightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page forward only while the window's last year (start + 10) is before this
                    // year. Example with current year Y: start Y-20 shows Y-20..Y-10, so it may
                    // page to Y-10..Y, after which the arrow hides.
                    if (mCurrentYear  + 10< getToday(Calendar.YEAR)) {
                        mCurrentYear = mCurrentYear + 10;
                        mContentGridLayout.removeAllViews();
                        fillYears();
                        if (mCurrentYear + 10 >= getToday(Calendar.YEAR)) {
                            mArrowRightView.setVisibility(View.INVISIBLE);
                        } else {
                            mArrowRightView.requestFocus();
                        }
                    }
                }
            });
        }

        // refresh and set focus
        refresh();
    }

    /**
     * Fill the grid depending on the mode.
     */
    private void refresh() {
        mContentGridLayout.removeAllViews();
        switch (mMode) {
            case 0:
                // Entering year mode always resets the window to today's year and the ten before
                // it, dropping any earlier paging.
                mCurrentYear = getToday(Calendar.YEAR) - 10;
                // Column counts must match the edge indexes in lockFocus(): 4 columns for years
                // and months, 8 for days.
                mContentGridLayout.setColumnCount(4);
                fillYears();
                break;
            case 1:
                mContentGridLayout.setColumnCount(4);
                fillMonths();
                break;
            case 2:
                mContentGridLayout.setColumnCount(8);
                fillDays();
                break;
        }
    }

    /**
     * Get the next mode : Year -> Month -> Day. Set the mode to the next step depending on the previous.
     * @param modeToGo Authorized values : 0 (year) / 1 (month) / 2 (day).
     */
    private void nextMode(int modeToGo) {
        // modeToGo is the mode whose value was just picked. Each branch advances only once that
        // value is set.
        unhighlightHeaderItems();
        switch (modeToGo) {
            case 0:
                // Year 0 means no year has been picked yet.
                if (mSelectedYear != 0) {
                    highlightHeaderItem(1);
                    setMode(1);
                }
                break;
            case 1:
                // Month indexes start at 0 (January), so any value from 0 to 11 passes.
                if (mSelectedMonth >= 0) {
                    highlightHeaderItem(2);
                    setMode(2);
                }
                break;
            case 2:
                if (mSelectedDay != 0) {
                    // After the day, the flow starts over at the year grid with no header item
                    // highlighted.
                    setMode(0);
                }
                break;
        }
    }

    /**
     * Set the current mode. Persist mode and reload the view.
     * @param mode Authorized values : 0 (year) / 1 (month) / 2 (day).
     */
    private void setMode(int mode) {
        mMode = mode;
        // init() rebuilds the grid, the arrows and the month names for the new mode, and refreshes
        // mDateNow.
        init();
    }

    /**
     * Set the header visual for 'active' state.
     */
    private void headerActive() {
        mHeader.setBackground(mHeaderActiveDrawable);
        setDateOfBirthTextColor(mHeaderActiveTextColor);
    }

    /**
     * Set the header visual for 'normal' state.
     */
    private void headerNormal() {
        mHeader.setBackground(mHeaderNormalDrawable);
        setDateOfBirthTextColor(mHeaderNormalTextColor);
    }

    /**
     * Set the TextView color in the header.
     * @param color Color to apply.
     */
    public void setDateOfBirthTextColor(int color) {
        mYearTitleView.setTextColor(color);
        mYearSeparatorView.setTextColor(color);
        mMonthTitleView.setTextColor(color);
        mMonthSeparatorView.setTextColor(color);
        mDayTitleView.setTextColor(color);
    }

    /**
     * Prefills the picker and its header with a known birthday.
     * @param year Year, e.g. "1980".
     * @param month Month from 1 to 12.
     * @param day Day of the month.
     */
    public void setDateOfBirth(String year, String month, String day) {
        setSelectedValue(Integer.valueOf(year), 0);
        // Stored 0-based, as the month grid does.
        setSelectedValue(Integer.valueOf(month) - 1, 1);
        setSelectedValue(Integer.valueOf(day), 2);
        mYearTitleView.setText(getSelectedValue(0));
        mMonthTitleView.setText(getSelectedValue(1));
        mDayTitleView.setText(getSelectedValue(2));
    }

    /**
     * Shows the header focused while the widget has focus and its grid is closed.
     */
    public void notifyFocusChanged(boolean hasFocus) {
        if (mCalendarContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (hasFocus) {
            mHeader.setBackground(mHeaderFocusedDrawable);
            setDateOfBirthTextColor(mHeaderFocusedTextColor);
        } else {
            headerNormal();
        }
    }

    /**
     * Back closes an open grid.
     * @return true when the back press was used to close the grid.
     */
    public boolean onBackPressed() {
        if (mCalendarContainer.getVisibility() == View.VISIBLE) {
            setCalendarContainerVisibility(false);
            return true;
        }
        return false;
    }

    /**
     * Set the listener.
     * @param listener Listener to use.
     */
    public void setCalendarWidgetListener(CalendarWidgetListener listener) {
        mListener = listener;
    }

    /**
     * Make the calendar grid View visible or invisible. Depending on the param state.
     * @param state Visibility state to apply.
     */
    public void setCalendarContainerVisibility(boolean state) {
        if (state) {
            mCalendarContainer.setVisibility(View.VISIBLE);
            headerActive();
            mContentGridLayout.requestFocus();
        } else {
            mCalendarContainer.setVisibility(View.GONE);
            headerNormal();
            unhighlightHeaderItems();
        }

        // The listener is told about both showing and hiding; a null listener is skipped.
        if (mListener != null) {
            mListener.onCalendarVisibilityChanged(state);
        }
    }

    /**
     * Highlight an header item : year, month or day.
     * @param toHighlight 0 (year) / 1 (month) / 2 (day).
     */
    private void highlightHeaderItem(int toHighlight ) {
        switch (toHighlight) {
            case 0:
                mYearTitleView.setBackgroundColor(mHeaderItemActiveColor);
                return;
            case 1:
                mMonthTitleView.setBackgroundColor(mHeaderItemActiveColor);
                return;
            case 2:
                mDayTitleView.setBackgroundColor(mHeaderItemActiveColor);
                return;
        }
    }

    /**
     * Unhighlight an header item : year, month and day.
     */
    private void unhighlightHeaderItems() {
        // 0 is fully transparent ARGB, which clears the highlight.
        mYearTitleView.setBackgroundColor(0);
        mMonthTitleView.setBackgroundColor(0);
        mDayTitleView.setBackgroundColor(0);
    }

    /**
     * Construct the day view.
     * Add the days of month in the grid depending on selected year and month.
     */
    private void fillDays () {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mSelectedYear);
        // The day is forced to 1 so today's day of month cannot push the date into the next month.
        // Example: on the 31st with April selected, the date would resolve to 1 May and give 31
        // days instead of 30.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, mSelectedMonth);
        // Also stored for lockFocus(), which makes the last day a right edge.
        mDaysCountInSelectedMonth = c.getActualMaximum(Calendar.DATE);

        for(int i = 1; i <= mDaysCountInSelectedMonth; i++) {
            // Labels are zero-padded ("01" to "31"). setSelectedValue() parses them back with
            // Integer.valueOf.
            String iFormatted = String.format(Locale.getDefault(), "%02d", i);
            TextView numberToAdd = initTextView(iFormatted, 2);
            mContentGridLayout.addView(numberToAdd);
            if(i == 1) numberToAdd.requestFocus();
            // The day index i is 1-based, unlike the 0-based indexes used for years and months.
            lockFocus(i, numberToAdd);
        }
    }

    /**
     * Construct the month view.
     * Add the months name from 0 to 11.
     */
    private void fillMonths() {
        for (int i = 0; i < 12; i++) {
            TextView monthToAdd = initTextView(mMonthArray[i], 1);
            mContentGridLayout.addView(monthToAdd);
            if (i == 0) monthToAdd.requestFocus();
            lockFocus(i, monthToAdd);
        }
    }

    /**
     * Construct the year view.
     * Add the 11 available years to the grid.
     */
    private void fillYears() {
        // 11 years in 4 columns gives rows of 4, 4 and 3, so the last cell is index 10.
        int navigationRange = 11;
        for (int i = 0; i < navigationRange; i++) {
            TextView yearToAdd = initTextView(Integer.toString(mCurrentYear + i), 0);
            mContentGridLayout.addView(yearToAdd);
            if (i == 0) yearToAdd.requestFocus();
            lockFocus(i, yearToAdd);
        }
    }

    /**
     * Construct a normal TextView for the widget.
     * @param itemText Text value to apply to the TextView.
     * @param mode Actual mode used for view building.
     * @return TextView properly created.
     */
    private TextView initTextView(String itemText, int mode) {
        TextView tv;
        switch (mode) {
            case 0:
                tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget_item_year, mContentGridLayout, false);
                break;
            case 1:
                tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget_item_month, mContentGridLayout, false);
                break;
            case 2:
                tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget_item_day, mContentGridLayout, false);
                break;
            default:
                tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget_item_year, mContentGridLayout, false);
        }
        tv.setText(itemText);
        // Every cell needs a distinct id so lockFocus() can point next-focus ids at the cell
        // itself.
        tv.setId(findId());
        tv.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TextView textItem = (TextView) view;
                if(hasFocus){
                    textItem.setTypeface(null, Typeface.BOLD);
                    // The sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being
                    // scaled a second time.
                    textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.calendar_text_day_selected));
                } else {
                    textItem.setTypeface(null, Typeface.NORMAL);
                    textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.calendar_text_day_unselected));
                }
            }
        });
        final TextView finalTv = tv;
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the source of the value: it is parsed for years and days, and
                // matched against mMonthArray for months.
                setSelectedValue(finalTv.getText().toString(), mode);
                switch (mode) {
                    case 0:
                        mYearTitleView.setText(getSelectedValue(mode));
                        break;
                    case 1:
                        mMonthTitleView.setText(getSelectedValue(mode));
                        break;
                    case 2:
                        mDayTitleView.setText(getSelectedValue(mode));
                        mCalendarContainer.setVisibility(GONE);
                        headerNormal();
                        if (mListener != null) {
                            // Months are stored 0-based, so +1 hands the listener 1 to 12.
                            mListener.onBirthdayCompleted(mSelectedDay, mSelectedMonth + 1 , mSelectedYear);
                            mListener.onCalendarVisibilityChanged(false);
                        }
                        break;
                }
                // Runs after the header text is set. It changes the mode and rebuilds the view.
                nextMode(mode);
            }
        });
        return tv;

    }

    /**
     * Get current user selected value depending on the mode & TextView content.
     * @param mode Actual mode (year, month, day).
     * @return String value to use for the TextView content.
     */
    private String getSelectedValue(int mode) {
        switch (mode) {
            case 0:
                // %02d only pads values below 10, so four-digit years print unchanged.
                return String.format(Locale.getDefault(), "%02d", mSelectedYear);
            case 1:
                // mSelectedMonth must be within 0..11.
                return mMonthArray[mSelectedMonth];
            case 2:
                return String.format(Locale.getDefault(), "%02d", mSelectedDay);
            default:
                return null;
        }
    }

    /**
     * Set the selected value depending on the mode & string name.
     * @param selectedValue String value used as TextView content & selection.
     * @param mode Actual mode (year, month, day)
     */
    private void setSelectedValue(String selectedValue, int mode) {
        switch(mode) {
            case 0:
                setSelectedValue(Integer.valueOf(selectedValue), mode);
                break;
            case 1:
                // If no name matches, the previous month index stays.
                for (int i = 0; i < 12; i++) {
                    if (mMonthArray[i].equals(selectedValue)) {
                        setSelectedValue(i, mode);
                        break;
                    }
                }
                break;
            case 2:
                setSelectedValue(Integer.valueOf(selectedValue), mode);
                break;
        }
    }

    /**
     * Set the selected value depending on the mode.
     * Used by setSelectedValue(String selectedValue, int mode);
     * @param selectedValue Int value to set.
     * @param mode Actual mode (year, month, day).
     */
    private void setSelectedValue(int selectedValue, int mode) {
        switch(mode) {
            case 0:
                mSelectedYear = selectedValue;
                break;
            case 1:
                mSelectedMonth = selectedValue;
                break;
            case 2:
                mSelectedDay = selectedValue;
                break;
        }
    }

    /**
     * Return the calendar value depending on the mode asked.
     * Used with mDateNow & android calendar class.
     * @param mode Calendar value to return (year, month or day).
     * @return today value for the asked mode.
     */
    private int getToday(int mode) {
        // mode is a Calendar field constant such as Calendar.YEAR, not a widget mode.
        Calendar item = Calendar.getInstance();
        item.setTime(mDateNow);
        return item.get(mode);
    }

    /**
     * Define next focus values if applicable for each view.
     * Lock user navigation inside the grid.
     * @param i Index of the view
     * @param tv TextView set focus params to.
     */
    private void lockFocus(int i, View tv) {
        // Next-focus ids that point at the view itself stop D-pad movement at the grid edges. The
        // edge indexes here must match the column counts set in refresh().
        switch (mMode) {
            case 0:
                if(i < 4) {
                    tv.setNextFocusUpId(tv.getId());
                }
                // The left column sends focus to the left arrow when the arrow exists.
                if(i%4 == 0 && mArrowLeftView != null) {
                    tv.setNextFocusLeftId(mArrowLeftView.getId());
                }

                // Right edge of each year row (3, 7 and the last cell, 10). Focus moves to the
                // right arrow only if it is showing at fill time; otherwise it stays put.
                if(i == 3 ||
                        i == 7 ||
                        i == 10) {
                    if (mArrowRightView != null && mArrowRightView.isShown()) {
                        tv.setNextFocusRightId(mArrowRightView.getId());
                    } else {
                        tv.setNextFocusRightId(tv.getId());
                    }
                }

                // Indexes 8 to 10 form the last row.
                if(i > 7) {
                    tv.setNextFocusDownId(tv.getId());
                }
                break;
            case 1:
                if(i < 4) {
                    tv.setNextFocusUpId(tv.getId());
                }
                if(i%4 == 0) {
                    tv.setNextFocusLeftId(tv.getId());
                }

                // Months fill rows 0-3, 4-7 and 8-11.
                if(i == 3 ||
                        i == 7 ||
                        i == 11) {
                    tv.setNextFocusRightId(tv.getId());
                }

                if(i > 7) {
                    tv.setNextFocusDownId(tv.getId());
                }
                break;
            case 2:
                // Days in 8 columns fill rows 1-8, 9-16, 17-24, and 25 to the end. The last day is
                // also a right edge.
                if(i == 8  ||
                        i == 16 ||
                        i == 24 ||
                        i == mDaysCountInSelectedMonth){
                    tv.setNextFocusRightId(tv.getId());
                }
                if(i < 8) {
                    tv.setNextFocusUpId(tv.getId());
                }

                // Days 1, 9, 17 and 25 start a row.
                if((i%8)-1 == 0) {
                    tv.setNextFocusLeftId(tv.getId());
                }

                // Days from 25 on form the last row.
                if(i > 24) {
                    tv.setNextFocusDownId(tv.getId());
                }
                break;
        }
    }

    /**
     * Find a unique view id which is free.
     * @return Unique view id.
     */
    private int findId() {
        // generateViewId() avoids clashes with other generated ids but not with ids already in
        // this layout. The loop steps upward until no view here uses the id.
        int id = View.generateViewId();
        View findViewById = findViewById(id);
        while (findViewById != null) {
            id++;
            findViewById = findViewById(id);
        }
        return id;
    }

    /**
     * Every constructor calls init(), so the widget opens in year mode.
     */
    public CalendarWidget(Context context) {
        super(context);
        init();
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CalendarWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
