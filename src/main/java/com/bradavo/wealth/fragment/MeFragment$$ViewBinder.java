/*
 * Connects MeFragment to its inflated layout for the ButterKnife library. bind looks up each
 * required view by id, stores eight of them in the fragment's fields, and gives twelve views a
 * debouncing click listener. Each listener forwards to target.onClick, where a switch on the view
 * id picks the action. unbind clears the same eight fields but leaves the listeners on the views.
 * bind must run before the fragment touches any bound field, and unbind after its last use.
 */
package com.bradavo.wealth.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavo.wealth.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings passed to the finder appear in the error that findRequiredView raises
   * when an id is absent from source. A layout lacking any of these ids therefore fails here, at
   * bind time, rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    // castView casts the found view to the declared field type, so a layout that uses a different
    // widget class for this id fails during binding.
    target.mUsername = finder.castView(view, R.id.username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tvLeiji, "field 'mTvLeiji'");
    target.mTvLeiji = finder.castView(view, R.id.tvLeiji, "field 'mTvLeiji'");
    view = finder.findRequiredView(source, R.id.tvKeyong, "field 'mTvKeyong'");
    target.mTvKeyong = finder.castView(view, R.id.tvKeyong, "field 'mTvKeyong'");
    view = finder.findRequiredView(source, R.id.tvDongjie, "field 'mTvDongjie'");
    target.mTvDongjie = finder.castView(view, R.id.tvDongjie, "field 'mTvDongjie'");
    view = finder.findRequiredView(source, R.id.tvLicai, "field 'mTvLicai'");
    target.mTvLicai = finder.castView(view, R.id.tvLicai, "field 'mTvLicai'");
    view = finder.findRequiredView(source, R.id.jieKuan, "field 'mJieKuan'");
    target.mJieKuan = finder.castView(view, R.id.jieKuan, "field 'mJieKuan'");
    // This id carries both a field and a click handler, so the same view is stored first and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.ivHeaderPic, "field 'mIvHeaderPic' and method 'onClick'");
    target.mIvHeaderPic = finder.castView(view, R.id.ivHeaderPic, "field 'mIvHeaderPic'");
    // DebouncingOnClickListener drops clicks that arrive before the re-enable step it posts after
    // each accepted click has run. One quick double tap therefore opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.myMessage, "field 'mMyMessage' and method 'onClick'");
    target.mMyMessage = finder.castView(view, R.id.myMessage, "field 'mMyMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // From here on the views are looked up only to attach the listener; no field keeps them.
    view = finder.findRequiredView(source, R.id.tv1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv4, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv5, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.top_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.caiFu, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.youHui, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.huanKuan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.inviteFriends, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the fields are nulled, so code that still holds the fragment cannot reach the old views
   * through them. The listeners set in bind stay on those views.
   */
  @Override public void unbind(T target) {
    target.mUsername = null;
    target.mTvLeiji = null;
    target.mTvKeyong = null;
    target.mTvDongjie = null;
    target.mTvLicai = null;
    target.mJieKuan = null;
    target.mIvHeaderPic = null;
    target.mMyMessage = null;
  }
}
