/*
 * Shows a DatePicker in an AlertDialog and forwards the chosen day to a listener, which the caller
 * sets before showing the dialog. The listener lives only in this object and is not saved, so
 * onCreate drops the dialog when it comes back without one. OK calls the listener; Cancel closes
 * the dialog without calling it.
 */
package com.branofen.production.Dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.branofen.production.R;

/**
 * Picks a day, starting at today. OK hands it to the listener as onDateSet(picker, year, month,
 * day) with month 1 to 12, not the 0 to 11 of DatePicker.
 */
public class DayMonthYearPickerDialog extends DialogFragment {
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the listener set is gone.
        if (listener == null) {
            // Turning off showsDialog first stops the fragment from building its dialog, so OK can
            // never reach a null listener.
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed, because the AlertDialog becomes the parent through setView.
        View view = inflater.inflate(R.layout.dialog_day_month_year_picker, null);

        final DatePicker datePicker = view.findViewById(R.id.pickerDate);

        builder.setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // DatePicker months run from 0 to 11, so December, which is 11, is passed
                        // as 12.
                        listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancels the dialog and leaves the listener uncalled.
                        DayMonthYearPickerDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }
}
