/*
 * Connects six TaxInvoiceActivity fields to views found by id in its layout: two layouts, three
 * text inputs and a checkbox. It also drops those references again on unbind.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branofen.production.R;

public class TaxInvoiceActivity_ViewBinding implements Unbinder {
  private TaxInvoiceActivity target;

  @UiThread
  public TaxInvoiceActivity_ViewBinding(TaxInvoiceActivity target) {
    // Searches from the window's decor view, so TaxInvoiceActivity must have set its content view
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxInvoiceActivity_ViewBinding(TaxInvoiceActivity target, View source) {
    this.target = target;

    // Required lookups: if the layout lacks any of these ids, or one has a different view type,
    // binding fails at once with an exception that names the field.
    target.layoutCorporation = Utils.findRequiredViewAsType(source, R.id.layoutCorporation, "field 'layoutCorporation'", LinearLayout.class);
    target.layoutOrdinary = Utils.findRequiredViewAsType(source, R.id.layoutOrdinary, "field 'layoutOrdinary'", LinearLayout.class);
    target.etOfficeName = Utils.findRequiredViewAsType(source, R.id.etOfficeName, "field 'etOfficeName'", EditText.class);
    target.etOfficeBranchName = Utils.findRequiredViewAsType(source, R.id.etOfficeBranchName, "field 'etOfficeBranchName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.cbBranch = Utils.findRequiredViewAsType(source, R.id.cbBranch, "field 'cbBranch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxInvoiceActivity target = this.target;
    // Unbinding twice throws; target is nulled before the fields, so the second call sees it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity's views be released even while this binder
    // object is still held.
    target.layoutCorporation = null;
    target.layoutOrdinary = null;
    target.etOfficeName = null;
    target.etOfficeBranchName = null;
    target.etEmail = null;
    target.cbBranch = null;
  }
}
