/*
 * Builds the first page of the product detail from one inflated layout: a swipeable image pager
 * with a position counter, text rows that hide when empty, and a link that asks the listener to
 * move to the next page. setData pushes a detail into the pager and the rows and resets to the
 * first image. release drops the listener and empties the pager. The pager's adapter rebuilds
 * every page on each change, so replacing the image list never leaves old pages on screen.
 */
package com.dranerel.distribution.product.view;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 分销商品详情的第一页：商品图（可左右翻）、标题、卖点、价格、佣金和发货信息；底部“上拉查看图文详情”
 * 点击时通知HeaderRefreshListener翻到图文详情页
 */
public class ProductDetailHeaderView extends PageItem {

    private final View rootView;
    private final ViewPager imagePager;
    private final TextView imageIndexView;
    /**
     * Holds its own copy of the image URLs; setImages replaces the contents rather than keeping
     * the caller's list.
     */
    private final ImagePagerAdapter imageAdapter = new ImagePagerAdapter();
    private HeaderRefreshListener refreshListener;

    /**
     * 要看下一页（图文详情）
     */
    public interface HeaderRefreshListener {
        void onRefresh();
    }

    public ProductDetailHeaderView(Activity activity, HeaderRefreshListener listener) {
        super(activity);
        this.refreshListener = listener;
        rootView = LayoutInflater.from(activity).inflate(R.layout.dist_product_detail_header, null);
        imagePager = (ViewPager) rootView.findViewById(R.id.imagesVP);
        imageIndexView = (TextView) rootView.findViewById(R.id.imageIndexTV);
        imagePager.setAdapter(imageAdapter);
        // Keeps the counter in step with swipes.
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showImageIndex(position);
            }
        });
        rootView.findViewById(R.id.moreDetailTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setData(DistBeanProductDetail detail) {
        if (detail == null || detail.data == null) {
            return;
        }
        DistBeanProductDetail.ProductDetail data = detail.data;
        imageAdapter.setImages(data.imageList);
        imagePager.setCurrentItem(0, false);
        // Updates the counter directly, because setCurrentItem may not report a page change when
        // the pager is already on page 0.
        showImageIndex(0);

        setText(R.id.productTitleTV, data.itemTitle);
        setText(R.id.sellingPointTV, data.sellingPoint);
        // Converting through String.valueOf builds the BigDecimal from the value's printed text,
        // so a double such as 19.9 stays 19.9 rather than becoming its exact binary expansion.
        setText(R.id.salePriceTV, MoneyUtils.format(new BigDecimal(String.valueOf(data.salePrice))));
        // setText returns the view so the market price can be struck through; OR-ing the flag
        // keeps the paint's other flags.
        TextView marketPriceView = setText(R.id.marketPriceTV, MoneyUtils.format(new BigDecimal(String.valueOf(data.marketPrice))));
        marketPriceView.setPaintFlags(marketPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        setText(R.id.rebateTV, context.getString(R.string.dist_product_detail_rebate,
                MoneyUtils.format(new BigDecimal(String.valueOf(data.rebateMoney)))));
        setText(R.id.warehouseTV, data.warehouseName);
        setText(R.id.deliveryTV, data.deliveryTime);
        setText(R.id.taxTV, data.taxdesc);
    }

    /**
     * 文字为空时整行隐藏
     */
    private TextView setText(int id, String text) {
        TextView view = (TextView) rootView.findViewById(id);
        view.setText(text);
        // GONE rather than INVISIBLE, so an empty row takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private void showImageIndex(int position) {
        int count = imageAdapter.getCount();
        // Hidden for zero or one image; e.g. with 3 images on position 1, the text reads 2/3.
        imageIndexView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        imageIndexView.setText((position + 1) + "/" + count);
    }

    /**
     * 页面关闭时：去掉监听和图片
     */
    public void release() {
        refreshListener = null;
        // Clearing and notifying makes the pager remove its pages, since getItemPosition reports
        // every page as gone.
        imageAdapter.setImages(null);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private final List<String> images = new ArrayList<>();

        void setImages(List<String> list) {
            images.clear();
            if (list != null) {
                images.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // context comes from PageItem; each page is a new full-size image view that is added
            // to the container and returned as its key, which isViewFromObject compares by
            // identity.
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoadUtils.loadImage(imageView, images.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which lets
            // a new image list replace the old one.
            return POSITION_NONE;
        }
    }
}
