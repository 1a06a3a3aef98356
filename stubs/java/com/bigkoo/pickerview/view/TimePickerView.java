// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView), which no registry
// serves: show() opens the platform DatePickerDialog, then a TimePickerDialog, and hands the chosen
// moment (seconds zeroed) to the listener; the view argument is null.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDate(Calendar date) { if (date != null) this.date = (Calendar) date.clone(); }

    public void show() {
        final Calendar c = (Calendar) date.clone();
        new DatePickerDialog(context, (dp, year, month, day) -> {
            c.set(year, month, day);
            new TimePickerDialog(context, (tp, hour, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                listener.onTimeSelect(c.getTime(), null);
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
