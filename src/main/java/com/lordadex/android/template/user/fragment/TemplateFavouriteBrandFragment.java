/*
 * Shows the user's followed brands in a pull-to-refresh, paged list with a sort toggle and an edit
 * mode for unfollowing several brands at once. Requests go out through ApiClient and results come
 * back as EventBus events, handled by the onEvent methods, which fill the inner adapter and set
 * the sort button, cancel bar and loading indicators. The static
 * TemplateFavouriteBrandOrProActivity.isEditMode flag is shared by the fragment, its adapter and
 * the activity's events, and decides whether rows open a detail page or toggle a checkbox. A
 * vertical drag on the list slides the sort button mostly off screen or back, tracked by
 * sortButtonShifted and gated by slideEnabled while an animation runs.
 */
package com.lordadex.android.template.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.spread.SpreadView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.TemplateFocusBrandOperation;
import com.lordadex.android.template.bean.UserCollectBrandListResponse;
import com.lordadex.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateFavouriteBrandFragment extends ApFragment implements SpreadView.RefreshListener, SpreadView.LoadMoreListener, View.OnClickListener {

    private View rootView;
    private SpreadView spreadView;

    private FocusBrandAdapter adapter;
    /**
     * Offset sent with the last list request; onEvent reads it to choose between replacing the
     * list (0) and appending a page.
     */
    private int startNum = 0;
    private static final String SORT_BY_BRAND_LETTER = "brandLetter";
    private static final String SORT_BY_CREATE_TIME = "createtime";
    /**
     * Only these two constants are assigned here; onClick toggles between them and each request
     * sends the current value as "sortType".
     */
    private String sortType = SORT_BY_BRAND_LETTER;
    /**
     * Raw Y of the last press minus a 58dp offset; the same offset is taken from each move
     * position, so it cancels and only the vertical travel is compared.
     */
    private float touchDy = 0;
    private float touchStartX = 0;
    /**
     * Cleared while a slide animation runs and when the list is empty, so drags cannot start a
     * second slide.
     */
    private boolean slideEnabled = true;
    /**
     * True once the sort button has finished sliding out to the left; decides which way the next
     * drag may move it.
     */
    private boolean sortButtonShifted = false;
    private LinearLayout noDataLayout;
    private RelativeLayout sortButton;

    private TextView cancelTextView;
    private TextView sortTextView;

    /**
     * Only cleared here and null-checked by the checkbox listener; onEvent builds its own local
     * list of the same name.
     */
    private List<UserCollectBrandListResponse.UserCollectBrandListItem> loadedBrands = new ArrayList<>();
    /**
     * Items ticked in edit mode; the batch unfollow sends their ids, and checkbox state is
     * restored from it on each bind.
     */
    private ArrayList<UserCollectBrandListResponse.UserCollectBrandListItem> selectedBrands=new ArrayList<>();

    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEvent handlers get results for
        // the whole fragment lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.template_user_favourite_brand_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reloadList() {
        // Resets the offset to 0 so the response replaces the adapter list instead of appending to
        // it.
        startNum = 0;
        requestBrandList(startNum, sortType);
    }

    private void initViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLL);
        cancelTextView = (TextView) rootView.findViewById(R.id.cancelTV);
        sortTextView = (TextView) rootView.findViewById(R.id.sortTV);
        sortButton = (RelativeLayout) rootView.findViewById(R.id.sortBtn);
        sortButton.setOnClickListener(this);
        spreadView = (SpreadView) rootView.findViewById(R.id.spreadView);
        // Returns false so the list still scrolls; the listener only watches the gesture to slide
        // the sort button.
        spreadView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Keeps parents from taking the gesture at press time until the first move
                    // shows which way it goes.
                    spreadView.getRecyclerView().requestDisallowInterceptTouchEvent(true);
                    touchDy = event.getRawY() - DensityUtil.dip2px(activity, 58);
                    touchStartX = event.getRawX();
                    LogUtil.i("dade", "press down + dy:" + touchDy);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    LogUtil.i("dade", "move event :" + (event.getRawY() - DensityUtil.dip2px(activity, 58)));
                    // A move more than 20 px to the right hands the gesture back to the parent;
                    // anything else counts as vertical and may slide the button.
                    if (event.getRawX() - touchStartX > 20) {
                        spreadView.getRecyclerView().requestDisallowInterceptTouchEvent(false);
                    } else {
                        spreadView.getRecyclerView().requestDisallowInterceptTouchEvent(true);
                        if (slideEnabled) {
                            if (sortButtonShifted) {
                                // Offset cancels, so this is rawY now minus rawY at press: a press
                                // at 800 moved to 830 gives 30 > 0, a downward drag, which slides
                                // a shifted button back in.
                                if (event.getRawY() - DensityUtil.dip2px(activity, 58) - touchDy > 0) {
                                    slideSortButton(true);
                                }
                            } else {
                                // A drag upward, such as 800 to 790 (-10), slides the visible
                                // button out to the left.
                                if (event.getRawY() - DensityUtil.dip2px(activity, 58) - touchDy < 0) {
                                    slideSortButton(false);
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reset on release so the next gesture starts from its own press.
                    touchStartX = 0;
                    touchDy = 0;
                    LogUtil.i("dade", "up + dy:" + touchDy);
                }
                return false;
            }
        });

        adapter = new FocusBrandAdapter();
        // The recycler view is set up first, and the refresh and load-more callbacks are attached
        // before the adapter.
        spreadView.initRecyclerView();
        spreadView.setOnRefreshListener(this);
        spreadView.setOnLoadMoreListener(this);
        spreadView.setAdapter(adapter);
    }

    /**
     * Fires the request only; the page arrives later through
     * onEvent(UserCollectBrandListResponse).
     */
    private void requestBrandList(int startNum, String sortTyp) {
        Map<String, Object> params = new HashMap<>();
        params.put("startNum", startNum);
        params.put("sortType", sortTyp);
        ApiClient.getInstance().getCollectBrandList(params);
    }

    /**
     * 弹窗提醒取消关注
     */
    CommonDialog confirmDialog;
    /**
     * The dialog is built once and then reused, so its listener and texts stay the same across
     * later calls.
     */
    public void showCancelDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.CommonDialogBuilder().setContext(activity).setTitle(R.string.app_tip).setTitleGravity(Gravity.CENTER).setContent(R.string.brand_cancel_focus_for_these).setContentGravity(Gravity.CENTER).setCancelable(true).setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
            confirmDialog.setOnDialogClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int id, int which, Dialog dialog) {
                    if (which == Dialog.BUTTON_POSITIVE) {
                        // Sends the unfollow for every ticked brand, then leaves edit mode and
                        // reloads at once; when the unfollow result arrives with data true, the
                        // list is cleared and reloaded again.
                        collectSelectedBrandIds();
                        TemplateFavouriteBrandOrProActivity.isEditMode = false;
                        reloadList();
                        cancelTextView.setVisibility(View.GONE);

                    }
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Single-brand unfollow, reached by long-pressing a row; a new dialog is built on every call,
     * unlike showCancelDialog.
     */
    public void confirmCancelBrand(final String brandId) {
        CommonDialog confirmDialog = new CommonDialog.CommonDialogBuilder().setContext(activity).setTitle(R.string.app_tip).setTitleGravity(Gravity.CENTER).setContent(R.string.brand_cancel_focus_for_these).setContentGravity(Gravity.CENTER).setCancelable(true).setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();

        confirmDialog.setOnDialogClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int id, int which, Dialog dialog) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("brandId", brandId);
                    // The id goes as one string here, while the batch path sends an int array
                    // under the same "brandId" key.
                    ApiClient.getInstance().cancelCollectBrand(params);

                    reloadList();
                    cancelTextView.setVisibility(View.GONE);
                }
            }
        });

        confirmDialog.show();
    }
    /**
     * Passing true slides the button back to its resting place; passing false moves it left until
     * only 10dp of it still shows.
     */
    public void slideSortButton(boolean enlarge) {
        // Uses the measured width, so it must run after layout; at 3x density with a 300 px
        // button, the offset is -300 + 30 = -270 px.
        int sortBtnWidth = sortButton.getMeasuredWidth();
        TranslateAnimation animation = null;

        if (enlarge) {
            animation = new TranslateAnimation(-sortBtnWidth + DensityUtil.dip2px(activity, 10), 0, 0, 0);
            animation.setDuration(1000);
        } else {
            animation = new TranslateAnimation(0, -sortBtnWidth + DensityUtil.dip2px(activity, 10), 0, 0);
            animation.setDuration(1000);
        }
        // Keeps the button at its end position once the animation stops; the view's layout
        // position itself does not move.
        animation.setFillAfter(true);
        final boolean finalEnlarge = enlarge;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The shifted flag changes only when the animation ends, so a drag made during the
                // one-second slide still sees the old state but is blocked by slideEnabled.
                slideEnabled = true;
                if (finalEnlarge) {
                    sortButtonShifted = false;
                } else {
                    sortButtonShifted = true;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                slideEnabled = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sortButton.startAnimation(animation);
    }

    @Override
    public void onRefresh() {
        // Clears only the field list; the adapter keeps its rows until the reload replaces them,
        // since startNum is 0.
        if (loadedBrands != null) {
            loadedBrands.clear();
        }

        //fragment是否与用户发生交互
        if (getUserVisibleHint()) {
            reloadList();

        } else {
            if (spreadView.isRefreshing()) {
                spreadView.refreshComplete();
            }
        }
        // Any refresh also leaves edit mode and hides the cancel bar.
        TemplateFavouriteBrandOrProActivity.isEditMode = false;
        cancelTextView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Paging is skipped while a refresh is in flight, so two requests do not race; the skipped
        // load is finished at once, so the list end asks again later.
        if (!spreadView.isRefreshing()) {
            // The next page starts at the number of rows already shown: with 20 rows loaded,
            // startNum is 20.
            startNum = adapter.getItemCount();
            requestBrandList(startNum, sortType);
        } else {
            spreadView.finishLoadMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sortButton) {
            // Flips the sort type, sets the label text, then drops the current rows so the reload
            // with offset 0 refills them in the new order.
            if (SORT_BY_BRAND_LETTER.equals(sortType)) {
                sortTextView.setText(getString(R.string.brand_sort_by_focus_time));
                sortTextView.invalidate();
                sortType = SORT_BY_CREATE_TIME;
            } else if (SORT_BY_CREATE_TIME.equals(sortType)) {
                sortTextView.setText(getString(R.string.brand_sort_by_initial));
                sortTextView.invalidate();
                sortType = SORT_BY_BRAND_LETTER;
            }
            if (adapter != null) {
                adapter.clearBrands();
            }
            reloadList();

            // Brings a slid-out button back after a tap on it.
            if (sortButtonShifted) {
                slideSortButton(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);

    }

    //接收返回值
    public void onEvent(final UserCollectBrandListResponse event) {
        // Refresh and load-more indicators are ended before the result is checked, so they stop on
        // failure too. Only a page with brands leaves load-more on.
        dismiss();
        // Load-more stays on only when this page had rows; an empty or failed page turns it off,
        // for example at the end of the list.
        if (spreadView != null) {
            spreadView.refreshComplete();
            spreadView.finishLoadMore(event.data != null && !event.data.isEmpty());
        }

        if (event.isSuccessCode() && spreadView != null) {
            // An empty success changes nothing: rows, the no-data view and the sort button keep
            // their last state.
            if (event.data == null || event.data.isEmpty()) {
                return;
            }

            // A new page drops any edit-mode selection, since rows may be replaced.
            selectedBrands.clear();

            ArrayList<UserCollectBrandListResponse.UserCollectBrandListItem> loadedBrands = new ArrayList<>();
            // Filters out brands already in the adapter by brandId; with rows A, B loaded and a
            // page of B, C, only C is appended.
            for (UserCollectBrandListResponse.UserCollectBrandListItem item : event.data) {
                if (!adapter.containsBrand(item.brandId)) {
                    loadedBrands.add(item);
                }
            }
            // The first page replaces the whole adapter list. Later pages append only new items.
            if (startNum == 0) {
                // The first page is taken whole, without the duplicate filter.
                adapter.setBrands(event.data);
            } else {
                adapter.addBrands(loadedBrands);
            }

            // Sort button and sliding stay off while in edit mode or when no rows exist; the
            // no-data view appears only in that second case.
            if (adapter.getItemCount() > 0) {
                if (TemplateFavouriteBrandOrProActivity.isEditMode) {
                    sortButton.setVisibility(View.GONE);
                } else {

                    sortButton.setVisibility(View.VISIBLE);
                    //show default select text
                    if (SORT_BY_BRAND_LETTER.equals(sortType)) {
                        sortTextView.setText(getString(R.string.brand_sort_by_focus_time));
                    } else if (SORT_BY_CREATE_TIME.equals(sortType)) {
                        sortTextView.setText(getString(R.string.brand_sort_by_initial));
                    }

                    sortTextView.invalidate();
                }
                slideEnabled = true;
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                sortButton.setVisibility(View.GONE);
                slideEnabled = false;
            }
        } else {
            // Error codes get a generic network message; other failures show the server's desc, if
            // it has one.
            if (event.isErrorCode()) {
                ToastUtils.showError(activity, getString(R.string.text_network_error));
            } else {
                if (!TextUtils.isEmpty(event.desc)) {
                    ToastUtils.show(activity, event.desc);
                }
            }
        }
    }

    public void onEvent(TemplateFavouriteBrandOrProActivity.BrandDeleteEvent event) {
        // With no rows, edit mode is never entered and a toast says there is nothing to edit.
        if (adapter.getItemCount() > 0) {
            selectedIndex = event.tabIndex;
            // The event carries the current mode: false means enter edit mode, true means leave
            // it.
            if (!event.editMode) {
                cancelTextView.setVisibility(View.VISIBLE);
                // Alpha 122 marks the cancel bar as dimmed until at least one brand is ticked,
                // when the checkbox listener raises it to 255.
                cancelTextView.getBackground().setAlpha(122);
                cancelTextView.invalidate();
                sortButton.setVisibility(View.GONE);
                TemplateFavouriteBrandOrProActivity.isEditMode = true;
                // A full rebind makes every row show or hide its checkbox for the new mode.
                adapter.notifyDataSetChanged();
            } else {
                cancelTextView.setVisibility(View.GONE);
                if (adapter == null || adapter.getItemCount() <= 0) {
                    sortButton.setVisibility(View.GONE);
                } else {
                    sortButton.setVisibility(View.VISIBLE);
                }
                TemplateFavouriteBrandOrProActivity.isEditMode = false;
                adapter.notifyDataSetChanged();

                // Leaving edit mode drops the selection so it does not carry over to the next edit
                // session.
                if (selectedBrands!=null){
                    selectedBrands.clear();
                }
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.brand_no_infos));
        }
    }

    public void collectSelectedBrandIds() {
        // Each brandId is parsed as an int, so a non-numeric id throws NumberFormatException
        // before any request goes out.
        int[] cids = new int[selectedBrands.size()];
        for (int i = 0; i < selectedBrands.size(); i++) {
            cids[i] = Integer.parseInt(selectedBrands.get(i).brandId);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("brandId", cids);
        ApiClient.getInstance().cancelCollectBrand(params);
    }

    public class FocusBrandAdapter extends RecyclerView.Adapter<FocusBrandAdapter.BrandViewHolder> {
        /**
         * Rows on screen, in the order the server returned them; pages are appended at the end.
         */
        List<UserCollectBrandListResponse.UserCollectBrandListItem> brands = new ArrayList<>();

        @Override
        public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own root layout params are not
            // applied here.
            View view = View.inflate(activity, R.layout.user_my_brand_focus_item, null);
            BrandViewHolder holder = new BrandViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }

        @Override
        public void onBindViewHolder(BrandViewHolder holder, final int position) {
            // Reset to defaults on every bind, because a recycled holder may still have views
            // hidden or shown from its last row.
            holder.brandLogo.setVisibility(View.VISIBLE);
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.chineseNameText.setVisibility(View.VISIBLE);
            holder.englishNameText.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setVisibility(View.GONE);

            LogUtil.debug("------------------------------------->>>" + position + "," + selectedBrands.contains(brands.get(position)));

            ImageLoadUtils.loadImage(holder.brandLogo, brands.get(position).logo);

            if (brands != null && brands.size() > 0) {
                // Shows only the name that exists: an English-only brand hides the Chinese text, a
                // Chinese-only brand hides the English one, and both are shown when both exist.
                if (TextUtils.isEmpty(brands.get(position).brandNameCn) && !TextUtils.isEmpty(brands.get(position).brandNameEn)) {
                    holder.chineseNameText.setVisibility(View.GONE);
                    holder.englishNameText.setText(brands.get(position).brandNameEn);
                } else if (!TextUtils.isEmpty(brands.get(position).brandNameCn) && TextUtils.isEmpty(brands.get(position).brandNameEn)) {
                    holder.englishNameText.setVisibility(View.GONE);
                    holder.chineseNameText.setText(brands.get(position).brandNameCn);
                } else {
                    if (!TextUtils.isEmpty(brands.get(position).brandNameCn) && !TextUtils.isEmpty(brands.get(position).brandNameEn)) {
                        holder.chineseNameText.setText(brands.get(position).brandNameCn);
                        holder.englishNameText.setText(brands.get(position).brandNameEn);
                    }
                }
            }

            // In edit mode the tag icon gives way to a checkbox that adds or removes this row's
            // item from selectedBrands.
            if (TemplateFavouriteBrandOrProActivity.isEditMode) {
                holder.tagImage.setVisibility(View.GONE);
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // contains and remove use the item's equals method, and the cancel bar
                            // goes full alpha when at least one item is ticked and back to 122
                            // when none are.
                            if (loadedBrands != null && brands.get(position) != null) {
                                if (!selectedBrands.contains(brands.get(position))) {
                                    selectedBrands.add(brands.get(position));
                                }
                                cancelTextView.getBackground().setAlpha(255);
                                cancelTextView.invalidate();
                            }
                        } else {
                            if (loadedBrands != null && brands.get(position) != null) {
                                if (selectedBrands.contains(brands.get(position))) {
                                    selectedBrands.remove(brands.get(position));
                                }
                                if (selectedBrands.size() > 0) {
                                    cancelTextView.getBackground().setAlpha(255);
                                    cancelTextView.invalidate();
                                } else {
                                    cancelTextView.getBackground().setAlpha(122);
                                    cancelTextView.invalidate();
                                }
                            }
                        }
                    }
                });

                //默认设置选中与非选中状态
                if (selectedBrands.contains(brands.get(position))) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }

                // Set again on every edit-mode bind; a tap with nothing ticked shows a toast
                // instead of the dialog.
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedBrands != null && selectedBrands.size() > 0) {
                            showCancelDialog();
                        } else {
                            ToastUtils.show(activity, activity.getString(R.string.brand_no_list_selected));
                        }
                    }
                });
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode a tap opens the brand page in a web activity; rows with an
                    // empty brandId do nothing.
                    if (!TemplateFavouriteBrandOrProActivity.isEditMode) {
                        if (!TextUtils.isEmpty(brands.get(position).brandId)) {
                            String url = AppConstants.getBrandDetailUrl(brands.get(position).brandId);
                            Intent brandIntent = new Intent(activity, TWebActivity.class);
                            brandIntent.putExtra("url", url);
                            activity.startActivity(brandIntent);
                        }
                    } else {
                        // In edit mode a tap on the row flips the checkbox, which runs the checked
                        // listener above.
                        holder.selectCheckBox.setChecked(!holder.selectCheckBox.isChecked());
                    }
                }
            });

            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Records the press here as well, so the move test in the list's touch
                    // listener measures from a press that landed on a row.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDy = event.getRawY() - DensityUtil.dip2px(activity, 58);
                        touchStartX = event.getRawX();
                        LogUtil.i("dade", "touch child item + dy:" + touchDy);
                    }
                    return false;
                }
            });
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no tap on the row follows it.
                    getFragment().confirmCancelBrand(brands.get(position).brandId);
                    return true;
                }
            });
        }

        private TemplateFavouriteBrandFragment getFragment() {
            return TemplateFavouriteBrandFragment.this;
        }

        @Override
        public int getItemCount() {
            // Also read by onLoadMore as the next page's start offset.
            return brands == null ? 0 : brands.size();
        }

        public void addBrands(List<UserCollectBrandListResponse.UserCollectBrandListItem> data) {
            if (data == null) {
                return;
            }

            // Appends without checking for duplicates; onEvent filters the page first.
            brands.addAll(data);
            notifyDataSetChanged();
        }

        public void clearBrands() {
            // Skips the notify when there are no rows already.
            if (brands != null && brands.size() > 0) {
                brands.clear();
                notifyDataSetChanged();
            }
        }

        public boolean containsBrand(String brandId) {
            boolean contain = false;
            for (int i = 0; i < brands.size(); i++) {
                // Linear scan on brandId; a stored row whose brandId is null throws here.
                if (brands.get(i).brandId.equals(brandId)) {
                    contain = true;
                    break;
                }
            }
            return contain;
        }

        public void setBrands(List<UserCollectBrandListResponse.UserCollectBrandListItem> list) {
            // A null list leaves the current rows as they are; any other list replaces them all.
            if (list == null) {
                return;
            }

            brands.clear();
            brands.addAll(list);
            notifyDataSetChanged();
        }

        class BrandViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView brandLogo;
            private TextView chineseNameText;
            private TextView englishNameText;
            private ImageView tagImage;
            private RelativeLayout itemLayout;
            private CheckBox selectCheckBox;


            BrandViewHolder(View itemView) {
                super(itemView);
                brandLogo = (SimpleDraweeView) itemView.findViewById(R.id.imageIV);
                chineseNameText = (TextView) itemView.findViewById(R.id.chTitleTV);
                englishNameText = (TextView) itemView.findViewById(R.id.enTitleTV);
                selectCheckBox = (CheckBox) itemView.findViewById(R.id.selectCB);
                tagImage = (ImageView) itemView.findViewById(R.id.imageTag);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.brandItemRL);
            }
        }
    }

    //接收取消关注返回事件
    public void onEvent(final TemplateFocusBrandOperation event) {
        // Handles the unfollow result from both the single and the batch paths.
        if (event.isSuccessCode()) {
            if (event.data) {
                ToastUtils.showSuccess(activity, event.desc);

                // On success the rows are dropped before the reload, so the visibility check below
                // sees 0 rows and hides the sort button until the list event shows it again.
                loadedBrands.clear();
                adapter.clearBrands();
                adapter.notifyDataSetChanged();
                reloadList();
            } else {
                ToastUtils.show(activity, activity.getString(R.string.brand_cancel_focus_failure));
            }

            // When data is false, rows are untouched, so this keeps the button visible only if
            // rows remain.
            if (adapter.getItemCount() > 0) {
                sortButton.setVisibility(View.VISIBLE);
                slideEnabled = true;
            } else {
                sortButton.setVisibility(View.GONE);
                slideEnabled = false;
            }

        } else {
            // In this handler, error codes show the request-failure text and other failures show
            // the network text, the reverse of the list handler.
            if (event.isErrorCode()) {
                ToastUtils.show(activity, activity.getString(R.string.treasure_coupon_request_faliure));
            } else {
                ToastUtils.show(activity, activity.getString(R.string.text_network_error));
            }
        }
    }

    public void onEvent(TemplateFavouriteBrandOrProActivity.BackPressEvent event) {
        // Leaving edit mode on back press clears the selection and rebinds so the checkboxes
        // disappear.
        if (event.backPressed) {
            TemplateFavouriteBrandOrProActivity.isEditMode = false;
            if (adapter == null || adapter.getItemCount() <= 0) {
                sortButton.setVisibility(View.GONE);
            } else {
                sortButton.setVisibility(View.VISIBLE);
            }
            cancelTextView.setVisibility(View.GONE);
            selectedBrands.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(TemplateFavouriteBrandOrProActivity.TabSelectEvent event) {
        // Selecting tab index 1 only resets the shifted flag; the button's current animation is
        // not touched.
        if (event.index==1){
            sortButtonShifted=false;
        }
    }
}
