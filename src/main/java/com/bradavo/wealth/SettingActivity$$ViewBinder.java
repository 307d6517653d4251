/*
 * Wires SettingActivity's views for ButterKnife. bind finds each required id in the source and
 * stores three of them in the target's fields. It also sets debouncing click listeners on seven
 * views that all forward to target.onClick, which then tells the views apart by id. unbind clears
 * only the three fields; the listeners stay attached to the views.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout. This
    // view is both stored in a field and clicked.
    view = finder.findRequiredView(source, R.id.tvRenzheng, "field 'mTvRenzheng' and method 'onClick'");
    target.mTvRenzheng = finder.castView(view, R.id.tvRenzheng, "field 'mTvRenzheng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clean, "field 'mClean'");
    target.mClean = finder.castView(view, R.id.clean, "field 'mClean'");
    view = finder.findRequiredView(source, R.id.ivHeaderPic, "field 'mIvHeaderPic'");
    target.mIvHeaderPic = finder.castView(view, R.id.ivHeaderPic, "field 'mIvHeaderPic'");
    // The ids from here on only get a click listener and are not kept in fields.
    view = finder.findRequiredView(source, R.id.changePwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flClean, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flJiance, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnOutLogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the stored fields so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvRenzheng = null;
    target.mClean = null;
    target.mIvHeaderPic = null;
  }
}
