/*
 * Gives a RecyclerView a vertical LinearLayoutManager built from the view's own context, then
 * attaches the adapter; the raw Adapter type accepts any adapter.
 */
package recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的常用设置
 */
public class RecyclerViewHelper {

    /**
     * 竖向列表：设上LinearLayoutManager和adapter
     */
    @SuppressWarnings("rawtypes")
    public static void setup(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }
}
