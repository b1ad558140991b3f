/*
 * Connects CloseStoreConfirmActivity to its layout: the constructor assigns lvOne, lvTwo and btn
 * from the given view, and the confirm button's debounced clicks call clickClose. unbind clears
 * those fields and detaches the listener, and a second call throws IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class CloseStoreConfirmActivity_ViewBinding implements Unbinder {
  private CloseStoreConfirmActivity target;

  private View viewConfirm;

  public CloseStoreConfirmActivity_ViewBinding(final CloseStoreConfirmActivity target,
      View source) {
    this.target = target;

    View view;
    target.lvOne = Utils.findRequiredViewAsType(source, R.id.lv_one, "field 'lvOne'", LinearLayout.class);
    target.lvTwo = Utils.findRequiredViewAsType(source, R.id.lv_two, "field 'lvTwo'", LinearLayout.class);
    // The confirm button is both a field and a click target, so it is found once, cast for btn and
    // kept in viewConfirm for unbind.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'btn' and method 'clickClose'");
    target.btn = Utils.castView(view, R.id.confirm, "field 'btn'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  public void unbind() {
    CloseStoreConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOne = null;
    target.lvTwo = null;
    target.btn = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
