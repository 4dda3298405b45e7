/*
 * Shows a product's photos, with an optional video as the first page, in a square, screen-wide
 * pager, with a page indicator, a corner icon, sale overlays on page 0 and a stock status overlay.
 * Dragging left past the last photo pulls the whole pager sideways to reveal a footer whose prompt
 * and arrow flip once the pull passes a threshold. Releasing past that threshold calls the
 * OnReleaseListener, and the pager then animates back. The inner adapter reads the view's picUrls,
 * videoUrl, markUrl and saleInfo when it builds pages, so these must be set before the pages are
 * created or refreshed.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.PhotoViewActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.video.player.lib.controller.DefaultCoverController;
import com.video.player.lib.view.VideoPlayerTrackView;
import com.yancy.gallerypick.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import media.VideoCoverSource;
import com.dranerel.commonbusinesslib.R;

public class ProductPhotoView extends LinearLayout {

    private static final int RESET_DURATION_MS = 500;
    private static final float DEFAULT_SCALE = 1.0f;

    private HackyViewPager photoPager;
    private PhotoPagerAdapter pagerAdapter;
    private ViewGroup headerContainer;
    private View footView;
    private ImageView footArrowIV;
    private TextView footPromptTV;
    private TextView indicatorTV;
    private View circleLL;
    /**
     * Page URLs. When videoUrl is set, entry 0 stands for the video page: it is never loaded as an
     * image, it is left out of the indicator count, and it is dropped from the list passed to the
     * full-screen viewer.
     */
    private List<String> picUrls;
    /**
     * Read by page 0 and by the indicator when pages are built. Setting it does not refresh the
     * pager by itself.
     */
    private String videoUrl;
    private String markUrl;
    private SaleInfo saleInfo;

    private String iconUrl;
    private SimpleDraweeView iconView;
    /**
     * Extra pixels, beyond the full footer width, that the header must be pulled before a release
     * triggers the listener.
     */
    private int pullThreshold = 50;

    /**
     * Raw screen X of the last touch handled, set on down and on each move, so that each move
     * yields a delta.
     */
    private int lastTouchX;
    /**
     * Footer width in pixels, measured once in initViews. It scales the drag damping and the
     * release threshold.
     */
    private int footWidth;

    /**
     * NONE while under the threshold and REFRESH once past it. Only pullHeader changes it, and it
     * decides whether a release fires the listener.
     */
    private PullStateE pullState = PullStateE.PULL_STATE_NONE;
    private OnReleaseListener releaseListener;
    /**
     * Defaults to true. The styleable attribute can turn it off, and it must be read before
     * initViews runs.
     */
    private boolean showFootView = true;

    public ProductPhotoView(Context context) {
        super(context);
        init(context);
    }

    public ProductPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public ProductPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public ProductPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The cast holds because LinearLayout converts the plain params given to addView in initViews
     * into its own LayoutParams.
     */
    private int getHeaderLeftMargin() {
        return ((LinearLayout.LayoutParams) headerContainer.getLayoutParams()).leftMargin;
    }

    private void initViews() {
        headerContainer = new FrameLayout(getContext());

        //content
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_photo_view, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The header is exactly one screen wide, so the footer added after it starts off-screen
        // and comes into view only as the header's left margin goes negative.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        headerContainer.addView(content);
        addView(headerContainer, params);

        photoPager = (HackyViewPager) content.findViewById(R.id.adVP);
        indicatorTV = (TextView) content.findViewById(R.id.tv_indicator);
        circleLL = content.findViewById(R.id.circleLL);
        iconView = (SimpleDraweeView) content.findViewById(R.id.iconDV);
        pagerAdapter = new PhotoPagerAdapter(getContext());
        photoPager.setAdapter(pagerAdapter);
        photoPager.addOnPageChangeListener(pagerAdapter);
        photoPager.setCurrentItem(0);

        // Square pager, one screen width on each side.
        int targetWidt = ScreenUtils.getScreenWidth(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(targetWidt, targetWidt);
        photoPager.setLayoutParams(params1);

        //footer
        footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_photo_view_foot, null);
        // The footer is not attached yet, so it is measured by hand to learn its natural width
        // before it is added with that width.
        measureFootView(footView);
        footWidth = footView.getMeasuredWidth();
        ViewGroup.LayoutParams footViewParams = new ViewGroup.LayoutParams(footWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        footPromptTV = (TextView) footView.findViewById(R.id.promptTV);
        footArrowIV = (ImageView) footView.findViewById(R.id.footPromptIV);
        // When hidden, the footer is still inflated and measured, so pullHeader can still update
        // its views and use footWidth.
        if (showFootView) {
            addView(footView, footViewParams);
        }
    }

    /**
     * Moves the header left by a damped deltaX and returns the new left margin. The damping grows
     * with pull distance: with footWidth 200 and margin -200, scale = 1 - 1*0.25 = 0.75, so a
     * delta of -20 moves the margin to -215. The scale never drops below 0.1.
     */
    private int pullHeader(int deltaX) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();
        float scale = Math.max(1.0f - Math.abs(((float) layoutParams.leftMargin / footWidth) * 0.25f), 0.1f);
        float marginX = layoutParams.leftMargin + deltaX * scale;
        // Clamped to zero so a rightward drag can only undo the pull and never shift the header to
        // the right of its rest position.
        marginX = Math.min(marginX, 0);
        layoutParams.leftMargin = (int) marginX;
        headerContainer.setLayoutParams(layoutParams);
        // With footWidth 200 and threshold 50, the switch point is -250. A margin of exactly -250
        // matches neither branch, so the state stays as it was. Each branch animates the arrow
        // only when the state actually changes.
        if (marginX < -footWidth - pullThreshold) {
            if (pullState != PullStateE.PULL_STATE_REFRESH) {
                footPromptTV.setText(R.string.product_photo_view_foot_release);
                ObjectAnimator animator = ObjectAnimator.ofFloat(footArrowIV, "rotation", 0f, 180f);
                animator.setDuration(250);
                animator.start();
                pullState = PullStateE.PULL_STATE_REFRESH;
            }
        } else if (marginX > -footWidth - pullThreshold) {
            if (pullState != PullStateE.PULL_STATE_NONE) {
                footPromptTV.setText(R.string.product_photo_view_foot_left);
                ObjectAnimator animator = ObjectAnimator.ofFloat(footArrowIV, "rotation", 180f, 360f);
                animator.setDuration(250);
                animator.start();
                pullState = PullStateE.PULL_STATE_NONE;
            }
        }
        invalidate();
        return layoutParams.leftMargin;
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        initViews();
    }

    /**
     * Attributes are read before initViews, because initViews decides from showFootView whether to
     * add the footer.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductPhotoView);
        if (a != null) {
            showFootView = a.getBoolean(R.styleable.ProductPhotoView_endtodetail, true);
        }
    }

    /**
     * Takes over the gesture only on the last page and only while the finger moves left of the
     * last recorded X. Otherwise the pager keeps the swipe and pages normally.
     */
    private boolean shouldInterceptDrag(int rawX) {
        boolean intercept = false;
        if (picUrls != null && !picUrls.isEmpty()) {
            int pos = photoPager.getCurrentItem();
            if (pos == picUrls.size() - 1 && lastTouchX - rawX > 0) {
                intercept = true;
            }
        }
        if (intercept) {
            // Stops ancestors, such as a scrolling parent, from stealing the rest of this
            // horizontal pull.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    /**
     * Width is exact only when the params give a positive pixel width; otherwise it is unbounded,
     * so the footer reports its content width. Params from an inflate with a null root are absent,
     * so the match-width/wrap-height defaults apply.
     */
    private void measureFootView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childHeightSpec = ViewGroup.getChildMeasureSpec(0, 0, p.height);
        int lpWidth = p.width;
        int childWidthSpec;
        if (lpWidth > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Without a video, page 0 of 5 shows "1 / 5". With a video, page 0 hides the indicator and
     * page 2 of a 5-entry list shows "2 / 4", because the video entry is not counted.
     */
    private void updateIndicator(int pos) {
        if (TextUtils.isEmpty(videoUrl)) {
            indicatorTV.setVisibility(VISIBLE);
            indicatorTV.setText(String.format("%s / %s", pos + 1, picUrls.size()));
        } else {
            if (pos == 0) {
                indicatorTV.setVisibility(GONE);
            } else {
                indicatorTV.setVisibility(VISIBLE);
                indicatorTV.setText(String.format("%s / %s", pos, picUrls.size() - 1));
            }
        }
    }

    /**
     * Used by the reset animation. It moves the header without touching pullState or the footer
     * prompt.
     */
    private void setHeaderLeftMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();
        layoutParams.leftMargin = margin;
        headerContainer.setLayoutParams(layoutParams);
        invalidate();
    }

    public View getCircleLL() {
        return circleLL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = rawX;
                break;

            case MotionEvent.ACTION_MOVE:
                return shouldInterceptDrag(rawX);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving left gives a negative delta, which deepens the pull. lastTouchX is
                // updated after each move so that each delta covers one step.
                pullHeader(rawX - lastTouchX);
                lastTouchX = rawX;
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The listener fires only if the pull was past the threshold at release. pullState
                // is not reset here, and the return animation does not change it.
                if (pullState == PullStateE.PULL_STATE_REFRESH && releaseListener != null) {
                    releaseListener.onRelease();
                }
                animateHeaderTo(0.0f, RESET_DURATION_MS);
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animates the header's left margin from its current value to endX with deceleration, writing
     * each frame through setHeaderLeftMargin.
     */
    public void animateHeaderTo(float endX, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(getHeaderLeftMargin(), endX);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(11)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ProductPhotoView.this.setHeaderLeftMargin((int) value);
            }
        });
        animator.start();
    }

    public void setOnReleaseLintener(OnReleaseListener listener) {
        releaseListener = listener;
    }

    /**
     * With an empty icon URL, the corner icon is hidden.
     */
    public void setPicList(List<String> list) {
        setPicList(list, "");
    }

    public void setSaleInfo(SaleInfo saleInfo, String markUrl) {
        this.markUrl = markUrl;
        this.saleInfo = saleInfo;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page, so page 0
        // picks up the new sale data and mark.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the first child of circleLL as its label. Zero or negative stock takes priority over
     * the "DOWN" status. The overlay is only ever shown here and never hidden again.
     */
    public void setState(int stock, String marketable) {
        TextView textView = (TextView) ((ViewGroup) circleLL).getChildAt(0);
        if (textView == null) {
            return;
        }
        if (stock <= 0) {
            textView.setText(getContext().getString(R.string.product_sold_out));
            circleLL.setVisibility(View.VISIBLE);
        } else if ("DOWN".equals(marketable)) {
            textView.setText(getContext().getString(R.string.product_sold_down));
            circleLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call before setPicList, because only page building and the indicator read it.
     */
    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setPicList(List<String> list, String iconUrl) {
        this.iconUrl = iconUrl;
        picUrls = list;
        pagerAdapter.setPics(picUrls);
        // Keeps every page alive, so pages are not rebuilt while swiping.
        photoPager.setOffscreenPageLimit(picUrls.size());
        if (list != null && !list.isEmpty()) {
            updateIndicator(0);
        }
        LogUtil.d("----------------->>>" + iconUrl);
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(GONE);
        } else {
            ImageLoadUtils.loadImage(iconView, iconUrl);
        }
    }

    /**
     * Footer state used to avoid re-running the arrow animation on every move.
     */
    enum PullStateE {
        PULL_STATE_NONE,
        PULL_STATE_REFRESH,
    }

    /**
     * Sale overlay data for page 0. Subtitle and price are shown only when their flag equals 1.
     */
    public static class SaleInfo {
        public String backgroundUrl;
        public String label;
        public String subTitle;
        public String priceText;
        public String originalPriceText;
        public String priceColor;
        public int priceFlag;
        public int subTitleFlag;
        public int labelType;

        public String getSubTitle() {
            return subTitle == null ? "" : subTitle;
        }

        public boolean isSubTitleVisible() {
            return subTitleFlag == 1;
        }

        /**
         * Returns the label only when labelType is 1 and the text is non-empty, so callers can
         * treat an empty result as "hide".
         */
        public String getLabel() {
            if (labelType == 1 && !TextUtils.isEmpty(label)) {
                return label;
            } else {
                return "";
            }
        }

        public boolean isPriceVisible() {
            return priceFlag == 1;
        }
    }

    public interface OnReleaseListener {
        void onRelease();
    }

    /**
     * Builds each pager page and reacts to page selection with the indicator and corner icon. It
     * reads the enclosing view's fields rather than its own copies.
     */
    class PhotoPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<String> pics;
        private Context context;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Uses a 65dp left inset when a sale background image is shown and 10dp otherwise. The
         * right inset is 10dp in both cases.
         */
        private void applyItemPadding(TextView textView, boolean addPadding) {
            if (textView == null) {
                return;
            }

            if (addPadding) {
                textView.setPadding(DensityUtil.dip2px(context, 65.0f), 0, DensityUtil.dip2px(context, 10.0f), 0);
            } else {
                textView.setPadding(DensityUtil.dip2px(context, 10.0f), 0, DensityUtil.dip2px(context, 10.0f), 0);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /**
         * The corner icon is shown only on page 0, and only when an icon URL was given.
         */
        @Override
        public void onPageSelected(int i) {
            photoPager.setCurrentItem(i, false);
            updateIndicator(i);
            if (!TextUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(i == 0 ? VISIBLE : GONE);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
            notifyDataSetChanged();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A null or empty list gives zero pages.
         */
        @Override
        public int getCount() {
            return pics == null || pics.isEmpty() ? 0 : pics.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = pics.get(position);
            View view = ViewGroup.inflate(context, R.layout.layout_product_photo_item, null);
            int targetWidt = ScreenUtils.getScreenWidth(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidt, targetWidt);
            view.setLayoutParams(params);
            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.imageIV);
            final SimpleDraweeView iconIV = (SimpleDraweeView) view.findViewById(R.id.iv_mark);
            SimpleDraweeView saleInfoView = (SimpleDraweeView) view.findViewById(R.id.sv_background);
            final TextView price = (TextView) view.findViewById(R.id.tv_bottom1);
            TextView marketPrice = (TextView) view.findViewById(R.id.tv_bottom2);
            TextView subTitle = (TextView) view.findViewById(R.id.tv_bottom_sub);
            TextView labelTV = (TextView) view.findViewById(R.id.itemUpRightLabelTV);
            View infoLL = view.findViewById(R.id.saleInfo_bottomRL);
            final VideoPlayerTrackView videoView = (VideoPlayerTrackView) view.findViewById(R.id.video_view);
            // Page 0 becomes the video player when a video URL is set. Its list entry is then
            // ignored.
            if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
                imageView.setVisibility(GONE);
                videoView.setVisibility(VISIBLE);
                videoView.setDataSource(videoUrl, "");
                if (videoView.getCoverController() != null) {
                    // Extracts the cover bitmap on an IO thread and sets it on the main thread. A
                    // null bitmap is skipped and errors are only logged.
                    Observable.fromCallable(new VideoCoverSource(videoUrl))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    if (bitmap == null) {
                                        return;
                                    }
                                    ((DefaultCoverController) videoView.getCoverController()).coverImageView.setImageBitmap(bitmap);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LogUtil.d(throwable.getMessage());
                                }
                            });
                }
            } else {
                videoView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                ImageLoadUtils.loadImage(imageView, url);
            }
            // Opens the full-screen viewer at this page. The list is copied so removing the video
            // entry does not change the adapter's list.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewActivity.PhotoList list = new PhotoViewActivity.PhotoList();
                    int pos = position;
                    List<String> newList = new ArrayList<>(pics);
                    // With a video, the first entry is dropped and the index shifts down by one:
                    // page 3 opens at index 2. The image view is GONE on the video page, so this
                    // click comes only from image pages.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        newList.remove(0);
                        pos--;
                    }
                    list.urls = newList;
                    list.index = pos;
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("EXTRA_PHOTO", list);
                    context.startActivity(intent);
                }
            });
            if (position == 0) {
                if (!TextUtils.isEmpty(markUrl)) {
                    iconIV.setVisibility(VISIBLE);
                    ImageLoadUtils.loadImage(iconIV, markUrl);
                } else {
                    iconIV.setVisibility(GONE);
                }
                if (saleInfo != null) {
                    if (!TextUtils.isEmpty(saleInfo.getLabel())) {
                        labelTV.setVisibility(VISIBLE);
                        labelTV.setText(saleInfo.getLabel());
                    } else {
                        labelTV.setVisibility(GONE);
                    }
                    if (saleInfo.isSubTitleVisible()) {
                        subTitle.setVisibility(VISIBLE);
                        subTitle.setText(saleInfo.getSubTitle());
                    } else {
                        subTitle.setVisibility(GONE);
                    }
                    if (saleInfo.isPriceVisible()) {
                        price.setVisibility(VISIBLE);
                        marketPrice.setVisibility(VISIBLE);
                        if (!TextUtils.isEmpty(saleInfo.priceText)) {
                            price.setText(saleInfo.priceText);
                            if (!TextUtils.isEmpty(saleInfo.priceColor)) {
                                // An unparseable colour string falls back to opaque white. An
                                // empty priceText leaves both the text and the colour from the
                                // layout.
                                try {
                                    price.setTextColor(Color.parseColor(saleInfo.priceColor));
                                } catch (Exception e) {
                                    price.setTextColor(0xffffffff);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(saleInfo.originalPriceText)) {
                            marketPrice.setText(saleInfo.originalPriceText);
                        }
                    } else {
                        price.setVisibility(GONE);
                        marketPrice.setVisibility(GONE);
                    }

                    if (!TextUtils.isEmpty(saleInfo.backgroundUrl)) {
                        saleInfoView.setVisibility(VISIBLE);
                        ImageLoadUtils.loadImage(saleInfoView, saleInfo.backgroundUrl);
                    } else {
                        saleInfoView.setVisibility(GONE);
                    }
                    infoLL.setVisibility(VISIBLE);

                    // The background image, when present, takes the left part of the info bar, so
                    // the texts are pushed past it.
                    applyItemPadding(subTitle, !TextUtils.isEmpty(saleInfo.backgroundUrl));
                    applyItemPadding(marketPrice, !TextUtils.isEmpty(saleInfo.backgroundUrl));
                } else {
                    labelTV.setVisibility(GONE);
                    price.setVisibility(GONE);
                    marketPrice.setVisibility(GONE);
                    subTitle.setVisibility(GONE);
                    saleInfoView.setVisibility(GONE);
                    infoLL.setVisibility(GONE);
                }
            } else {
                // Pages are rebuilt from the same layout, so everything is explicitly hidden
                // rather than left to layout defaults.
                iconIV.setVisibility(GONE);
                labelTV.setVisibility(GONE);
                price.setVisibility(GONE);
                marketPrice.setVisibility(GONE);
                subTitle.setVisibility(GONE);
                saleInfoView.setVisibility(GONE);
                infoLL.setVisibility(GONE);
            }
            container.addView(view);
            return view;
        }
    }
}
