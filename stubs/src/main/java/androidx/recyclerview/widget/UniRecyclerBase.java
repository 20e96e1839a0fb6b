// Stands in for the vendor class UniRecyclerBase, which its maker places in androidx.recyclerview.widget
// to reach RecyclerView's package-private members and which no androidx release holds. The served
// RecyclerView does the work; this adds the list's id, its layout pass, the positions it shows and
// the hand-back of item views the pool lets go.
package androidx.recyclerview.widget;

import android.content.Context;

public class UniRecyclerBase extends RecyclerView {
    private final String recyclerId;
    private String pageId;
    private String containerId;
    private IViewAboundListener aboundListener;

    public UniRecyclerBase(Context context, String componentId) {
        super(context);
        recyclerId = componentId;
        // A recycled holder the pool has no room for is dropped for good: its item view goes back
        // to the listener.
        setRecycledViewPool(new RecycledViewPool() {
            @Override
            public void putRecycledView(ViewHolder scrap) {
                boolean full = getRecycledViewCount(scrap.getItemViewType()) >= 5;
                super.putRecycledView(scrap);
                if (full && aboundListener != null && scrap instanceof ICustomItemViewHolder) {
                    aboundListener.onViewAbound((ICustomItemViewHolder) scrap);
                }
            }
        });
    }

    public String getRecyclerId() {
        return recyclerId;
    }

    public void initRecyclerViewBase(String pageId, String containerId, IViewAboundListener listener) {
        this.pageId = pageId;
        this.containerId = containerId;
        this.aboundListener = listener;
    }

    /** A layout pass now, with the current size. */
    @Override
    public void dispatchLayout() {
        super.dispatchLayout();
    }

    /** Whether items were added or removed since the last layout pass. */
    public boolean didStructureChange() {
        return mState.didStructureChange();
    }

    public void smoothScrollBy(int dx, int dy, int duration) {
        smoothScrollBy(dx, dy, null, duration);
    }

    /** Adapter position of the first child shown, or 0. */
    public int getFirstChildPosition() {
        int first = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getChildAdapterPosition(getChildAt(i));
            if (position != NO_POSITION && position < first) {
                first = position;
            }
        }
        return first == Integer.MAX_VALUE ? 0 : first;
    }

    /** Adapter position of the last child shown, or 0. */
    public int getLashChildPosition() {
        int last = 0;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    /** While the list's element tree changes, no layout runs. */
    public void onBatchStart() {
        suppressLayout(true);
    }

    public void onBatchComplete() {
        suppressLayout(false);
    }

    public String getStateInfo() {
        Adapter<?> adapter = getAdapter();
        return "page:" + pageId + ",container:" + containerId + ",items:" + (adapter == null ? 0 : adapter.getItemCount())
                + ",children:" + getChildCount() + ",state:" + getScrollState();
    }
}
