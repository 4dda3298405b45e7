/*
 * Runs a product search screen with four parts: a keyword box with history, hot-search tags and
 * suggestions, a two-column product grid with pull-to-refresh and load-more, a sort header, and a
 * right-hand drawer of brand, warehouse-type, country and price filters. Requests go out through
 * ProductApi and AdManager, and replies come back as EventBus onEvent callbacks, which are
 * received only while registered between onResume and onPause. Each query is built in
 * requestProductList from shared fields (searchText, category ids, sortType, price texts, selected
 * id lists, filterApplied, pageNo), which the search, sort, filter and category handlers set
 * before calling loadProducts. pageNo holds the next page to fetch: the product reply advances it,
 * and setting it back to 1 makes the next reply replace the grid and rebuild the filter options.
 * Search history is kept as one comma-joined string through AppInfoUtil.
 */
package com.lordadex.android.template.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanProductSearchHotSearch;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.BeanProductSearchLinkWord;
import com.lordadex.android.template.bean.BeanUserProductRecommend;
import com.lordadex.android.template.bean.Sort;
import com.lordadex.android.template.bean.inner.ProductSearchFilter;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.bean.param.ParamProductSearch;
import com.lordadex.android.template.product.adapter.SaleAttributeAdapter;
import com.lordadex.android.template.product.adapter.ProductAdapter;
import com.lordadex.android.template.product.bean.SaleAttributeVo;
import com.lordadex.android.template.product.view.NoScrollGridview;
import com.lordadex.android.template.product.view.ProductSearchNoResultView;
import com.lordadex.android.template.product.view.RightSideslipChildLay;
import com.lordadex.android.template.product.view.FilterHeaderView;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.widget.AdView;

import de.greenrobot.event.EventBus;

