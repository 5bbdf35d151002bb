// Stand-in for DragListView: a vertical, scrollable list (the RecyclerView stand-in) whose rows are
// dragged by their grab handle; on release the row's item moves within the adapter's own list to
// the row it was dropped over, and the list is redrawn.
package com.woxthebox.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DragListView extends FrameLayout {

    private final RecyclerView recyclerView;
    private DragItemAdapter<?, ?> adapter;
    private boolean canDragHorizontally = true;
    private View dragView;
    private int dragFrom = -1;
    private float downRawX;
    private float downRawY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        if (this.adapter != null) {
            this.adapter.dragListView = null;
        }
        this.adapter = adapter;
        adapter.dragListView = this;
        recyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    /** Touch events of the grab handle of the row itemView, showing the item at position. */
    boolean onGrabTouch(View itemView, int position, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragView = itemView;
                dragFrom = position;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Keep the scrolling list from taking over the gesture.
                itemView.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView == null) {
                    return false;
                }
                dragView.setTranslationY(event.getRawY() - downRawY);
                if (canDragHorizontally) {
                    dragView.setTranslationX(event.getRawX() - downRawX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView == null) {
                    return false;
                }
                drop(event.getRawY() - downRawY);
                return true;
            default:
                return dragView != null;
        }
    }

    /** Moves the dragged item to the row under the dragged row's centre, then redraws. */
    private void drop(float dy) {
        View view = dragView;
        int from = dragFrom;
        dragView = null;
        dragFrom = -1;
        view.setTranslationX(0);
        view.setTranslationY(0);
        ViewGroup rows = (ViewGroup) view.getParent();
        if (rows == null || view.getHeight() == 0 || from < 0) {
            return;
        }
        float centre = view.getTop() + view.getHeight() / 2f + dy;
        int to = rows.getChildCount() - 1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (centre < rows.getChildAt(i).getBottom()) {
                to = i;
                break;
            }
        }
        if (to != from && adapter != null && adapter.mItemList != null) {
            move(adapter.mItemList, from, to);
            adapter.notifyDataSetChanged();
        }
    }

    private static <T> void move(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
