/*
 * Wires AddFriendActivity's views to its click handlers and clears them again. The constructor
 * looks up each required view in the source and stores the typed view in the activity field where
 * one exists. It also keeps a private reference and attaches a debouncing click listener that
 * calls the matching handler. unbind uses those private references to detach every listener.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;
  
  /**
   * Each view* field holds a clicked view so unbind can remove its listener after the activity
   * fields are nulled.
   */
  private View viewSearch;
  
  private View viewInvite;
  
  private View viewInviteWx;
  
  private View viewScan;
  
  private View viewContactMatch;
  
  private View viewQrCode;
  
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;
    // The description string is only used in the error raised when the id is absent from the
    // layout.
    View view = Utils.findRequiredView(source, R.id.layout_search, "field 'mLayoutSearch' and method 'clickSearch'");
    // mLayoutSearch is typed View, so no cast is needed, unlike the LinearLayout fields below.
    target.mLayoutSearch = view;
    this.viewSearch = view;
    // Butterknife's debouncing listener suppresses rapid repeat clicks across all bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickSearch(); }
        });
    view = Utils.findRequiredView(source, R.id.layout_invite, "field 'mLayoutInvite' and method 'clickInvite'");
    target.mLayoutInvite = Utils.castView(view, R.id.layout_invite, "field 'mLayoutInvite'", LinearLayout.class);
    this.viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickInvite(); }
        });
    view = Utils.findRequiredView(source, R.id.layout_invite_wx, "field 'mLayoutInviteWX' and method 'clickWx'");
    target.mLayoutInviteWX = Utils.castView(view, R.id.layout_invite_wx, "field 'mLayoutInviteWX'", LinearLayout.class);
    this.viewInviteWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickWx(); }
        });
    view = Utils.findRequiredView(source, R.id.layout_scancode, "field 'mLayoutScan' and method 'clickCode'");
    target.mLayoutScan = Utils.castView(view, R.id.layout_scancode, "field 'mLayoutScan'", LinearLayout.class);
    this.viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickCode(); }
        });
    view = Utils.findRequiredView(source, R.id.layout_invite_match, "field 'mLayoutContactMatch' and method 'clickMatch'");
    target.mLayoutContactMatch = Utils.castView(view, R.id.layout_invite_match, "field 'mLayoutContactMatch'", LinearLayout.class);
    this.viewContactMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickMatch(); }
        });
    // tv_qrCode has only a click handler and no activity field, so only the private reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.tv_qrCode, "method 'clickQrcode'");
    this.viewQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickQrcode(); }
        });
  }
  
  @Override
  public void unbind() {
    AddFriendActivity addFriendActivity = this.target;
    if (addFriendActivity != null) {
      // Clearing target first makes a second unbind call reach the exception below instead of
      // dereferencing the already nulled view fields.
      this.target = null;
      addFriendActivity.mLayoutSearch = null;
      addFriendActivity.mLayoutInvite = null;
      addFriendActivity.mLayoutInviteWX = null;
      addFriendActivity.mLayoutScan = null;
      addFriendActivity.mLayoutContactMatch = null;
      this.viewSearch.setOnClickListener(null);
      this.viewSearch = null;
      this.viewInvite.setOnClickListener(null);
      this.viewInvite = null;
      this.viewInviteWx.setOnClickListener(null);
      this.viewInviteWx = null;
      this.viewScan.setOnClickListener(null);
      this.viewScan = null;
      this.viewContactMatch.setOnClickListener(null);
      this.viewContactMatch = null;
      this.viewQrCode.setOnClickListener(null);
      this.viewQrCode = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
