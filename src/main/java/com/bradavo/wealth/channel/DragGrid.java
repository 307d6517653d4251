/*
 * Lets the user reorder channel cells in edit mode. A long press lifts the cell with elevation and
 * scale, the cell follows the finger by translation, and on release the DragAdapter moves the item
 * to the cell under the finger. The long-press listener starts a drag and onTouchEvent handles the
 * moves and the end; both share mDragView and mDragPosition. The adapter must be a DragAdapter.
 */
package com.bradavo.wealth.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 频道格子：编辑状态下长按一个频道（第一个除外）把它拿起来跟着手指走，松手落在哪个格子上，
 * 就通过 DragAdapter 移到那个位置；落在第一个格子或格子外面则不动。
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {
    private View mDragView;
    private int mDragPosition;
    private float mDownX, mDownY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unhandled, so no drag starts outside edit mode or
        // on the first cell.
        if (!((DragAdapter) getAdapter()).isEditble || position == 0) {
            return false;
        }
        mDragView = view;
        mDragPosition = position;
        view.setTranslationZ(8 * getResources().getDisplayMetrics().density);
        view.setScaleX(1.1f);
        view.setScaleY(1.1f);
        // Stops a scrolling parent from taking over the gesture while the cell follows the finger.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is recorded before any drag exists, because the long press fires later in
        // the same gesture; translations are measured from this point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // With no drag active the grid behaves as normal, including scrolling and item clicks.
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mDragView.setTranslationX(ev.getX() - mDownX);
            mDragView.setTranslationY(ev.getY() - mDownY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            mDragView.setTranslationZ(0);
            mDragView.setScaleX(1);
            mDragView.setScaleY(1);
            // Cleared before the drop check, so the drag ends on cancel and on a drop outside any
            // cell alike.
            mDragView = null;
            // pointToPosition returns INVALID_POSITION (-1) outside any cell; the check to > 0
            // rejects that value and cell 0.
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (ev.getAction() == MotionEvent.ACTION_UP && to > 0 && to != mDragPosition) {
                ((DragAdapter) getAdapter()).exchange(mDragPosition, to);
            }
        }
        // While a drag is active every event is consumed, so the grid does not scroll.
        return true;
    }
}
