/*
 * Binds ForgetActivity's code-request label and its phone, code and password fields to the layout,
 * each as a required view cast to the field's type. The label and the commit button both get a
 * debouncing listener that passes the tapped view to onClick(View), which tells them apart by id.
 * unbind clears the four fields only.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ForgetActivity$$ViewBinder<T extends com.bradavo.wealth.ForgetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both stored and clickable, so one lookup serves both the field and the
    // listener; its description names both for ButterKnife's error message.
    view = finder.findRequiredView(source, R.id.tvGetMesCode, "field 'mTvMesCode' and method 'onClick'");
    target.mTvMesCode = finder.<TextView>castView(view, R.id.tvGetMesCode, "field 'mTvMesCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etUserId, "field 'mEtUserId'");
    target.mEtUserId = finder.<EditText>castView(view, R.id.etUserId, "field 'mEtUserId'");
    view = finder.findRequiredView(source, R.id.etMesCode, "field 'mEtMesCode'");
    target.mEtMesCode = finder.<EditText>castView(view, R.id.etMesCode, "field 'mEtMesCode'");
    view = finder.findRequiredView(source, R.id.etPwd, "field 'mEtPwd'");
    target.mEtPwd = finder.<EditText>castView(view, R.id.etPwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.btnCommit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvMesCode = null;
    target.mEtUserId = null;
    target.mEtMesCode = null;
    target.mEtPwd = null;
  }
}
