package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

/**
 * Created by ButterKnife.bind() in initView(), so emptyView is set before onLoaded() reads it.
 */
public class BlackListFragment_ViewBinding implements Unbinder {
  private BlackListFragment target;

  public BlackListFragment_ViewBinding(BlackListFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.a(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
  }
}
