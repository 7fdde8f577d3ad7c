/*
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: the column
 * (span) count that the RecyclerView stand-in gives its grid.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // No check that the span count is at least 1, unlike the support library, which throws.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
