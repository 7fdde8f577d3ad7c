/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: a single
 * column in the RecyclerView stand-in.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
