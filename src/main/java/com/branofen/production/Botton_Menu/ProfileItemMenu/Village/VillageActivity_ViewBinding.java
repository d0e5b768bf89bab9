/*
 * Looks up the RecyclerView rv and the ImageView imgHome of a VillageActivity by id and stores
 * them in its fields, then sets both fields back to null on unbind.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.Village;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branofen.production.R;

public class VillageActivity_ViewBinding implements Unbinder {
  private VillageActivity target;

  @UiThread
  public VillageActivity_ViewBinding(VillageActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VillageActivity_ViewBinding(VillageActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VillageActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.imgHome = null;
  }
}
