/*
 * Builds the second page of the group product detail. It is a ListView created in code, with a
 * non-selectable footer for the load status and an adapter that shows one square image per URL.
 * setData feeds the detail's imageList into the adapter, setLoadStatus toggles the footer text,
 * and release empties the adapter. getView always returns the same ListView.
 */
package com.lordadex.android.template.groupon.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.test.BeanGroupDetail;

/**
 * 拼团商品详情的第二页：图文详情（拼团的图片一张一行），列表底部显示加载状态
 */
public class PayState extends PageItem {

    /**
     * 已加载全部
     */
    public static final int STATUS_LOAD_ALL = 3;

    private final ListView listView;
    private final TextView statusText;
    private final SimpleListAdapter<String> adapter;

    public PayState(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        // The id is set so Android can save and restore the list's view state, which it does only
        // for views with an id.
        listView.setId(R.id.grouponDetailLV);
        listView.setDivider(null);
        View footer = LayoutInflater.from(activity).inflate(R.layout.groupon_detail_images_footer, listView, false);
        statusText = (TextView) footer.findViewById(R.id.loadStatusTV);
        // The footer is added before setAdapter, which older platforms require. The false flag
        // makes the footer not selectable or clickable.
        listView.addFooterView(footer, null, false);
        adapter = new SimpleListAdapter<String>(activity, R.layout.item_product_detail_image) {
            @Override
            protected void convert(ViewHolder holder, String url) {
                SimpleDraweeView imageView = holder.getView(R.id.detailImageDV);
                // An aspect ratio of 1 makes every image as tall as it is wide, whatever the
                // picture's own size.
                imageView.setAspectRatio(1f);
                ImageLoadUtils.loadImage(imageView, url);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return listView;
    }

    public void setData(BeanGroupDetail bean) {
        // A null bean or null data keeps the images already shown.
        if (bean != null && bean.data != null) {
            adapter.setData(bean.data.imageList);
        }
    }

    /**
     * STATUS_LOAD_ALL 显示"已经到底了"，其它不显示
     */
    public void setLoadStatus(int status) {
        // Only STATUS_LOAD_ALL (3) shows the text; any other value, such as 0 or 1, hides it and
        // frees its space.
        statusText.setVisibility(status == STATUS_LOAD_ALL ? View.VISIBLE : View.GONE);
    }

    public void release() {
        adapter.clear();
    }
}
