/*
 * Binds TouZiActivity's four view fields from the inflated layout and sends clicks on three views
 * to its single onClick method, each through a debouncing listener. unbind clears only the fields
 * that bind filled.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavo.wealth.customview.RingTextView;

public class TouZiActivity$$ViewBinder<T extends com.bradavo.wealth.TouZiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and fails with the quoted description if absent, then cast to
   * the field's type. tvRed is both a stored field and a click source, while btnTouzi and
   * btnChongZhi only get listeners and are never stored.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvBuy, "field 'mTvBuy'");
    target.mTvBuy = finder.castView(view, R.id.tvBuy, "field 'mTvBuy'");
    view = finder.findRequiredView(source, R.id.et, "field 'mEt'");
    target.mEt = finder.castView(view, R.id.et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.ringTextView, "field 'mRingTextView'");
    target.mRingTextView = finder.castView(view, R.id.ringTextView, "field 'mRingTextView'");
    view = finder.findRequiredView(source, R.id.tvRed, "field 'mTvRed' and method 'onClick'");
    target.mTvRed = finder.castView(view, R.id.tvRed, "field 'mTvRed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnTouzi, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnChongZhi, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the four fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTvBuy = null;
    target.mEt = null;
    target.mRingTextView = null;
    target.mTvRed = null;
  }
}
