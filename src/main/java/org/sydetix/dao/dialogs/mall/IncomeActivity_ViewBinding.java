/*
 * Binds IncomeActivity's seven TextViews and attaches a debouncing click listener to five views:
 * the four period labels and the order row. Each listener passes the tapped view to
 * target.onClick, which picks the behavior by id. Each period label is looked up once, cast to
 * TextView for the activity field and also kept here as a View. unbind nulls the activity's
 * fields, detaches every listener and drops its own references, and a second call throws
 * IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class IncomeActivity_ViewBinding implements Unbinder {
  private IncomeActivity target;

  /**
   * These View references exist so unbind can remove the click listeners it set.
   */
  private View viewToday;

  private View viewYesterday;

  private View viewWeek;

  private View viewMonth;

  /**
   * The order row has no activity field, so this is the only reference to it that is kept.
   */
  private View viewIncomeOrder;

  public IncomeActivity_ViewBinding(final IncomeActivity target, View source) {
    this.target = target;

    View view;
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'mTotal'", TextView.class);
    target.mCurrent = Utils.findRequiredViewAsType(source, R.id.tv_income_curr, "field 'mCurrent'", TextView.class);
    target.mTimes = Utils.findRequiredViewAsType(source, R.id.tv_income_times, "field 'mTimes'", TextView.class);
    // The description text names both the field and the method that need this id, and ButterKnife
    // puts it in the exception thrown when the view is missing from source.
    view = Utils.findRequiredView(source, R.id.tv_income_today, "field 'mToday' and method 'onClick'");
    // The same view found above is cast here, so the field and the click listener always refer to
    // one view.
    target.mToday = Utils.castView(view, R.id.tv_income_today, "field 'mToday'", TextView.class);
    viewToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is forwarded because onClick dispatches on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_income_yesterday, "field 'mYesterday' and method 'onClick'");
    target.mYesterday = Utils.castView(view, R.id.tv_income_yesterday, "field 'mYesterday'", TextView.class);
    viewYesterday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_income_week, "field 'mWeek' and method 'onClick'");
    target.mWeek = Utils.castView(view, R.id.tv_income_week, "field 'mWeek'", TextView.class);
    viewWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_income_month, "field 'mMonth' and method 'onClick'");
    target.mMonth = Utils.castView(view, R.id.tv_income_month, "field 'mMonth'", TextView.class);
    viewMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The order row is bound for its click only, so no cast and no field assignment are needed.
    view = Utils.findRequiredView(source, R.id.layout_income_order, "method 'onClick'");
    viewIncomeOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IncomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the check above instead of clearing fields
    // twice.
    this.target = null;

    target.mTotal = null;
    target.mCurrent = null;
    target.mTimes = null;
    target.mToday = null;
    target.mYesterday = null;
    target.mWeek = null;
    target.mMonth = null;

    // Each listener is removed before its reference is dropped, so none of the views keeps a
    // handle on the activity.
    viewToday.setOnClickListener(null);
    viewToday = null;
    viewYesterday.setOnClickListener(null);
    viewYesterday = null;
    viewWeek.setOnClickListener(null);
    viewWeek = null;
    viewMonth.setOnClickListener(null);
    viewMonth = null;
    viewIncomeOrder.setOnClickListener(null);
    viewIncomeOrder = null;
  }
}
