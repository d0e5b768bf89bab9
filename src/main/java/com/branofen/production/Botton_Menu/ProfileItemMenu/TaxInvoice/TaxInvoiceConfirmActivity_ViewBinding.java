/*
 * Connects six TaxInvoiceConfirmActivity fields to views found by id in its layout: four text
 * views, the submit button and the back layout. It also clears them on unbind.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branofen.production.R;

public class TaxInvoiceConfirmActivity_ViewBinding implements Unbinder {
  private TaxInvoiceConfirmActivity target;

  @UiThread
  public TaxInvoiceConfirmActivity_ViewBinding(TaxInvoiceConfirmActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxInvoiceConfirmActivity_ViewBinding(TaxInvoiceConfirmActivity target, View source) {
    this.target = target;

    // Required lookups: a missing id or a mismatched view type throws at bind time, and the
    // message names the field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tvTel, "field 'tvTel'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layoutBack, "field 'layoutBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxInvoiceConfirmActivity target = this.target;
    // A second unbind throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views while the activity object may still exist.
    target.tvName = null;
    target.tvTel = null;
    target.tvAddress = null;
    target.tvEmail = null;
    target.btnSubmit = null;
    target.layoutBack = null;
  }
}
