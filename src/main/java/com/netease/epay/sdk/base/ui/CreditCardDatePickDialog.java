/*
 * Shows an alert dialog with a month picker and a year picker side by side; OK formats the choice
 * two ways and hands both to the listener, while cancel just closes it.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a credit card's expiry month and year (this year and the next 20).
 */
public class CreditCardDatePickDialog {
    public static void show(FragmentActivity activity, CreditDatePickListener listener) {
        // A missing or finishing activity cannot host the dialog, so nothing is shown and the
        // listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        NumberPicker month = new NumberPicker(activity);
        month.setMinValue(1);
        month.setMaxValue(12);
        NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(month);
        layout.addView(yearPicker);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String mm = String.format(Locale.US, "%02d", month.getValue());
                    // Only the last two digits of the year are kept, zero padded: month 3 with a
                    // year ending in 07 gives "03/07" and "0307".
                    String yy = String.format(Locale.US, "%02d", yearPicker.getValue() % 100);
                    if (listener != null) listener.onDateSet(mm + "/" + yy, mm + yy);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
