/*
 * ButterKnife binder for RegistActivity. bind finds each required view in source by id, casts it
 * into the matching activity field, and attaches debouncing click listeners that pass the clicked
 * view to target.onClick for the verification-code text, the register button and the login button.
 * If a required view is missing, the lookup fails and the description string names the field or
 * method that needed it. unbind sets the six view fields back to null but leaves the click
 * listeners on the views.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserId, "field 'mEtUserId'");
    target.mEtUserId = finder.castView(view, R.id.etUserId, "field 'mEtUserId'");
    view = finder.findRequiredView(source, R.id.etPwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.etPwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.etVerification, "field 'mEtVerification'");
    target.mEtVerification = finder.castView(view, R.id.etVerification, "field 'mEtVerification'");
    view = finder.findRequiredView(source, R.id.etYaoqing, "field 'mEtYaoqing'");
    target.mEtYaoqing = finder.castView(view, R.id.etYaoqing, "field 'mEtYaoqing'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkBox, "field 'mCheckBox'");
    // One lookup serves both the field and the click listener, so its description names both.
    view = finder.findRequiredView(source, R.id.tvGetVerificationCode, "field 'mTvGetVerificationCode' and method 'onClick'");
    target.mTvGetVerificationCode = finder.castView(view, R.id.tvGetVerificationCode, "field 'mTvGetVerificationCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The register and login buttons are not kept in fields; only their click listeners are set.
    view = finder.findRequiredView(source, R.id.btnRigest, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the fields bound above; the two buttons had no fields to clear.
   */
  @Override public void unbind(T target) {
    target.mEtUserId = null;
    target.mEtPwd = null;
    target.mEtVerification = null;
    target.mEtYaoqing = null;
    target.mCheckBox = null;
    target.mTvGetVerificationCode = null;
  }
}
