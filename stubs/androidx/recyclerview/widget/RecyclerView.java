// Stand-in for androidx RecyclerView: a vertical ScrollView holding one view per adapter item (in
// rows of spanCount equal cells under a GridLayoutManager). Nothing is recycled: the views are
// created and bound afresh whenever the adapter, the layout manager or the data changes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike androidx RecyclerView, which is a ViewGroup that recycles holders, this is a ScrollView
 * that creates and binds a new holder for every item on each rebuild.
 */
public class RecyclerView extends ScrollView {

    private final LinearLayout content;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    /** Like the real view, nothing shows until both an adapter and a layout manager are set. */
    void rebuild() {
        content.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager instanceof GridLayoutManager
                ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
        fill(adapter, span);
    }

    private <VH extends ViewHolder> void fill(Adapter<VH> adapter, int span) {
        int count = adapter.getItemCount();
        LinearLayout row = null;
        for (int position = 0; position < count; position++) {
            ViewGroup parent = content;
            if (span > 1) {
                if (position % span == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setWeightSum(span);
                    content.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                parent = row;
            }
            // Every holder is created with view type 0, whereas the real view asks the adapter's
            // getItemViewType, which this stub's Adapter lacks.
            VH holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            View item = holder.itemView;
            if (span > 1) {
                parent.addView(item, cellParams(item.getLayoutParams()));
            } else {
                parent.addView(item);
            }
        }
    }

    /** A grid cell takes an equal share of its row's width, keeping its height and margins. */
    private static LinearLayout.LayoutParams cellParams(ViewGroup.LayoutParams lp) {
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, height, 1f);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            cell.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        return cell;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Redraws every item of the view showing this adapter. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // This rebuilds every view at once, whereas the real method only requests a later
                // layout pass.
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
