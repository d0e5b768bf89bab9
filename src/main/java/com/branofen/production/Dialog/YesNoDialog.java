/*
 * Shows the layout dialog_yes_no_layout as an untitled AlertDialog with a transparent window
 * background, inside a DialogFragment, and fills in its message and two button labels from the
 * constructor. The texts and listener live only in fields, so onCreate closes any copy the system
 * restores without them. onCreateDialog wires each button to the listener.
 */
package com.branofen.production.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.branofen.production.R;

/**
 * A message with a positive and a negative button. Each button calls its listener method and then
 * closes the dialog; back and outside taps do not close it.
 */
public class YesNoDialog extends DialogFragment {
    /**
     * Set only by the four-argument constructor and kept in neither the fragment's arguments nor
     * its saved state, so a restored instance has them all null.
     */
    String message, positiveText, negativeText;
    private TextView tvMessage;
    private Button btnPositive, btnNegative;
    YesNoDialogListener listener;

    public YesNoDialog(String message, String positiveText, String negativeText, YesNoDialogListener listener) {
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public YesNoDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the texts and listener passed in are gone.
        if (listener == null) {
            // With showsDialog off, the fragment does not call onCreateDialog, which would
            // otherwise set null texts and wire the buttons to a null listener.
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent, because the AlertDialog supplies the container through
        // setView.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_yes_no_layout, null);
        builder.setView(view);
        final Dialog dialog = builder.create();
        // Clears the window's default background so that only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The DialogFragment's cancelable setting covers the back key; the outside-touch rule has
        // to be set on the Dialog itself.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before the dialog installs its content, which
        // AlertDialog does when it is first shown, so this call works here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.tvMessage = view.findViewById(R.id.tvMessage);
        this.btnPositive = view.findViewById(R.id.btnPositive);
        this.btnNegative = view.findViewById(R.id.btnNegative);

        this.tvMessage.setText(message);
        this.btnPositive.setText(positiveText);
        this.btnNegative.setText(negativeText);

        this.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the fragment is still attached.
                listener.onPositive();
                dismiss();
            }
        });
        this.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegative();
                dismiss();
            }
        });
        return dialog;
    }

    public interface YesNoDialogListener {
        void onPositive();
        void onNegative();
    }
}
