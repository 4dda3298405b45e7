/*
 * Hands PullToNextLayout its pages in list order: getCount gives the page total and getView
 * returns each item's ready-made view.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;

import java.util.List;

/**
 * PullToNextLayout 的页面适配器：按顺序给出每一页的视图
 */
public class NextPageAdapter {

    private final List<? extends PageItem> items;

    /**
     * @param context 页面所在的界面（各页已用它创建）
     * @param items   从上到下的各页
     */
    public NextPageAdapter(Context context, List<? extends PageItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public View getView(int position) {
        // Reads the list directly, so the position must lie in 0..getCount()-1, and with a null
        // list no position is valid.
        return items.get(position).getView();
    }
}
