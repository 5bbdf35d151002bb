// Stand-in for androidx LinearLayoutManager: the RecyclerView stand-in lays its items out in one
// vertical column.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
