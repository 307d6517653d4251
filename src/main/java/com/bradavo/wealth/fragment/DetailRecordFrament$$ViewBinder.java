/*
 * Binds DetailRecordFrament's mListView to the view with id R.id.listview found in the given
 * source. It fails with the field name in the message when that view is absent, and unbind clears
 * the field.
 */
package com.bradavo.wealth.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bradavo.wealth.R;

public class DetailRecordFrament$$ViewBinder<T extends DetailRecordFrament> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
