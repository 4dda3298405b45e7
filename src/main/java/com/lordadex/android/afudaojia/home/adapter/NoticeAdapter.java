/*
 * Joins the tab names of the notice floor's sub-items into one line, with four spaces between
 * names, and shows it in the notice text view.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.text.TextUtils;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;

/**
 * 首页楼层：公告（styleCode为notice），各条公告的名称连成一行
 */
public class NoticeAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "notice";

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_notice;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        StringBuilder notices = new StringBuilder();
        if (homeItem.list != null) {
            for (AffoBeanHome.HomeSubitem subitem : homeItem.list) {
                // Null entries and empty names are skipped, so they add no stray separators.
                if (subitem == null || TextUtils.isEmpty(subitem.tabName)) {
                    continue;
                }
                // The separator goes only between names: ["A", "", "B"] becomes "A    B".
                if (notices.length() > 0) {
                    notices.append("    ");
                }
                notices.append(subitem.tabName);
            }
        }
        // With no list or no names, the text is set to an empty string, which clears text left
        // over from a reused holder.
        holder.setText(R.id.noticeTV, notices.toString());
    }
}
