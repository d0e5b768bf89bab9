/*
 * Shows a picker with two options, a header, an optional description and an optional icon per
 * option, and reports the pick to TwoChoiceDialogListener as 0 or 1. The constructor only stores
 * the values in fields, and onCreateDialog applies them to the inflated views. Each option click
 * calls the listener and then closes the dialog. The cancel button closes the dialog without any
 * listener call, so callers get no callback when the user cancels.
 */
package com.branofen.production.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.branofen.production.R;

public class TwoChoiceDialog extends DialogFragment {
    /**
     * A null title or a null image hides its matching view, so the layout leaves no empty space
     * for it.
     */
    String header, title, choice1Text, choice2Text;
    Drawable imgChoice1, imgChoice2;
    private TextView tvHeader, tvDesc, tvChoice1, tvChoice2;
    private RelativeLayout btnChoice1, btnChoice2;
    private ImageView imvChoice1, imvChoice2;
    private Button  btnCancel;
    TwoChoiceDialogListener listener;
    /**
     * Only stores the values; no view is touched until onCreateDialog runs.
     */
    public TwoChoiceDialog(String _header, String _title, String _choice1Text, String _choice2Text, Drawable _img1, Drawable _img2, TwoChoiceDialogListener listener){
        this.header = _header;
        this.listener = listener;

        this.title = _title;
        this.choice1Text = _choice1Text;
        this.choice2Text = _choice2Text;
        this.imgChoice1 = _img1;
        this.imgChoice2 = _img2;
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public TwoChoiceDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the texts and listener passed in are gone.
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
        View view = inflater.inflate(R.layout.dialog_two_choice_layout, null);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps are ignored, so the dialog ends only through its three
        // buttons.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.tvHeader = view.findViewById(R.id.tvHeader);
        this.tvDesc = view.findViewById(R.id.tvDesc);
        this.tvChoice1 = view.findViewById(R.id.tvChoice1);
        this.tvChoice2 = view.findViewById(R.id.tvChoice2);
        this.btnChoice1 = view.findViewById(R.id.btnChoice1);
        this.btnChoice2 = view.findViewById(R.id.btnChoice2);
        this.btnCancel = view.findViewById(R.id.btnCancel);

        this.imvChoice1 = view.findViewById(R.id.imvChoice1);
        this.imvChoice2 = view.findViewById(R.id.imvChoice2);

        this.tvHeader.setText(header);
        if (this.title == null){
            this.tvDesc.setVisibility(View.GONE);
        } else{
            this.tvDesc.setVisibility(View.VISIBLE);
            this.tvDesc.setText(title);
        }

        // Unlike the description and the icons, the header and choice texts are set even when they
        // are null rather than hidden.
        this.tvChoice1.setText(this.choice1Text);
        this.tvChoice2.setText(this.choice2Text);

        if (this.imgChoice1 == null){
            this.imvChoice1.setVisibility(View.GONE);
        } else {
            this.imvChoice1.setVisibility(View.VISIBLE);
            this.imvChoice1.setImageDrawable(this.imgChoice1);
        }

        if (this.imgChoice2 == null){
            this.imvChoice2.setVisibility(View.GONE);
        } else {
            this.imvChoice2.setVisibility(View.VISIBLE);
            this.imvChoice2.setImageDrawable(this.imgChoice2);
        }

        // The listener runs before dismiss, so it is called while the dialog is still showing.
        this.btnChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectedItem(0); // choice 1
                dismiss();
            }
        });
        this.btnChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectedItem(1); // choice 2
                dismiss();
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
    /**
     * choice is 0 for btnChoice1 and 1 for btnChoice2.
     */
    public interface TwoChoiceDialogListener{
        void onSelectedItem(int choice);
    }
}
