/*
 * Binds ChongZhiActivity's ring display and amount field to their layout views and routes taps on
 * the button through a debouncing listener to onClick. Each id is looked up as a required view and
 * cast to the field's type. unbind clears the two fields but leaves the listener in place.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavo.wealth.customview.RingTextView;

public class ChongZhiActivity$$ViewBinder<T extends com.bradavo.wealth.ChongZhiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ringTextView, "field 'mRingTextView'");
    target.mRingTextView = finder.<RingTextView>castView(view, R.id.ringTextView, "field 'mRingTextView'");
    view = finder.findRequiredView(source, R.id.et, "field 'mEt'");
    target.mEt = finder.<EditText>castView(view, R.id.et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRingTextView = null;
    target.mEt = null;
  }
}
