/*
 * Connects ChatRecordSearchActivity to its inflated layout. The constructor looks up each
 * annotated view by id, casts it to its field's type and assigns it. It also attaches debounced
 * click listeners: the cancel and delete views go to onClickEvent, and the seven shortcut views go
 * to onClick. Views that only receive a listener are still kept in fields so unbind can detach it.
 * unbind clears every bound field and listener in one pass and works once; target is the state
 * that marks the binding as live.
 */
package org.sydetix.business.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatRecordSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null means the bindings are gone, so a second unbind throws.
   */
  private ChatRecordSearchActivity target;

  /**
   * This field and the view fields below hold views that received a click listener, kept only so
   * unbind can remove it.
   */
  private View delIconView;

  private View cancelView;

  private View groupMemberView;

  private View file1View;

  private View file2View;

  private View dateView;

  private View searchImageView;

  private View redPacketView;

  private View linkView;

  public ChatRecordSearchActivity_ViewBinding(ChatRecordSearchActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the listener is set on the
    // view just looked up before the next lookup replaces it.
    View view;
    // findRequiredView throws with the given description if the layout lacks the id, so every id
    // used here must exist in activity_search.
    target.mSearchBar = Utils.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);
    // castView checks the widget type apart from the lookup, so a wrong type fails with a message
    // naming the field.
    view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'onClickEvent'");
    target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
    delIconView = view;
    // DebouncingOnClickListener ignores a click that follows another before it re-enables itself
    // on the main thread, so a quick double tap calls onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'onClickEvent'");
    target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
    target.searchKeyView = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'searchKeyView'", TextView.class);
    target.navView = Utils.findRequiredView(source, R.id.search_nav, "field 'navView'");
    target.titleKeyText = Utils.findRequiredViewAsType(source, R.id.tv_title_key, "field 'titleKeyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_group_member, "field 'groupMemberText' and method 'onClick'");
    target.groupMemberText = Utils.castView(view, R.id.search_group_member, "field 'groupMemberText'", TextView.class);
    groupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_file1, "field 'fileText1' and method 'onClick'");
    target.fileText1 = Utils.castView(view, R.id.search_file1, "field 'fileText1'", TextView.class);
    file1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_file2, "field 'fileText2' and method 'onClick'");
    target.fileText2 = Utils.castView(view, R.id.search_file2, "field 'fileText2'", TextView.class);
    file2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.placeholderView = Utils.findRequiredViewAsType(source, R.id.placeholder_view, "field 'placeholderView'", TextView.class);
    // The activity has no field for search_date, search_image, search_red_packet or search_link;
    // only their click handler is wired.
    view = Utils.findRequiredView(source, R.id.search_date, "method 'onClick'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_image, "method 'onClick'");
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_red_packet, "method 'onClick'");
    redPacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_link, "method 'onClick'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatRecordSearchActivity target = this.target;
    // A second call fails at once instead of clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding layout views after unbinding.
    target.mSearchBar = null;
    target.mEtInput = null;
    target.mDelIcon = null;
    target.mCancel = null;
    target.empty = null;
    target.searchKeyView = null;
    target.navView = null;
    target.titleKeyText = null;
    target.groupMemberText = null;
    target.fileText1 = null;
    target.fileText2 = null;
    target.placeholderView = null;

    // Each listener is removed before its reference is dropped, since each listener captures
    // target.
    delIconView.setOnClickListener(null);
    delIconView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    groupMemberView.setOnClickListener(null);
    groupMemberView = null;
    file1View.setOnClickListener(null);
    file1View = null;
    file2View.setOnClickListener(null);
    file2View = null;
    dateView.setOnClickListener(null);
    dateView = null;
    searchImageView.setOnClickListener(null);
    searchImageView = null;
    redPacketView.setOnClickListener(null);
    redPacketView = null;
    linkView.setOnClickListener(null);
    linkView = null;
  }
}
