/*
 * Backs a drag-to-reorder list of songs, where each row is a Pair of a long id and a SAKET_Songs
 * shown by its title. The constructor hands the list to DragItemAdapter through setItemList. The
 * base class then drives dragging through the grab handle id and long-press flag that each
 * ViewHolder passes to its super constructor, and through the per-row id from getUniqueItemId.
 */
package saket.bjg.supersoundeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.SAKET_Help;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

public class SAKET_ItemAdapter extends DragItemAdapter<Pair<Long, SAKET_Songs>, SAKET_ItemAdapter.ViewHolder> {

    Context mContext;
    ArrayList<Pair<Long, SAKET_Songs>> songs;
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public SAKET_ItemAdapter(ArrayList<Pair<Long, SAKET_Songs>> songs, int layoutId, int grabHandleId,
                             boolean dragOnLongPress, Context mContext) {
        this.mLayoutId = layoutId;
        this.mGrabHandleId = grabHandleId;
        this.mDragOnLongPress = dragOnLongPress;
        this.songs = songs;
        this.mContext = mContext;
        // Done in the constructor so the base class has its item list before any row is counted or
        // bound.
        setItemList(songs);
    }

    @Override
    public SAKET_ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SAKET_ItemAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The title comes from songs, while the tag and id come from mItemList, so both must
        // hold the same items in the same order.
        String text = songs.get(position).second.getTitle();
        holder.listtext.setText(text);
        // The Pair rides on the row view as its tag, so code holding only the view can get the
        // song and its id back.
        holder.itemView.setTag(mItemList.get(position));
    }

    @Override
    public long getUniqueItemId(int position) {
        // The Pair's first value identifies a row while it is dragged, so each song needs its own
        // id.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView listtext;
        ImageView drag;
        LinearLayout mainLay;

        ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            listtext = itemView.findViewById(R.id.listtext);
            drag = itemView.findViewById(R.id.drag);
            mainLay = itemView.findViewById(R.id.mainLay);
            SAKET_Help.setSize(drag, 160, 150, false);
            listtext.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long press, so it is not also handled as a plain click.
            return true;
        }
    }
}
