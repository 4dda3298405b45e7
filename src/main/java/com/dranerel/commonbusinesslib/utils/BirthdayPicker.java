/*
 * Shows a date picker seeded from an existing birthday string and writes the chosen date back to a
 * TextView in the same yyyy-MM-dd form. The constructor parses the birthday once into current, and
 * show only reads it. As a result, a date picked in the dialog does not change where the next show
 * starts.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：打开日期选择框，选定后以"yyyy-MM-dd"写入输入框
 */
public class BirthdayPicker {

    private static final String PATTERN = "yyyy-MM-dd";

    private final Activity activity;
    private final Calendar current = Calendar.getInstance();

    /**
     * @param birthday 当前生日（yyyy-MM-dd），空或格式不对时从今天开始选
     */
    public BirthdayPicker(Activity activity, String birthday) {
        this.activity = activity;
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // The fixed Locale.CHINA keeps the same digits and pattern for parsing here and
                // for formatting in show.
                current.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(birthday));
            } catch (ParseException e) {
                // 保持今天
            }
        }
    }

    /**
     * 显示选择框，不能选今天以后的日期
     */
    public void show(final TextView target) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so month passes straight through;
                // March arrives as 2.
                picked.set(year, month, dayOfMonth);
                target.setText(new SimpleDateFormat(PATTERN, Locale.CHINA).format(picked.getTime()));
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
