/*
 * Shows the user's membership level screen: current score, level icons, an animated progress bar
 * toward the next level, and two grids of privileges, one for this level and one for the next.
 * Data arrives through EventBus rather than a return value. onResume registers the activity and
 * asks ApiClient for the level privileges, and onEvent receives the result bean, binds the header
 * through bindLevelInfo and hands the two privilege lists to their adapters. onPause unregisters,
 * so a result that arrives while paused is not delivered here. Each resume requests and rebinds
 * again. The header bar restyles itself as the ObservableScrollView scrolls.
 */
package com.lordadex.android.template.user.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanUserLevelPrivilege;
import com.lordadex.android.template.home.widget.ObservableScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the three links to web pages and its own scroll listener for
 * the title bar.
 */
public class UserMyPrivilegeActivity extends ApActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    private RecyclerView thisPrivilegeList;
    private RecyclerView nextPrivilegeList;
    private TextView groupUpValueText;
    private TextView gradeSpanExplainText;
    private ProgressBar rateProgressBar;
    private PrivilegeAdapter thisPrivilegeAdapter;
    private PrivilegeAdapter nextPrivilegeAdapter;
    private TextView allPrivilegeTitle;
    private RelativeLayout gradeSpanExplainTipLayout;
    private SimpleDraweeView myIcon;
    private RelativeLayout nextPrivilegeLayout;
    private LinearLayout gradeSpanLayout;
    private TextView allPrivilegeTitleTop;
    private SimpleDraweeView currentGradeIcon;
    private SimpleDraweeView nextGroupIcon;
    private RelativeLayout privilegeLayout;
    private ObservableScrollView scrollView;
    private RelativeLayout titleLayout;
    private SimpleDraweeView gradeIcon;
    private TextView titleText;
    private ImageView backButton;
    private View divisionView;
    private float scrollOffset;
    private FillListView taskListView;

    /**
     * Fills the header from one successful response, choosing between two layouts on the maxLevel
     * flag.
     */
    private void bindLevelInfo(final BeanUserLevelPrivilege levelPrivilege) {
        // At the top level there is no next level, so the next-level grid and the progress section
        // are hidden and the top-grade explanation string replaces the server description.
        if ("Y".equals(levelPrivilege.data.maxLevel)) {
            nextPrivilegeLayout.setVisibility(View.GONE);
            gradeSpanLayout.setVisibility(View.GONE);
            allPrivilegeTitleTop.setVisibility(View.VISIBLE);
            gradeSpanExplainText.setText(getString(R.string.my_privilege_span_explain_top_grade));
        } else {
            nextPrivilegeLayout.setVisibility(View.VISIBLE);
            gradeSpanLayout.setVisibility(View.VISIBLE);
            allPrivilegeTitleTop.setVisibility(View.GONE);
            currentGradeIcon.setImageURI(Uri.parse(levelPrivilege.data.levelIcon));
            nextGroupIcon.setImageURI(Uri.parse(levelPrivilege.data.nextLevelIcon));
            // Reset so each bind animates from zero, even if a previous bind left progress at a
            // higher value.
            progress = 0f;
            // Animates the bar on a separate thread so the 100 ms sleeps do not block the main
            // thread; progress is the field shared with this loop.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Steps of 5 every 100 ms until percent is reached or passed. With percent 23
                    // the bar is set to 5, 10, 15, 20 and 25, then the loop ends, about half a
                    // second later. With percent 0 or less the loop never runs and the bar keeps
                    // whatever value it had.
                    while (progress < levelPrivilege.data.percent) {
                        progress = progress + 5f;
                        rateProgressBar.setProgress((int) progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            gradeSpanExplainText.setText(levelPrivilege.data.description);
        }
        // Appending an empty string turns the score into text before it is shown.
        groupUpValueText.setText(levelPrivilege.data.score + "");
        gradeIcon.setImageURI(Uri.parse(levelPrivilege.data.levelLogo));
        myIcon.setImageURI(Uri.parse(levelPrivilege.data.headImgUrl));
    }

    /**
     * Written by the progress thread and reset by bindLevelInfo; it only holds the current
     * animation step.
     */
    private float progress = 0f;

    /**
     * Fires the request only. The response comes back later as a BeanUserLevelPrivilege event
     * handled by onEvent.
     */
    private void initData() {
        ApiClient.getInstance().getLevelPrivilege();
    }

    /**
     * Looks up every view and wires the listeners and both privilege grids. It must run before
     * onResume, because onEvent uses the adapters created here.
     */
    private void initView() {
        thisPrivilegeList = (RecyclerView) findViewById(R.id.thisPrivilegeRV);
        nextPrivilegeList = (RecyclerView) findViewById(R.id.nextPrivilegeRV);
        groupUpValueText = (TextView) findViewById(R.id.groupUpValueTV);
        gradeSpanExplainText = (TextView) findViewById(R.id.gradeSpanExplainTV);
        rateProgressBar = (ProgressBar) findViewById(R.id.ratePB);
        allPrivilegeTitle = (TextView) findViewById(R.id.allPrivilegeTitleTV);
        allPrivilegeTitleTop = (TextView) findViewById(R.id.allPrivilegeTitleTopTV);
        gradeSpanExplainTipLayout = (RelativeLayout) findViewById(R.id.gradeSpanExplainTipRL);
        myIcon = (SimpleDraweeView) findViewById(R.id.myIconSV);
        nextPrivilegeLayout = (RelativeLayout) findViewById(R.id.nextPrivilegeRL);
        gradeSpanLayout = (LinearLayout) findViewById(R.id.gradeSpanLL);
        currentGradeIcon = (SimpleDraweeView) findViewById(R.id.currentGradeSV);
        nextGroupIcon = (SimpleDraweeView) findViewById(R.id.nextGroupSV);
        privilegeLayout = (RelativeLayout) findViewById(R.id.privilegeRL);
        scrollView = (ObservableScrollView) findViewById(R.id.privilegeSV);
        titleLayout = (RelativeLayout) findViewById(R.id.titleRL);
        gradeIcon = (SimpleDraweeView) findViewById(R.id.gradeSV);
        titleText = (TextView) findViewById(R.id.titleTV);
        backButton = (ImageView) findViewById(R.id.backIV);
        divisionView = findViewById(R.id.divisionV);
        taskListView = (FillListView) findViewById(R.id.taskLV);
        allPrivilegeTitle.setOnClickListener(this);
        allPrivilegeTitleTop.setOnClickListener(this);
        gradeSpanExplainTipLayout.setOnClickListener(this);
        scrollView.setScrollViewListener(this);

        thisPrivilegeAdapter = new PrivilegeAdapter();
        // A two-column grid typed as LinearLayoutManager, which works because GridLayoutManager
        // extends it. Each grid row holds two privilege items.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        thisPrivilegeList.setLayoutManager(linearLayoutManager);
        // 设置item之间的间隔
        thisPrivilegeList.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.division_recycler_view));
        // Both lists get two decorations built from the same drawable. RecyclerView adds up the
        // bottom offsets of all decorations, so the gap under each item is the sum of both.
        thisPrivilegeList.addItemDecoration(new DrawableDividerDecoration(context, R.drawable.division_recycler_view));

        nextPrivilegeAdapter = new PrivilegeAdapter();
        LinearLayoutManager nextLayoutManager = new GridLayoutManager(this, 2);
        nextLayoutManager.setOrientation(RecyclerView.VERTICAL);
        nextPrivilegeList.setLayoutManager(nextLayoutManager);
        // 设置item之间的间隔
        nextPrivilegeList.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.division_recycler_view));
        // Same decoration setup as the current-level grid, so both grids look alike.
        nextPrivilegeList.addItemDecoration(new DrawableDividerDecoration(context, R.drawable.division_recycler_view));
    }

    /**
     * Switches the title bar between two styles on the scroll offset y.
     */
    @Override
    public void onScrollChanged3(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Only y above 720 gives the white bar with dark title text and a visible divider. At y =
        // 721 the bar turns white, and at y = 720 it shows the background image with white text
        // and no divider.
        if (y > 720) {
            titleLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            titleText.setTextColor(getResources().getColor(R.color.common_title));
            backButton.setBackgroundResource(R.mipmap.ic_commodity_back);
            divisionView.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setBackgroundResource(R.mipmap.bg_member_mainbg);
            titleText.setTextColor(getResources().getColor(R.color.white));
            backButton.setBackgroundResource(R.mipmap.ic_commodity_back);
            divisionView.setVisibility(View.GONE);
        }
    }

    /**
     * The two all-privilege titles open the same page. Only one of them is visible at a time,
     * chosen by the maxLevel branch in bindLevelInfo. The span tip opens the rule page instead.
     */
    @Override
    public void onClick(View view) {
        if (view == allPrivilegeTitle) {
            Intent intent = new Intent(context, TWebActivity.class);
            intent.putExtra("url", AppConstants.URL_MY_PRIVILEGE_ALL);
            context.startActivity(intent);
        } else if (view == gradeSpanExplainTipLayout) {
            Intent intent = new Intent(context, TWebActivity.class);
            intent.putExtra("url", AppConstants.URL_GROUP_VALUE_RULE);
            context.startActivity(intent);
        } else if (view == allPrivilegeTitleTop) {
            Intent intent = new Intent(context, TWebActivity.class);
            intent.putExtra("url", AppConstants.URL_MY_PRIVILEGE_ALL);
            context.startActivity(intent);
        }
    }

    /**
     * Only builds the views. Loading waits for onResume so that the EventBus registration is in
     * place before the response can arrive.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_my_privilege_activity);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    /**
     * EventBus delivers this by matching the parameter type. The order of checks matters: error
     * codes show a network toast, success codes bind data, and any other code shows the server's
     * desc only when it is not empty.
     */
    public void onEvent(BeanUserLevelPrivilege levelPrivilege) {
        if (levelPrivilege == null) {
            return;
        }
        if (levelPrivilege.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else if (levelPrivilege.isSuccessCode()) {
            // bind data
            bindLevelInfo(levelPrivilege);
            LogUtil.log("PrivilegeInfoBean:" + levelPrivilege.toString());

            // setList replaces the list and notifies the adapter, and setAdapter attaches it. On a
            // later resume the same adapter is set again with fresh data.
            thisPrivilegeAdapter.setList(levelPrivilege.data.levelPrivilege);
            thisPrivilegeList.setAdapter(thisPrivilegeAdapter);

            nextPrivilegeAdapter.setList(levelPrivilege.data.nextLevelPrivilege);
            nextPrivilegeList.setAdapter(nextPrivilegeAdapter);
        } else {
            if (!TextUtils.isEmpty(levelPrivilege.desc)) {
                ToastUtils.showToast(context, levelPrivilege.desc);
            }
        }
    }

    /**
     * Pairs with the register call in onResume, so the activity is registered only while it is in
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The activity registers before initData, so a response cannot be posted before there is a
     * subscriber for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Binds privilege items into grid cells. Clicking a cell shows the item's text in a dialog
     * when the text is not empty.
     */
    class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {
        /**
         * Starts as an empty list, so the count is 0 until setList is called. setList swaps in the
         * caller's list object in place of a copy.
         */
        private List<BeanUserLevelPrivilege.LevelPrivilegeItem> items = new ArrayList<>();

        public PrivilegeAdapter() {}

        public class PrivilegeViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView logoView;
            public TextView titleView;
            public TextView contentView;
            public RelativeLayout itemLayout;

            public PrivilegeViewHolder(View itemView) {
                super(itemView);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.itemSV);
                titleView = (TextView) itemView.findViewById(R.id.itemTitleTV);
                contentView = (TextView) itemView.findViewById(R.id.itemContentTV);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemRL);
            }
        }

        @Override
        public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the grid sizes the cell from its own layout parameters.
            View view = View.inflate(context, R.layout.user_my_privilege_item, null);
            PrivilegeViewHolder leHolder = new PrivilegeViewHolder(view);
            return leHolder;
        }

        @Override
        public void onBindViewHolder(PrivilegeViewHolder holder, final int position) {
            // With no items nothing is bound. An empty title or description leaves the text the
            // recycled view already held.
            if (this.items.size() > 0) {
                holder.logoView.setImageURI(Uri.parse(this.items.get(position).logo));
                if (!TextUtils.isEmpty(this.items.get(position).title)) {
                    holder.titleView.setText(this.items.get(position).title);
                }
                if (!TextUtils.isEmpty(this.items.get(position).description)) {
                    holder.contentView.setText(this.items.get(position).description);
                }
                // The click listener reads items at click time through the captured position, so
                // it sees whatever list setList installed last.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(items.get(position).text))
                            showTipDialog(items.get(position).text);
                    }
                });
            }
        }

        /**
         * A centered message dialog with a single confirm button, built fresh on each click.
         */
        private void showTipDialog(String text) {
            new CommonDialog.CommonDialogBuilder()
                    .setContext(context).setMessage(text + "").setMessageGravity(Gravity.CENTER)
                    .setButtonText(R.string.text_confirm)
                    .build().show();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Triggers a full rebind of all visible cells, since there is no finer change
         * notification.
         */
        public void setList(List<BeanUserLevelPrivilege.LevelPrivilegeItem> list) {
            items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * 自定义RecyclerView的分割线
     */
    public class ListDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Accepts only the two LinearLayoutManager orientations; any other value throws
         * IllegalArgumentException. The divider comes from the theme's listDivider attribute.
         * ATTRS is ready here even though it is declared below, because field initializers run
         * before the constructor body.
         */
        public ListDividerDecoration(Context context, int orientation) {
            if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalArgumentException("请输入正确的参数！");
            }

            this.orientation = orientation;

            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }

        /**
         * Replaces the theme divider with the given drawable and uses its intrinsic height as the
         * thickness, instead of the default of 2 px.
         */
        public ListDividerDecoration(Context context, int orientation, int drawableId) {
            this(context, orientation);
            divider = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
            dividerHeight = divider.getIntrinsicHeight();
        }

        /**
         * Also sets up a fill paint. The theme divider from the chained constructor stays set, so
         * both the drawable and the paint draw in the same rectangle.
         */
        public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
            this(context, orientation);
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Used both as the drawn line thickness and as the bottom offset reserved for each item.
         */
        private int dividerHeight = 2;//分割线高度，默认为2px
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private int orientation;
        private Drawable divider;
        private Paint dividerPaint;

        /**
         * VERTICAL draws vertical lines beside items, and anything else draws horizontal lines
         * under items.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * Puts a vertical strip of width dividerHeight to the right of each visible child, running
         * the full padded height of the list.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts right after the child's right margin, so the strip sits in the gap after
                // the child and not over it.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerHeight;

                // Either the drawable or the paint may be null, depending on the constructor used.
                // Each is drawn only when set.
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }

        /**
         * Puts a horizontal strip of height dividerHeight under each visible child, spanning the
         * padded width of the list.
         */
        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }

        /**
         * Reserves space only below each item, whatever the orientation. For example, a 2 px
         * divider adds 2 px under every cell.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Draws a full-width line under each visible child, on top of the children.
     */
    public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public DrawableDividerDecoration(Context context, int id) {
            divider = context.getResources().getDrawable(id);
        }

        /**
         * RecyclerView's default offsets method calls this older overload. It reserves a bottom
         * gap equal to the drawable's intrinsic width, while the line drawn below the child is the
         * intrinsic height tall.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, divider.getIntrinsicWidth());
        }

        /**
         * Called through RecyclerView's default onDrawOver, after the children are drawn, so the
         * line is painted over any item content it overlaps.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            // 画矩形
            int left = parent.getPaddingLeft();
            // Extends past the right padding by the drawable's intrinsic width. Both cells of a
            // grid row draw the same full-width line at their own bottom edge.
            int right = parent.getWidth() - parent.getPaddingRight() + divider.getIntrinsicWidth();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
