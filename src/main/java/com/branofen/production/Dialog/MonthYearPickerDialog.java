/*
 * Builds two NumberPickers, one for the month (1 to 12) and one for the year (this year to
 * MAX_YEARS later), starts both at today's month and year, and forwards the pair to a listener set
 * before showing. Like the day picker, it dismisses itself in onCreate when the listener is gone,
 * because the listener is not saved with the fragment.
 */
package com.branofen.production.Dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.branofen.production.R;

import java.util.Calendar;

/**
 * Picks a month and a year, such as a card's expiry, from this month on. OK hands them to the
 * listener as onDateSet(null, year, month, 1) with month 1 to 12 and a four-digit year.
 */
public class MonthYearPickerDialog extends DialogFragment {
    /**
     * The number of years offered after the current one; counting the current year, the picker
     * holds 21 values.
     */
    private static final int MAX_YEARS = 20;
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the listener set is gone.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_month_year_picker, null);

        Calendar cal = Calendar.getInstance();
        final NumberPicker monthPicker = view.findViewById(R.id.pickerMonth);
        final NumberPicker yearPicker = view.findViewById(R.id.pickerYear);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January, which is 0, starts the picker at 1.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(year);
        // If the current year is Y, the range runs from Y to Y+20.
        yearPicker.setMaxValue(year + MAX_YEARS);
        yearPicker.setValue(year);

        builder.setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // There is no DatePicker here, so the view argument is null and the day is
                        // always 1; a listener must not touch the view.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without calling the listener.
                        MonthYearPickerDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }
}
