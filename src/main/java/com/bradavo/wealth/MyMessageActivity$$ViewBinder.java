/*
 * Wires MyMessageActivity's view fields and click handlers to its inflated layout. bind looks up
 * each view by resource id in source through the Finder and casts it into the matching field of
 * target. For the allTag, allDelete and top_tvRight views it also installs a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the same seven fields so
 * the activity no longer holds the views; it removes no listeners.
 */
package com.bradavo.wealth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavo.wealth.customview.PullToRefreshView;

public class MyMessageActivity$$ViewBinder<T extends MyMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_right, "field 'mTopRight'");
    target.mTopRight = finder.castView(view, R.id.top_right, "field 'mTopRight'");
    // findRequiredView fails with this description if the id is absent from source; the text names
    // both the field and the onClick method that depend on the view.
    view = finder.findRequiredView(source, R.id.allTag, "field 'mAllTag' and method 'onClick'");
    target.mAllTag = finder.castView(view, R.id.allTag, "field 'mAllTag'");
    // Debouncing drops a click that arrives right after another one, so a rapid double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_bottom, "field 'mLiBottom'");
    target.mLiBottom = finder.castView(view, R.id.li_bottom, "field 'mLiBottom'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.refreshView, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.allDelete, "field 'mAllDelete' and method 'onClick'");
    target.mAllDelete = finder.castView(view, R.id.allDelete, "field 'mAllDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.top_tvRight, "field 'mTopTvRight' and method 'onClick'");
    target.mTopTvRight = finder.castView(view, R.id.top_tvRight, "field 'mTopTvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTopRight = null;
    target.mAllTag = null;
    target.mLiBottom = null;
    target.mRefreshView = null;
    target.mAllDelete = null;
    target.mListview = null;
    target.mTopTvRight = null;
  }
}
