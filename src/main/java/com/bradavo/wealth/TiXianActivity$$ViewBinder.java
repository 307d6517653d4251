/*
 * Binds TiXianActivity's three view fields to their layout ids for ButterKnife and sends button
 * clicks to the activity's onClick() through a debouncing listener. unbind clears the same fields.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavo.wealth.customview.RingTextView;

public class TiXianActivity$$ViewBinder<T extends TiXianActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when the id is missing from the layout, so
   * each of the three ids must exist.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ringTextView, "field 'mRingTextView'");
    target.mRingTextView = finder.castView(view, R.id.ringTextView, "field 'mRingTextView'");
    view = finder.findRequiredView(source, R.id.et, "field 'mEt'");
    target.mEt = finder.castView(view, R.id.et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.btn, "field 'mBtn' and method 'onClick'");
    target.mBtn = finder.castView(view, R.id.btn, "field 'mBtn'");
    // DebouncingOnClickListener drops clicks that arrive right after an earlier one, so a quick
    // double tap reaches onClick() only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Clearing the fields stops the target from holding on to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRingTextView = null;
    target.mEt = null;
    target.mBtn = null;
  }
}
