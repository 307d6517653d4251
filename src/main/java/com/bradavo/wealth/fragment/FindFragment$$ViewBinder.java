/*
 * Wires FindFragment's two bound views: bind finds the refresh container and the list by id in the
 * source and casts them into the target's fields, and unbind nulls both fields so the fragment
 * holds no views after teardown.
 */
package com.bradavo.wealth.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bradavo.wealth.R;

public class FindFragment$$ViewBinder<T extends com.bradavo.wealth.fragment.FindFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.refreshView, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    target.mRefreshView = null;
    target.mListview = null;
  }
}
