// Stand-in for DragListView's DragItemAdapter: a RecyclerView adapter over a list that a
// DragListView reorders in place when a row is dragged by its grab handle.
package com.woxthebox.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;
    DragListView dragListView;

    /** Keeps this very list: a drag moves its items. */
    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public abstract long getUniqueItemId(int position);

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.adapter = this;
        holder.position = position;
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        DragItemAdapter<?, ?> adapter;
        int position = -1;

        /**
         * Touching the view with id handleResId starts a drag of this row at once; with
         * dragOnLongPress the real library waits for a long press first, this one does not.
         */
        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View grabView = itemView.findViewById(handleResId);
            if (grabView != null) {
                grabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return adapter != null && adapter.dragListView != null
                                && adapter.dragListView.onGrabTouch(ViewHolder.this.itemView, position, event);
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onItemLongClicked(view);
                }
            });
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
