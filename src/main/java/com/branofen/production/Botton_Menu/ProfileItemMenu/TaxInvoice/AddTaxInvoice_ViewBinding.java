/*
 * Connects the three AddTaxInvoice view fields to views found by id in its layout, and releases
 * them again on unbind.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branofen.production.R;

public class AddTaxInvoice_ViewBinding implements Unbinder {
  private AddTaxInvoice target;

  @UiThread
  public AddTaxInvoice_ViewBinding(AddTaxInvoice target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTaxInvoice_ViewBinding(AddTaxInvoice target, View source) {
    this.target = target;

    // Lookups are required: a missing id or a view of another type fails at bind time, not on
    // first use.
    target.layoutOrdinary = Utils.findRequiredViewAsType(source, R.id.layoutOrdinary, "field 'layoutOrdinary'", LinearLayout.class);
    target.layoutCorporation = Utils.findRequiredViewAsType(source, R.id.layoutCorporation, "field 'layoutCorporation'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTaxInvoice target = this.target;
    // A second unbind throws, because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutOrdinary = null;
    target.layoutCorporation = null;
    target.btnBack = null;
  }
}
