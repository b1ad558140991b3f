/*
 * Wires NewNotificationFragment to its inflated layout. The constructor finds seven views by id
 * for the fragment's fields and attaches a debouncing click listener to six rows. Each listener
 * forwards the tapped view to the fragment's single onClick, which branches on its id. Every
 * clickable view is kept in its own field so unbind can detach its listener after nulling the
 * fragment's fields.
 */
package org.sydetix.dao.setting.fragment.notification;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.ui.Components.Switch;

public class NewNotificationFragment_ViewBinding implements Unbinder {
  private NewNotificationFragment target;

  private View viewShake;

  private View viewSenderName;

  private View viewNotificationSound;

  private View viewNotify;

  private View viewSound;

  private View viewVibrate;

  public NewNotificationFragment_ViewBinding(final NewNotificationFragment target, View source) {
    this.target = target;

    View view;
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notify, "field 'switchNotification'", Switch.class);
    target.switchDisplaySenderName = Utils.findRequiredViewAsType(source, R.id.switch_sendername, "field 'switchDisplaySenderName'", Switch.class);
    // The sound row is both a field and a click target, so it is looked up once and then cast;
    // castView throws unless the view is a TextItemCell.
    view = Utils.findRequiredView(source, R.id.tic_notification_sound, "field 'mTicSound' and method 'onClick'");
    target.mTicSound = Utils.castView(view, R.id.tic_notification_sound, "field 'mTicSound'", TextItemCell.class);
    viewNotificationSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the tapped view through lets onClick switch on getId(), so the ids wired here
        // must match the fragment's @OnClick list.
        target.onClick(p0);
      }
    });
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", Switch.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", Switch.class);
    target.switchShake = Utils.findRequiredViewAsType(source, R.id.switch_shake, "field 'switchShake'", Switch.class);
    target.mLayoutSoundDetail = Utils.findRequiredView(source, R.id.layout_notification_sound_detail, "field 'mLayoutSoundDetail'");
    // The remaining rows are click targets only and have no fragment field of their own.
    view = Utils.findRequiredView(source, R.id.lv_notify, "method 'onClick'");
    viewNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sound, "method 'onClick'");
    viewSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_vibrate, "method 'onClick'");
    viewVibrate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sendername, "method 'onClick'");
    viewSenderName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_shake, "method 'onClick'");
    viewShake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewNotificationFragment target = this.target;
    // Guards against a second unbind, which would otherwise call into listener fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first. Handlers that check a switch for null after this skip
    // their view update.
    target.switchNotification = null;
    target.switchDisplaySenderName = null;
    target.mTicSound = null;
    target.switchSound = null;
    target.switchVibrate = null;
    target.switchShake = null;
    target.mLayoutSoundDetail = null;

    // Each listener's anonymous class captures the fragment, so removing them stops the detached
    // views from holding it.
    viewNotificationSound.setOnClickListener(null);
    viewNotificationSound = null;
    viewNotify.setOnClickListener(null);
    viewNotify = null;
    viewSound.setOnClickListener(null);
    viewSound = null;
    viewVibrate.setOnClickListener(null);
    viewVibrate = null;
    viewSenderName.setOnClickListener(null);
    viewSenderName = null;
    viewShake.setOnClickListener(null);
    viewShake = null;
  }
}
