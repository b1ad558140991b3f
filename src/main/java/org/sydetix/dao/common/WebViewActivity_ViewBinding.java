/*
 * Binds the activity's four view fields to views found by id under the given root, and clears them
 * again on unbind.
 */
package org.sydetix.dao.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity activity;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.activity = target;

    // Each lookup fails with the named field in its message if the view is missing or of another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'mWebView'", WebView.class);
    target.mProgressBar =
        Utils.findRequiredViewAsType(source, R.id.webview_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_webview_error, "field 'mErrorViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    // The activity reference is nulled first, so a second unbind call returns immediately.
    WebViewActivity target = this.activity;
    if (target == null) {
      return;
    }
    this.activity = null;

    target.mToolbar = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mErrorViewStub = null;
  }

}
