/*
 * Wires ChangePwdActivity's three password fields and its commit button to the views of a layout
 * when the activity calls ButterKnife.bind. bind looks up each id as a required view, casts it
 * into the matching field, and routes button taps through a debouncing listener to onClick. unbind
 * clears only the three fields.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChangePwdActivity$$ViewBinder<T extends com.bradavo.wealth.ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etOldPwd, "field 'mEtOldPwd'");
    target.mEtOldPwd = finder.castView(view, R.id.etOldPwd, "field 'mEtOldPwd'");
    view = finder.findRequiredView(source, R.id.etNewPwd, "field 'mEtNewPwd'");
    target.mEtNewPwd = finder.castView(view, R.id.etNewPwd, "field 'mEtNewPwd'");
    view = finder.findRequiredView(source, R.id.etNewPwdSure, "field 'mEtNewPwdSure'");
    target.mEtNewPwdSure = finder.castView(view, R.id.etNewPwdSure, "field 'mEtNewPwdSure'");
    // The button itself is not stored; only its listener keeps a reference to the target.
    view = finder.findRequiredView(source, R.id.btnCommit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEtOldPwd = null;
    target.mEtNewPwd = null;
    target.mEtNewPwdSure = null;
  }
}
