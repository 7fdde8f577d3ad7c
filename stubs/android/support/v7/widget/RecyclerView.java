/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView. It keeps the
 * signatures that the app calls and runs the grid on the platform's GridView: the layout manager
 * sets the column count, view holders are reused through the list's recycled views, item
 * decorations pad each cell, and clicks and long-press context menus reach the holders' own
 * listeners.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    public static final int NO_POSITION = -1;

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, whereas the real RecyclerView keeps the flag and uses it to skip a
     * full layout when adapter changes do not alter its size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1);
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                ViewHolder holder;
                if (cell == null) {
                    // This stub always passes view type 0, whereas the real RecyclerView passes
                    // the adapter's getItemViewType result for the position.
                    holder = adapter.onCreateViewHolder(parent, 0);
                    cell = new FrameLayout(parent.getContext());
                    cell.setTag(holder);
                    cell.addView(holder.itemView);
                } else {
                    holder = (ViewHolder) cell.getTag();
                }
                holder.position = position;
                Rect offsets = new Rect();
                Rect total = new Rect();
                for (ItemDecoration decoration : decorations) {
                    offsets.setEmpty();
                    decoration.getItemOffsets(offsets, holder.itemView, RecyclerView.this, state);
                    total.left += offsets.left;
                    total.top += offsets.top;
                    total.right += offsets.right;
                    total.bottom += offsets.bottom;
                }
                // This stub turns the summed offsets into padding on a wrapping FrameLayout,
                // whereas the real RecyclerView leaves the item view unwrapped and adds the
                // offsets around it during layout.
                cell.setPadding(total.left, total.top, total.right, total.bottom);
                adapter.onBindViewHolder(holder, position);
                return cell;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }
}