import service.AdManager;
import api.ProductApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductSearchResultActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys. When EXTRA_ACTION carries ENTER_FROM_MAIN_VIEW, bindSearchInput opens
     * with the keyword box focused and the history panel shown. EXTRA_HOT_SEARCH supplies the hint
     * that performSearch falls back to when the box is empty.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String ENTER_FROM_MAIN_VIEW = "ENTER_FROM_MAIN_VIEW";
    public static final String EXTRA_HOT_SEARCH = "EXTRA_HOT_SEARCH";
    /**
     * Keys that initView reads for the initial keyword, category ids and activity filter, and that
     * launch writes for the activity id and type.
     */
    public static final String qryTextKey = "qryText";
    public static final String categIdKey = "categId";
    public static final String categoryNameKey = "categoryName";
    public static final String secondCategIdKey = "secondCategId";
    public static final String activityIdKey = "activityId";
    public static final String activityTypeKey = "activityType";
    private static final String TAG = "ProductSearchResultActivity";
    /**
     * Serves three purposes: the page size of every request, the cap on history entries loaded,
     * and the end-of-list test pageNo * PAGE_SIZE >= totalNum in the product reply.
     */
    private static final int PAGE_SIZE = 10;
    private EditText searchKeywordEdit;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    /**
     * Price bounds that are actually sent. applyFilter sets them from the edits and preset boxes
     * on Confirm, and new keyword searches clear them, so the drawer's edit fields can differ from
     * them until the next Confirm.
     */
    private String minPriceText;
    private String maxPriceText;
    private LinearLayout searchLayout;
    private View searchCleanView;
    private LinearLayout historyLayout;
    private ImageView clearHistoryBtn;
    private LinearLayout hotSearchContainer;
    private ScrollView searchScrollView;
    private RecyclerView recyclerView;
    private RecyclerView productRecyclerView;
    private FillListView associationListView;
    private LinearLayout hotAndHistoryLayout;
    private ProductAdapter productAdapter;
    private LoadMoreWrapperAdapter productWrapperAdapter;
    private ProductSearchNoResultView noResultView;
    private RightSideslipChildLay sideslipChild;
    private PopupWindow sidePopup;

    private TagFlowLayout hotSearchTagLayout;
    private TagFlowLayout historyTagLayout;
    private FilterHeaderView filterHeaderView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private SimpleListAdapter<String> associationAdapter;

    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;
    private TextView filterResetView;
    private TextView filterSureView;
    private NoScrollGridview brandGrid;
    private NoScrollGridview depotTypeGrid;
    private NoScrollGridview countryGrid;

    private ImageView brandArrowImg;
    private ImageView depotTypeArrowImg;
    private ImageView countryArrowImg;

    private CheckBox priceBox1;
    private CheckBox priceBox2;
    private CheckBox priceBox3;

    private SaleAttributeAdapter brandAdapter;
    private SaleAttributeAdapter depotTypeAdapter;
    private SaleAttributeAdapter countryAdapter;
    private List<SaleAttributeVo> brandAttrs;
    private List<SaleAttributeVo> depotTypeAttrs;
    private List<SaleAttributeVo> countryAttrs;

    private List<String> historyList;
    private String searchText;
    /**
     * Next page to request. It starts at 1, every fresh query resets it to 1, and the product
     * reply moves it forward once a page has arrived.
     */
    private int pageNo = 1;
    /**
     * Hint text from the launching intent; performSearch searches for it when the user submits an
     * empty box.
     */
    private String hotSearchHint;
    private PopupWindow spareSidePopup;
    private String categId;
    private String secondCategId;
    private String sortType = "";
    private String sortOrder = "";
    private String categoryName = "";
    private AdView adView;
    /**
     * Per-group sort direction passed to each SaleAttributeAdapter.updateData; the arrow images
     * flip these values, and resetFilter clears them when no filter is applied.
     */
    private boolean brandSortUp = false;
    private boolean depotTypeSortUp = false;
    private boolean countrySortUp = false;

    /**
     * True only after Confirm found some selection. It decides whether requestProductList sends
     * the selected id lists, whether rebuilt option lists restore checked states, and whether
     * resetFilter wipes the drawer UI.
     */
    private boolean filterApplied = false;
    /**
     * Id snapshots taken by applyFilter from the checked entries; they survive option rebuilds so
     * confirmed choices can be re-checked.
     */
    private List<Integer> selectedBrandIds = new ArrayList<>();
    private List<Integer> selectedCountryIds = new ArrayList<>();
    private List<Integer> selectedDepotTypeIds = new ArrayList<>();
    /**
     * Stays -1 when the intent has no activityId extra; it selects the activity endpoint only when
     * activityType is also non-empty.
     */
    private int activityId;
    private String activityType;

    /**
     * Each flag is raised while a preset box's click handler writes the price edits, so the edits'
     * TextWatchers skip their box re-sync for that write. The flags drop right after the write and
     * again whenever a price edit gains focus.
     */
    private boolean priceBox1Touched = false;
    private boolean priceBox2Touched = false;
    private boolean priceBox3Touched = false;

    /**
     * Set by pull-to-refresh so loadProducts skips its loading dialog while the refresh header is
     * showing; loadProducts clears it the next time it runs for page 1.
     */
    private boolean skipNextShow = false;

    /**
     * Requests the ad for the SEARCH position; the result arrives in onEvent(AdInfo), which
     * decides whether to show it.
     */
    private void loadSearchAd() {
        ParamAds param = new ParamAds();
        param.adPosition = AdService.AdLocation.SEARCH.getValue();
        param.adType = "3";
        AdManager.getInstance().loadAd(param);
    }

    /**
     * Rebuilds historyList from the stored string and keeps only the first PAGE_SIZE entries, so
     * 12 stored entries give a list of 10.
     */
    private void loadSearchHistory() {
        historyList.clear();
        String[] items = readHistoryItems();
        for (int i = 0; i < items.length && i < PAGE_SIZE; i++) {
            historyList.add(items[i]);
        }
    }

    /**
     * Returns an empty array for a null or empty store; without this guard, splitting an empty
     * value would give one empty entry and a blank tag.
     */
    private String[] readHistoryItems() {
        String value = AppInfoUtil.getSearchHistory();
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }

        return value.split(",");
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform status_bar_height dimen by name. showFilterPanel uses the result
        // as the popup's top offset so the panel opens below the status bar.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Runs every time the drawer opens and when Reset is tapped. If no filter is applied, it
     * clears all checks, sort arrows, price fields and preset boxes, so choices the user left
     * unconfirmed do not come back. If a filter is applied, it leaves the confirmed state alone.
     * All three adapters redraw in both cases. Reset sets filterApplied to false first, so Reset
     * always clears the UI; it sends no query.
     */
    private void resetFilter() {
        if (!filterApplied) {
            // 如果没有应用筛选，需要重置UI状态

            // 重置品牌、仓库类型和国家/地区的选中状态
            for (int i = 0; i < brandAttrs.size(); i++) {
                brandAttrs.get(i).setChecked(false);
            }
            for (int i = 0; i < depotTypeAttrs.size(); i++) {
                depotTypeAttrs.get(i).setChecked(false);
            }
            for (int i = 0; i < countryAttrs.size(); i++) {
                countryAttrs.get(i).setChecked(false);
            }

            // 重置排序状态
            brandSortUp = false;
            depotTypeSortUp = false;
            countrySortUp = false;

            // 重置箭头图标
            brandArrowImg.setImageResource(R.drawable.sort_common_down);
            depotTypeArrowImg.setImageResource(R.drawable.sort_common_down);
            countryArrowImg.setImageResource(R.drawable.sort_common_down);

            // 重置价格
            minPriceEdit.setText("");
            maxPriceEdit.setText("");
            priceBox1.setChecked(false);
            priceBox2.setChecked(false);
            priceBox3.setChecked(false);
        }

        // 始终刷新适配器，确保显示正确
        brandAdapter.updateData(brandSortUp, brandAttrs);
        depotTypeAdapter.updateData(depotTypeSortUp, depotTypeAttrs);
        countryAdapter.updateData(countrySortUp, countryAttrs);
    }

    /**
     * Wires the drawer controls. It is called at the end of initView, after every drawer view and
     * adapter has been assigned.
     */
    private void bindListeners() {
        //更多
        brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position 11 opens the full side panel for this group (1 brand, 2
                // warehouse type, 3 country) instead of toggling. Any other position flips that
                // entry's checked flag and redraws the grid.
                if (position == 11) {
                    showFilterPanel(1);
                } else {
                    brandAttrs.get(position).setChecked(!brandAttrs.get(position).isChecked());
                    brandAdapter.updateData(brandSortUp, brandAttrs);
                }
            }
        });

        depotTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 11) {
                    showFilterPanel(2);
                } else {
                    depotTypeAttrs.get(position).setChecked(!depotTypeAttrs.get(position).isChecked());
                    depotTypeAdapter.updateData(depotTypeSortUp, depotTypeAttrs);
                }
            }
        });

        countryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 11) {
                    showFilterPanel(3);
                } else {
                    countryAttrs.get(position).setChecked(!countryAttrs.get(position).isChecked());
                    countryAdapter.updateData(countrySortUp, countryAttrs);
                }
            }
        });

        //品牌
        brandArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the direction flag and its arrow icon, then hands the flag and
                // the same list to the adapter.
                if (!brandSortUp) {
                    brandSortUp = true;
                    brandArrowImg.setImageResource(R.drawable.sort_common_up);
                } else {
                    brandSortUp = false;
                    brandArrowImg.setImageResource(R.drawable.sort_common_down);
                }
                brandAdapter.updateData(brandSortUp, brandAttrs);
            }
        });

        //仓库类型
        depotTypeArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!depotTypeSortUp) {
                    depotTypeSortUp = true;
                    depotTypeArrowImg.setImageResource(R.drawable.sort_common_up);

                } else {
                    depotTypeSortUp = false;
                    depotTypeArrowImg.setImageResource(R.drawable.sort_common_down);
                }
                depotTypeAdapter.updateData(depotTypeSortUp, depotTypeAttrs);
            }
        });

        // 国家/地区
        countryArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!countrySortUp) {
                    countrySortUp = true;
                    countryArrowImg.setImageResource(R.drawable.sort_common_up);
                } else {
                    countrySortUp = false;
                    countryArrowImg.setImageResource(R.drawable.sort_common_down);
                }
                countryAdapter.updateData(countrySortUp, countryAttrs);
            }
        });

        // Confirm works out whether any selection exists (a preset box, a typed price, or a
        // checked brand, warehouse type or country) and stores that in filterApplied. It then
        // always runs applyFilter, updates the header's active marker and closes the drawer.
        filterSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认

                boolean flag = false;

                for (int i = 0; i < brandAttrs.size(); ++i) {
                    if (priceBox1.isChecked() || priceBox2.isChecked() || priceBox3.isChecked() || !TextUtils.isEmpty(minPriceEdit.getText().toString()) || !TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
                        flag = true;
                    }
                }

                for (int i = 0; i < brandAttrs.size(); ++i) {
                    if (brandAttrs.get(i).isChecked()) {
                        flag = true;
                    }

                }

                for (int i = 0; i < depotTypeAttrs.size(); ++i) {
                    if (depotTypeAttrs.get(i).isChecked()) {
                        flag = true;
                    }

                }

                for (int i = 0; i < countryAttrs.size(); ++i) {
                    if (countryAttrs.get(i).isChecked()) {
                        flag = true;
                    }

                }

                if (flag) {
                    filterApplied = true;
                } else {
                    filterApplied = false;
                }

                // Runs even when nothing was selected, so confirming an empty drawer re-queries
                // page 1 without filter ids.
                applyFilter();

                filterHeaderView.setFilterActive(filterApplied);

                drawerLayout.closeDrawer(rightDrawerLayout);
            }
        });

        filterResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterApplied = false;

                ProductSearchResultActivity.this.resetFilter();
            }
        });

        // Checking box 1 writes 60 and 150 into the price edits and unchecks the other boxes;
        // unchecking it clears both edits. The touched flag wraps these writes so the watchers
        // below do not fight the click.
        priceBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("price_area1:");
                priceBox1Touched = true;
                if (priceBox1.isChecked()) {
                    minPriceEdit.setText("60");
                    maxPriceEdit.setText("150");
                    priceBox2.setChecked(false);
                    priceBox3.setChecked(false);
                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceBox1Touched = false;
            }
        });

        // Same as box 1 with the range 151 to 280.
        priceBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceBox2Touched = true;
                if (priceBox2.isChecked()) {
                    priceBox1.setChecked(false);
                    priceBox3.setChecked(false);
                    minPriceEdit.setText("151");
                    maxPriceEdit.setText("280");
                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceBox2Touched = false;
            }
        });

        // Same as box 1 with the range 281 to 499.
        priceBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceBox3Touched = true;
                if (priceBox3.isChecked()) {
                    priceBox2.setChecked(false);
                    priceBox1.setChecked(false);
                    minPriceEdit.setText("281");
                    maxPriceEdit.setText("499");
                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceBox3Touched = false;
            }
        });

        // Focusing an edit means the user is about to type, so the flags are cleared and the
        // watcher resumes matching typed values against the presets.
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceBox1Touched = false;
                    priceBox2Touched = false;
                    priceBox3Touched = false;
                }
            }
        });

        minPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // For user typing, the pair of fields is compared with the three preset ranges: min
            // 151 and max 280 checks box 2, and any pair that matches no preset unchecks all
            // boxes. setChecked does not fire the boxes' OnClickListeners, so this does not
            // rewrite the edits.
            @Override
            public void afterTextChanged(Editable editable) {
                if (priceBox1Touched || priceBox2Touched || priceBox3Touched) {
                    LogUtil.debug("price_area4:" + editable.toString());
                } else {
                    if ("60".equals(editable.toString().trim()) && "150".equals(maxPriceEdit.getText().toString().trim())) {
                        LogUtil.debug("price_area3:" + editable.toString());
                        if (!priceBox1.isChecked()) {
                            priceBox1.setChecked(true);
                        }
                    } else if ("151".equals(editable.toString().trim()) && "280".equals(maxPriceEdit.getText().toString().trim())) {
                        if (!priceBox2.isChecked()) {
                            priceBox2.setChecked(true);
                        }
                    } else if ("281".equals(editable.toString().trim()) && "499".equals(maxPriceEdit.getText().toString().trim())) {
                        if (!priceBox3.isChecked()) {
                            priceBox3.setChecked(true);
                        }
                    } else {
                        priceBox1.setChecked(false);
                        priceBox2.setChecked(false);
                        priceBox3.setChecked(false);
                    }
                }
            }
        });

        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceBox1Touched = false;
                    priceBox2Touched = false;
                    priceBox3Touched = false;
                }
            }
        });

        // Mirror of the min-price watcher. It reads the min field and compares it, with this field
        // as max, against the same three presets.
        maxPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (priceBox1Touched || priceBox2Touched || priceBox3Touched) {
                    LogUtil.debug("editable2;" + editable.toString());
                } else {
                    LogUtil.debug("editable;" + editable.toString());
                    if ("60".equals(minPriceEdit.getText().toString().trim()) && "150".equals(editable.toString().trim())) {
                        LogUtil.debug("price_area1:" + priceBox1);
                        if (!priceBox1.isChecked()) {
                            priceBox1.setChecked(true);
                        }
                    } else if ("151".equals(minPriceEdit.getText().toString().trim()) && "280".equals(editable.toString().trim())) {
                        if (!priceBox2.isChecked()) {
                            priceBox2.setChecked(true);
                        }
                    } else if ("281".equals(minPriceEdit.getText().toString().trim()) && "499".equals(editable.toString().trim())) {
                        if (!priceBox3.isChecked()) {
                            priceBox3.setChecked(true);
                        }
                    } else {
                        priceBox1.setChecked(false);
                        priceBox2.setChecked(false);
                        priceBox3.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Reloads history before drawing. Each tag view carries its entry as its view tag, which the
     * historyTagLayout click listener reads to run the search.
     */
    private void showHistoryTags() {
        loadSearchHistory();
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryBtn.setVisibility(View.VISIBLE);
            historyTagLayout.setAdapter(new TagAdapter<String>(historyList) {
                @Override
                public View getView(final TagView parent, FlowLayout flowLayout, int pos, final String entity) {
                    TextView text = (TextView) View.inflate(ProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                    text.setTag(entity);
                    text.setText(entity);
                    return text;
                }
            });
        } else {
            historyLayout.setVisibility(View.GONE);
            clearHistoryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the hot-search words with this activity's name as a marker;
     * onEvent(BeanProductSearchHotSearch) handles only replies with that marker.
     */
    private void logPageView() {
        ProductApi.getInstance().requestHotSearch("ProductSearchResultActivity");
    }

    /**
     * Builds a fresh panel over the chosen group's list (1 brand, 2 warehouse type, 3 country)
     * every time. Both fields are nulled first, so the null check below always creates a new
     * popup. The popup is full-size and focusable.
     */
    private void showFilterPanel(final int type) {
        sideslipChild = null;
        sidePopup = null;
        if (type == 1) {
            sideslipChild = new RightSideslipChildLay(this, brandAttrs);
        }
        if (type == 2) {
            sideslipChild = new RightSideslipChildLay(this, depotTypeAttrs);
        }
        if (type == 3) {
            sideslipChild = new RightSideslipChildLay(this, countryAttrs);
        }
        if (sidePopup == null) {
            sidePopup = new PopupWindow(sideslipChild, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        sidePopup.setBackgroundDrawable(new BitmapDrawable());
        sidePopup.setAnimationStyle(R.style.AnimationRightFade);
        sidePopup.setFocusable(true);
        // Anchored at the top of the drawer layout, 100 px from the left edge and one status-bar
        // height down.
        sidePopup.showAtLocation(drawerLayout, Gravity.TOP, 100, getStatusBarHeight(this));
        sidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sidePopup.dismiss();
            }
        });
        sideslipChild.setOnMeanCallBack(new RightSideslipChildLay.OnFilterConfirmListener() {
            @Override
            public void onSelect(int resultCode, List<SaleAttributeVo> atts) {
                // On confirm, the returned entries replace the group list's contents in place,
                // keeping the same list object that the grids, the Confirm handler and applyFilter
                // read. Cancel only dismisses the popup.
                if (resultCode == RightSideslipChildLay.ACTION_CONFIRM) {
                    if (type == 1) {
                        brandAttrs.clear();
                        brandAttrs.addAll(atts);
                        brandAdapter.updateData(brandSortUp, brandAttrs);
                    }
                    if (type == 2) {
                        depotTypeAttrs.clear();
                        depotTypeAttrs.addAll(atts);
                        depotTypeAdapter.updateData(depotTypeSortUp, depotTypeAttrs);
                    }
                    if (type == 3) {
                        countryAttrs.clear();
                        countryAttrs.addAll(atts);
                        countryAdapter.updateData(countrySortUp, countryAttrs);
                    }
                    sidePopup.dismiss();
                } else if (resultCode == RightSideslipChildLay.ACTION_CANCEL) {

                    sidePopup.dismiss();
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it finds every view and reads the intent extras that
        // loadProducts needs. The page-1 query, ad, hot words and history follow. bindSearchInput
        // comes last because it wires listeners on views that initView created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_search_result_activity_template);
        initView();
        loadSearchAd();
        loadProducts();
        logPageView();
        showHistoryTags();
        bindSearchInput();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        // Missing extras give null here; requestProductList tests them with TextUtils.isEmpty, so
        // null simply means no category.
        categId = getIntent().getStringExtra(categIdKey);
        secondCategId = getIntent().getStringExtra(secondCategIdKey);
        searchText = getIntent().getStringExtra(qryTextKey);
        categoryName = getIntent().getStringExtra(categoryNameKey);

        searchLayout = findViewById(R.id.searchView);
        historyLayout = findViewById(R.id.showHistoryView);
        clearHistoryBtn = findViewById(R.id.clearHistoryBtn);
        searchKeywordEdit = findViewById(R.id.searchKeywordET);
        if (!TextUtils.isEmpty(searchText)) {
            searchKeywordEdit.setText(searchText);
        }
        if (getIntent().hasExtra(EXTRA_HOT_SEARCH)) {
            hotSearchHint = getIntent().getStringExtra(EXTRA_HOT_SEARCH);
            searchKeywordEdit.setHint(hotSearchHint);
        }
        adView = (AdView) findViewById(R.id.adView);
        activityId = getIntent().getIntExtra(activityIdKey, -1);
        activityType = getIntent().getStringExtra(activityTypeKey);

        historyList = new ArrayList<>();
        searchLayout.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);

        filterHeaderView = new FilterHeaderView(this);

        noResultView = findViewById(R.id.noDataTV);
        // The empty-result view offers categories; picking one reruns the current search inside
        // that category through onCategorySelected.
        noResultView.setSearchListener(cate -> onCategorySelected(cate));

        ptrFrameLayout = findViewById(R.id.ptrFrameView);

        productRecyclerView = findViewById(R.id.productRV);
        productAdapter = new ProductAdapter(context, new ArrayList<>());

        // Two products per row.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        productRecyclerView.setLayoutManager(manager);

        productWrapperAdapter = new LoadMoreWrapperAdapter<>(productAdapter);
        productWrapperAdapter.setContext(context);
        productWrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored while pageNo is still 1, before any reply has advanced it. After a reply
                // pageNo already names the next page: a first page of 10 out of 35 leaves it at 2.
                if (pageNo == 1) return;
                loadProducts();
            }
        });
        productRecyclerView.setAdapter(productWrapperAdapter);
        initPullToRefresh();

        searchScrollView = findViewById(R.id.searchSV);
        hotSearchTagLayout = findViewById(R.id.hotSearchTL);
        historyTagLayout = findViewById(R.id.historyTL);
        hotSearchContainer = findViewById(R.id.showHotSearchView);
        hotSearchTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                searchByKeyword((String) view.getTag());
                // Event id ends with the tag's 1-based position, so the first hot tag logs suffix
                // 1.
                AnalyticsTracker.getInstance().trackEvent(String.format("11006.1.%d", position + 1), AppInfoUtil.getUserId());
                return true;
            }
        });
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                searchByKeyword((String) view.getTag());
                return true;
            }
        });
        searchCleanView = findViewById(R.id.searchCleanIV);
        searchCleanView.setOnClickListener(this);

        associationListView = findViewById(R.id.searchAssociationLV);
        hotAndHistoryLayout = findViewById(R.id.hotAndHistoryLL);

        //输入监听
        searchKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text; INVISIBLE keeps its space
                // in the layout.
                searchCleanView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows hot words and history again and hides suggestions. Any other
                // text requests suggestions, and onEvent(BeanProductSearchLinkWord) shows them.
                // Programmatic setText calls, as in searchByKeyword, trigger this too.
                String keyword = searchKeywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    hotAndHistoryLayout.setVisibility(View.VISIBLE);
                    associationListView.setVisibility(View.GONE);
                } else {
                    ProductApi.getInstance().requestLinkWords(keyword);
                }
            }
        });

        //右边筛选列表的功能
        drawerLayout = findViewById(R.id.drawer_layout);
        // Each opening of the drawer runs resetFilter, so unconfirmed edits are dropped unless a
        // filter is applied.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                ProductSearchResultActivity.this.resetFilter();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        });
        rightDrawerLayout = findViewById(R.id.right);
        filterResetView = findViewById(R.id.filter_reset);
        filterSureView = findViewById(R.id.filter_sure);

        brandArrowImg = findViewById(R.id.attr_list_img1);
        depotTypeArrowImg = findViewById(R.id.attr_list_img2);
        countryArrowImg = findViewById(R.id.attr_list_img3);

        brandGrid = findViewById(R.id.attr_list_grid1);
        depotTypeGrid = findViewById(R.id.attr_list_grid2);
        countryGrid = findViewById(R.id.attr_list_grid3);

        priceBox1 = findViewById(R.id.price_area1);
        priceBox2 = findViewById(R.id.price_area2);
        priceBox3 = findViewById(R.id.price_area3);
        minPriceEdit = findViewById(R.id.minPrice);
        maxPriceEdit = findViewById(R.id.maxPrice);

        // Initially empty; the first product reply with filter data fills them through the
        // set*Filters methods.
        countryAttrs = new ArrayList<>();
        brandAttrs = new ArrayList<>();
        depotTypeAttrs = new ArrayList<>();
        brandAdapter = new SaleAttributeAdapter(this, 0);
        depotTypeAdapter = new SaleAttributeAdapter(this, 1);
        countryAdapter = new SaleAttributeAdapter(this, 2);
        brandGrid.setAdapter(brandAdapter);
        depotTypeGrid.setAdapter(depotTypeAdapter);
        countryGrid.setAdapter(countryAdapter);
        bindListeners();
    }

    /**
     * Pull is allowed only when the product grid is scrolled to its top. A refresh restarts at
     * page 1 without the loading dialog, and the product reply calls refreshComplete.
     */
    private void initPullToRefresh() {
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, productRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                skipNextShow = true;
                loadProducts();
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // Refresh starts on release rather than as soon as the pull distance is reached, and the
        // header stays visible until refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Keeps the keyword, sort and filters, switches to the chosen first and second category, and
     * reloads from page 1.
     */
    private void onCategorySelected(BeanUserProductRecommend.ItemSecondCate cate) {
        LogUtil.info("mess", "onclick:" + cate);
        pageNo = 1;
        categoryName = cate.categName;
        categId = cate.parentCategId;
        secondCategId = cate.scid;
        loadProducts();
    }

    /**
     * Passes only the activity id and, when non-empty, its type. Without a type,
     * requestProductList falls back to the normal search endpoint.
     */
    public static void launch(final Context context, final int activityId, final String activityType) {
        final Intent intent = new Intent(context, ProductSearchResultActivity.class);
        intent.putExtra(activityIdKey, activityId);
        if (!TextUtils.isEmpty(activityType)) {
            intent.putExtra(activityTypeKey, activityType);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the typed keyword. If the box is empty it falls back to the hint, and when the hint
     * starts with the product_search_everyone string, a fixed-length leading prefix is cut off
     * first. If both are empty, nothing is searched and only the keyboard is hidden.
     */
    private void performSearch() {
        searchText = searchKeywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            if (hotSearchHint != null && hotSearchHint.startsWith(getString(R.string.product_search_everyone))) {
                hotSearchHint = hotSearchHint.substring(6);
            }
            searchText = hotSearchHint;
        }
        if (!TextUtils.isEmpty(searchText)) {

            // A new keyword drops the applied filter, price bounds and category, resets the sort
            // header and records the keyword in history before loading page 1.
            filterApplied = false;
            filterHeaderView.setFilterActive(filterApplied);
            minPriceText = "";
            maxPriceText = "";

            saveSearchHistory(searchText);
            pageNo = 1;
            categId = "";
            secondCategId = "";
            filterHeaderView.resetSort();

            loadProducts();

            searchScrollView.setVisibility(View.GONE);
            searchKeywordEdit.clearFocus();
        }
        // Hides the keyboard whether or not a search ran.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchKeywordEdit.getWindowToken(), 0);
        }
    }

    /**
     * Builds the query from shared state. Example: keyword "tea", price texts 151 and 280,
     * sortType PRICE_UP, pageNo 2 gives keyword tea, minPrice 151.0, maxPrice 280.0, one ascending
     * sort on the promotion-or-sale price, page 2, size 10. Empty or non-positive prices and empty
     * categories are left unset.
     */
    private void requestProductList() {
        ParamProductSearch pps = new ParamProductSearch();
        if (!TextUtils.isEmpty(categId)) {
            pps.category = categId;
        }
        if (!TextUtils.isEmpty(secondCategId)) {
            pps.secondCategory = secondCategId;
        }
        if (!TextUtils.isEmpty(minPriceText) && Float.valueOf(minPriceText) > 0) {
            pps.minPrice = Float.valueOf(minPriceText);
        }
        if (!TextUtils.isEmpty(maxPriceText) && Float.valueOf(maxPriceText) > 0) {
            pps.maxPrice = Float.valueOf(maxPriceText);
        }

        // Selected ids go out only while a filter is applied, so the lists stay in memory after a
        // new search without affecting it.
        if (filterApplied) {
            if (!ListUtils.isEmpty(selectedBrandIds)) {
                pps.brandId = selectedBrandIds;
            }
            if (!ListUtils.isEmpty(selectedCountryIds)) {
                pps.countryId = selectedCountryIds;
            }
            if (!ListUtils.isEmpty(selectedDepotTypeIds)) {
                pps.depotType = selectedDepotTypeIds;
            }
        }

        List<Sort> sortList = new ArrayList<>();

        // Only these three sortType values add a sort, and each fixes its own direction. Any other
        // value, including the initial empty string, sends no sort.
        if ("SALES_VOLUME".equals(sortType)) {
            sortList.add(new Sort("salesVolume", "DESC"));
        } else if ("PRICE_DOWN".equals(sortType)) {
            sortList.add(new Sort("ifnull(promotionPrice, salePrice)", "DESC"));
        } else if ("PRICE_UP".equals(sortType)) {
            sortList.add(new Sort("ifnull(promotionPrice, salePrice)", "ASC"));
        }

        if (!ListUtils.isEmpty(sortList)) {
            pps.sort = sortList;
        }

        pps.keyword = searchText;
        pps.pageNo = pageNo;
        pps.pageSize = PAGE_SIZE;

        // The activity endpoint is used only when both an activity id and a type arrived with the
        // intent.
        if (activityId != -1 && !TextUtils.isEmpty(activityType)) {
            pps.activityId = activityId;
            pps.activityType = activityType;
            ProductApi.getInstance().searchActivityProducts(pps);
        } else {
            ProductApi.getInstance().searchProducts(pps);
        }
    }

    /**
     * Runs a search for a tapped tag. It writes the keyword into the box and resets the category,
     * sort, filter and price state like performSearch, then scrolls the grid back to its top.
     */
    private void searchByKeyword(final String keyword) {
        LogUtil.debug(keyword);
        saveSearchHistory(keyword);
        searchText = keyword;
        searchKeywordEdit.setText(keyword);
        categId = "";
        secondCategId = "";
        pageNo = 1;
        filterHeaderView.resetSort();

        filterApplied = false;
        filterHeaderView.setFilterActive(filterApplied);
        minPriceText = "";
        maxPriceText = "";

        loadProducts();

        productRecyclerView.smoothScrollToPosition(0);
        searchScrollView.setVisibility(View.GONE);
        searchKeywordEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchKeywordEdit.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the id lists from the checked entries of all three groups. Price texts come from
     * the edits, and a checked preset box then overrides them with its fixed range. Page 1 is
     * requested straight away with the loading dialog, bypassing loadProducts.
     */
    private void applyFilter() {
        selectedBrandIds.clear();
        selectedCountryIds.clear();
        selectedDepotTypeIds.clear();
        minPriceText = "";
        maxPriceText = "";

        for (int i = 0; i < brandAttrs.size(); i++) {
            if (brandAttrs.get(i).isChecked()) {
                selectedBrandIds.add(brandAttrs.get(i).getGoodsAndValId());
            }
        }

        for (int i = 0; i < depotTypeAttrs.size(); i++) {
            if (depotTypeAttrs.get(i).isChecked()) {
                selectedDepotTypeIds.add(depotTypeAttrs.get(i).getGoodsAndValId());
            }
        }

        for (int i = 0; i < countryAttrs.size(); i++) {
            if (countryAttrs.get(i).isChecked()) {
                selectedCountryIds.add(countryAttrs.get(i).getGoodsAndValId());
            }
        }

        // 获取价格输入框的值
        if (!TextUtils.isEmpty(minPriceEdit.getText().toString())) {
            minPriceText = minPriceEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
            maxPriceText = maxPriceEdit.getText().toString();
        }

        // 设置预设价格区间
        if (priceBox1.isChecked()) {
            minPriceText = "60";
            maxPriceText = "150";
        }
        if (priceBox2.isChecked()) {
            minPriceText = "151";
            maxPriceText = "280";
        }
        if (priceBox3.isChecked()) {
            minPriceText = "281";
            maxPriceText = "499";
        }

        pageNo = 1;
        show();
        requestProductList();
    }

    /**
     * For page 1 it shows the loading dialog, unless a pull-to-refresh asked to skip it once, and
     * hides the empty view. Later pages only send the request. The product reply dismisses the
     * dialog.
     */
    private void loadProducts() {

        if (pageNo == 1) {
            if (skipNextShow) {
                skipNextShow = false;
            } else {
                show();
            }
            noResultView.setVisibility(View.GONE);
        }

        requestProductList();
    }

    /**
     * Empty values are ignored. With an empty in-memory list the value is stored alone. Otherwise
     * remove drops an existing equal entry so the value is not duplicated, the value goes to the
     * front, and the list is joined with commas without a trailing comma: list [b, a] plus a gives
     * "a,b".
     */
    private void saveSearchHistory(String values) {
        LogUtil.info("mess", "value:" + values + ",item:" + AppInfoUtil.getSearchHistory());

        if (TextUtils.isEmpty(values)) {
            return;
        }

        if (historyList.size() == 0) {
            AppInfoUtil.setSearchHistory(values);
        } else {
            LogUtil.info("mess", "contains:" + historyList.contains(values));
            historyList.remove(values);
            historyList.add(0, values);


            StringBuilder builder = new StringBuilder();

            int count = historyList.size();
            for (int i = 0; i < count; i++) {
                builder.append(historyList.get(i));
                builder.append(",");
            }

            AppInfoUtil.setSearchHistory(builder.toString().substring(0, builder.length() - 1));
        }
    }

    /**
     * Called once from onCreate after initView. It handles the enter-from-main-view start and
     * wires the focus, IME, sort, filter-open and suggestion listeners.
     */
    public void bindSearchInput() {


        // Coming from the main view, the keyword box starts focused with the history panel open;
        // the keyboard is requested only when the input manager reports inactive.
        if (getIntent().hasExtra(EXTRA_ACTION) && getIntent().getStringExtra(EXTRA_ACTION).equals(ENTER_FROM_MAIN_VIEW)) {
            searchKeywordEdit.setFocusable(true);
            searchKeywordEdit.setFocusableInTouchMode(true);
            searchKeywordEdit.requestFocus();

            searchScrollView.setVisibility(View.VISIBLE);
            loadSearchHistory();
            showHistoryTags();

            if (historyList.size() == 0) {
                clearHistoryBtn.setVisibility(View.GONE);
            } else {
                clearHistoryBtn.setVisibility(View.VISIBLE);
            }

            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm1.isActive()) {
                imm1.showSoftInputFromInputMethod(searchKeywordEdit.getWindowToken(), 0);
            }
        }

        // Gaining focus opens the search panel with fresh history; losing it hides the panel.
        // performSearch and searchByKeyword clear focus, which closes it.
        searchKeywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchScrollView.setVisibility(View.VISIBLE);
                    loadSearchHistory();
                    showHistoryTags();

                    if (historyList.size() == 0) {
                        clearHistoryBtn.setVisibility(View.GONE);
                    } else {
                        clearHistoryBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchScrollView.setVisibility(View.GONE);
                }
            }
        });

        searchKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        filterHeaderView.setOnSortChangedListener(new FilterHeaderView.OnSortChangedListener() {
            @Override
            public void onSortChanged(String mainSort, String order) {

                // Choosing the main sort that is already active is ignored, so it does not reload.
                // Otherwise the grid is cleared at once and page 1 is requested with the new
                // sortType, which alone decides the direction sent.
                if (mainSort.equals(sortType)) {
                    return;
                }

                sortType = mainSort;
                sortOrder = order;

                productAdapter.clear();
                productWrapperAdapter.notifyDataSetChanged();

                pageNo = 1;
                loadProducts();
            }
        });

        filterHeaderView.setOnFilterOpenListener(new FilterHeaderView.OnFilterOpenListener() {
            @Override
            public void onFilterOpen() {
                drawerLayout.openDrawer(rightDrawerLayout);
            }
        });

        associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (associationAdapter != null) {
                    // Fills the box with the tapped suggestion, logs its 1-based position, and
                    // searches it as if typed.
                    searchKeywordEdit.setText((CharSequence) associationAdapter.getItem(position));

                    AnalyticsTracker.getInstance().trackEvent(String.format("11006.2.%d", position + 1), AppInfoUtil.getUserId());

                    performSearch();
                }
            }
        });
    }

    /**
     * A null or empty list leaves the current brands as they are. The arrow shows only when there
     * are more than 6 brands. Every rebuilt entry starts unchecked unless it is in the applied filter.
     */
    public void setBrandFilters(List<ProductSearchFilter.BrandAttribute> brandAttributes) {
        if (!ListUtils.isEmpty(brandAttributes)) {
            brandAttrs.clear();

            for (ProductSearchFilter.BrandAttribute brand : brandAttributes) {
                SaleAttributeVo vo = new SaleAttributeVo();
                vo.setValue(brand.brandNameCn);
                vo.setGoodsAndValId(brand.brandId);
                // Restores a tick only for ids saved by the last Confirm, so a page-1 reply that
                // rebuilds the options keeps the confirmed choices.
                vo.setChecked(filterApplied && selectedBrandIds.contains(vo.getGoodsAndValId()));
                brandAttrs.add(vo);
            }
            if (brandAttributes.size() > 6) {
                brandArrowImg.setVisibility(View.VISIBLE);
            } else {
                brandArrowImg.setVisibility(View.INVISIBLE);
            }
            brandAdapter.updateData(brandSortUp, brandAttrs);
            // A side panel built earlier is told there is no more data to load.
            if (sideslipChild != null) {
                sideslipChild.setHasMore(false);
            }
        }
    }

    /**
     * Maps warehouse-type codes 1 to 3 to fixed labels. Any other code gives an empty string,
     * which setDepotTypeFilters uses to skip the entry.
     */
    private String getDepotTypeName(int type) {
        String result = "";
        switch (type) {
            case 1:
                result = "完税";
                break;
            case 2:
                result = "保税";
                break;
            case 3:
                result = "直邮";
                break;
        }
        return result;
    }

    /**
     * Same rebuild as setBrandFilters, for warehouse types. Codes come straight from the reply and
     * are stored as the entry ids, and unknown codes are dropped.
     */
    public void setDepotTypeFilters(List<Integer> depotTypes) {
        if (!ListUtils.isEmpty(depotTypes)) {
            depotTypeAttrs.clear();

            for (int type : depotTypes) {
                String typeName = getDepotTypeName(type);
                if (!TextUtils.isEmpty(typeName)) {
                    SaleAttributeVo vo = new SaleAttributeVo();
                    vo.setValue(typeName);
                    vo.setGoodsAndValId(type);
                    vo.setChecked(filterApplied && selectedDepotTypeIds.contains(vo.getGoodsAndValId()));
                    depotTypeAttrs.add(vo);
                }
            }

            if (depotTypes.size() > 6) {
                depotTypeArrowImg.setVisibility(View.VISIBLE);
            } else {
                depotTypeArrowImg.setVisibility(View.INVISIBLE);
            }
            depotTypeAdapter.updateData(depotTypeSortUp, depotTypeAttrs);
            if (sideslipChild != null) {
                sideslipChild.setHasMore(false);
            }
        }
    }

    /**
     * Same rebuild as setBrandFilters, for countries. The arrow shows only when more than 6
     * countries arrive.
     */
    public void setCountryFilters(List<ProductSearchFilter.CountryAttribute> countryAttributes) {
        if (!ListUtils.isEmpty(countryAttributes)) {
            countryAttrs.clear();
            for (ProductSearchFilter.CountryAttribute country : countryAttributes) {
                SaleAttributeVo vo = new SaleAttributeVo();
                vo.setValue(country.countryName);
                vo.setGoodsAndValId(country.countryId);
                vo.setChecked(filterApplied && selectedCountryIds.contains(vo.getGoodsAndValId()));
                countryAttrs.add(vo);
            }

            if (countryAttributes.size() > 6) {
                countryArrowImg.setVisibility(View.VISIBLE);
            } else {
                countryArrowImg.setVisibility(View.INVISIBLE);
            }
            countryAdapter.updateData(countrySortUp, countryAttrs);
            if (sideslipChild != null) {
                sideslipChild.setHasMore(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open right drawer first and leaves the screen only when the drawer is
        // shut.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(rightDrawerLayout);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The search area and clear-history button are matched by view identity, and the back and
        // clean buttons by id.
        int id = v.getId();
        if (v == searchLayout) {
            performSearch();
        } else if (v == clearHistoryBtn) {
            // Storing an empty string makes readHistoryItems return no entries, so the reload
            // below hides the history section.
            AppInfoUtil.setSearchHistory("");
            loadSearchHistory();
            showHistoryTags();

            if (historyList.isEmpty()) {
                clearHistoryBtn.setVisibility(View.GONE);
            }
        } else if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.searchCleanIV) {
            searchKeywordEdit.setText("");
        }
    }

    /**
     * Shows the search ad only for a successful reply with ad data, and only when AdFrequencyUtil
     * allows the returned frequency for the SEARCH location name; otherwise the ad view is left as
     * it is.
     */
    public void onEvent(AdInfo ad) {
        if (ad.isSuccessCode() && ad.isAdNotNull()) {
            int pref = ad.getData().getFrequency();
            AdService.AdLocation location = AdService.AdLocation.SEARCH;
            if (AdFrequencyUtil.shouldShow(pref, location.name())) {
                adView.setVisibility(View.VISIBLE);
                adView.setAdUrlAndTargetUrl(ad.getData().getImageUrl(), ad.getData().getHrefUrl(), location.name());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume: replies posted while the screen is paused are not
        // delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * On success with data: a page-1 reply clears the grid and rebuilds the filter options, and
     * every page is appended. The server's pageNo is adopted when positive, and load-more turns
     * off once pageNo * 10 reaches totalNum. With totalNum 23, page 2 gives 20, so pageNo becomes
     * 3; page 3 gives 30 and load-more stops. A totalNum of 0 leaves load-more on.
     */
    public void onEvent(BeanProductSearchItemList data) {

        if (data.isSuccessCode()) {
            if (data.data != null) {
                if (pageNo == 1) {
                    productAdapter.clear();
                    if (data.data.filter != null) {
                        setBrandFilters(data.data.filter.brands);
                        setCountryFilters(data.data.filter.countries);
                        setDepotTypeFilters(data.data.filter.depotType);
                    }
                }
                productAdapter.addAll(data.data.list);
                productWrapperAdapter.notifyDataSetChanged();

                if (data.data.pageNo > 0) {
                    pageNo = data.data.pageNo;
                }
                if (data.data.totalNum > 0 && pageNo * PAGE_SIZE >= data.data.totalNum) {
                    productWrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    productWrapperAdapter.setLoadMoreEnabled(true);
                    pageNo++;
                }
            }
            // An empty grid shows the no-result view, naming the typed text or, if the box is
            // empty, the last searched text.
            if (productAdapter.getItemCount() == 0) {
                noResultView.setVisibility(View.VISIBLE);
                String keyword;
                if (TextUtils.isEmpty(searchKeywordEdit.getText())) {
                    keyword = searchText;
                } else {
                    keyword = searchKeywordEdit.getText().toString();
                }
                noResultView.setProductName(keyword);
            } else {
                noResultView.setVisibility(View.GONE);
            }
        } else {
            // A failed reply shows a network toast and stops load-more, leaving the current grid
            // as it is.
            ToastUtils.show(context, getString(R.string.text_network_error));
            productWrapperAdapter.setLoadMoreEnabled(false);
        }
        // Runs for every reply, so both the loading dialog and the refresh header end even after a
        // failure.
        dismissDialog();
        PtrFrameLayout ptrLayout = ptrFrameLayout;
        if (null != ptrLayout) {
            ptrLayout.refreshComplete();
        }
    }

    /**
     * Handles only hot-word replies with this activity's marker. Positions 0 to 2 get a rounded
     * tinted background with red text, and later tags keep the layout's style. A failed or empty
     * reply hides the hot section.
     */
    public void onEvent(BeanProductSearchHotSearch data) {
        if (data != null && data.isEquals("ProductSearchResultActivity")) {
            if (data.isSuccessCode() && data.data != null && data.data.searchChan.length > 0) {
                hotSearchTagLayout.setAdapter(new TagAdapter<String>(data.data.searchChan) {
                    @Override
                    public View getView(final TagView parent, FlowLayout flowLayout, int pos, final String entity) {
                        TextView text = (TextView) View.inflate(ProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                        text.setTag(entity);
                        text.setText(entity);
                        if (pos > 2) {// 前三项不一样，3色显示
                        } else {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(Color.parseColor("#FFF4F3"));
                            drawable.setCornerRadius(DimenUtil.dip2px(context, 16));
                            text.setBackgroundDrawable(drawable);
                            text.setTextColor(Color.parseColor("#E72714"));
                        }
                        return text;
                    }
                });
                hotSearchContainer.setVisibility(View.VISIBLE);
            } else {
                hotSearchContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The suggestion adapter is created once and reused, with its data replaced on each reply.
     * Empty or failed replies clear it. Every reply, even a failed one, hides hot words and
     * history and shows the suggestion list.
     */
    public void onEvent(BeanProductSearchLinkWord data) {
        if (data.isSuccessCode() && data.data != null) {
            if (data.data.length > 0) {
                if (associationAdapter == null) {
                    associationAdapter = new SimpleListAdapter<String>(ProductSearchResultActivity.this, R.layout.product_search_association_list_item) {
                        @Override
                        protected void convert(ViewHolder holder, String item) {
                            holder.setText(R.id.textView, item);
                        }
                    };
                    associationListView.setAdapter(associationAdapter);
                }
                associationAdapter.setData(Arrays.asList(data.data));
            } else {
                if (associationAdapter != null) {
                    associationAdapter.clear();
                }
            }
        } else {
            if (associationAdapter != null) {
                associationAdapter.clear();
            }
        }
        hotAndHistoryLayout.setVisibility(View.GONE);
        associationListView.setVisibility(View.VISIBLE);

    }

    /**
     * Pairs a page index with a label. The default pageIndex of 1 is overwritten by the only
     * constructor. As a non-static inner class, each instance holds a reference to its activity.
     */
    public class IndexLabel {
        int pageIndex = 1;
        String label;

        public IndexLabel(int i, String s) {
            this.pageIndex = i;
            this.label = s;
        }
    }
}
