/*
 * Connects TaxInvoiceDetailActivity's eight view fields to views found by id in its layout: five
 * text views, two buttons and the back layout. It also clears them again on unbind.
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

public class TaxInvoiceDetailActivity_ViewBinding implements Unbinder {
  private TaxInvoiceDetailActivity target;

  @UiThread
  public TaxInvoiceDetailActivity_ViewBinding(TaxInvoiceDetailActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxInvoiceDetailActivity_ViewBinding(TaxInvoiceDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing from the layout, or its view is of another
    // type, binding throws at once with the field name in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tvTel, "field 'tvTel'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvTaxId = Utils.findRequiredViewAsType(source, R.id.tvTaxId, "field 'tvTaxId'", TextView.class);
    target.btnEditTaxInvoice = Utils.findRequiredViewAsType(source, R.id.btnEditTaxInvoice, "field 'btnEditTaxInvoice'", Button.class);
    target.btnChangeTaxInvoice = Utils.findRequiredViewAsType(source, R.id.btnChangeTaxInvoice, "field 'btnChangeTaxInvoice'", Button.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layoutBack, "field 'layoutBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxInvoiceDetailActivity target = this.target;
    // Calling unbind twice throws; target is cleared before the fields, so the repeat is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be released, even if this binder outlives them.
    target.tvName = null;
    target.tvTel = null;
    target.tvAddress = null;
    target.tvEmail = null;
    target.tvTaxId = null;
    target.btnEditTaxInvoice = null;
    target.btnChangeTaxInvoice = null;
    target.layoutBack = null;
  }
}
