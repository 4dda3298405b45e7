package com.lordadex.android.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.google.gson.Gson;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.activity.CategoryActivity;
import com.lordadex.android.template.home.activity.ExemptionActivity;
import com.lordadex.android.template.home.view.adapter.HomeTemplateAdapter;
import com.lordadex.android.template.home.view.adapter.ProductRowsAdapter;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * 首页打开的页面：频道页（商品、二级分类）、免税店（模块列表），和首页模板按模块画楼层
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static final String API = "app/api/v1/";

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        AppInfoUtil.setXToken("");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // the pull-to-refresh starts itself 100 ms after the screen is built
        BackendRule.advance(200);
        return controller.get();
    }

    private CategoryActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        intent.putExtra(CategoryActivity.EXTRA_CHANNEL_ID_KEY, "1");
        intent.putExtra(CategoryActivity.EXTRA_CHANNEL_NAME_KEY, "母婴");
        return start(CategoryActivity.class, intent);
    }

    @Test
    public void categoryShowsItsProductsAndOpensASubCategory() {
        CategoryActivity activity = openCategory();
        assertEquals("母婴", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        GridView grid = activity.findViewById(R.id.productLV);
        backend.await(() -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 3);
        assertTrue(backend.server.last(API + "product/categoryList").query.contains("cateId=1"));

        RecyclerView cates = activity.findViewById(R.id.cateRV);
        backend.await(() -> cates.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = cates.getAdapter().onCreateViewHolder(cates, 0);
        cates.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(ProductSearchResultActivity.categIdKey));
        assertEquals("12", next.getStringExtra(ProductSearchResultActivity.secondCategIdKey));
    }

    @Test
    public void aFailedCategoryPageSaysTheNetworkFailed() {
        backend.server.answer(API + "product/categoryList", 500, "{}");
        openCategory();
        backend.await(() -> RuntimeEnvironment.getApplication().getString(R.string.text_network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dutyFreeShopShowsItsModulesAndTheirProducts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExemptionActivity.class);
        intent.putExtra(ExemptionActivity.EXTRA_TITLE_KEY, "免税店");
        ExemptionActivity activity = start(ExemptionActivity.class, intent);
        assertEquals("免税店", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.mainRV);
        backend.await(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(backend.server.last(API + "home/module").query.contains("type=duty_fee"));

        // the second module is a product strip: its holder asks for the activity's products
        RecyclerView.ViewHolder floor = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().onBindViewHolder(floor, 1);
        RecyclerView products = floor.itemView.findViewById(R.id.productRV);
        backend.await(() -> products.getAdapter().getItemCount() == 3);
        assertTrue(backend.server.last(API + "home/mainProducts").query.contains("activityId=302"));
    }

    @Test
    public void templateDrawsKnownModulesThenTheProductRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductRowsAdapter rows = new ProductRowsAdapter(activity);
        HomeTemplateAdapter adapter = new HomeTemplateAdapter(rows, activity);
        adapter.setTemplateList(Arrays.asList(module("banner_list"), module("no_such_module"), module("seckill")));
        assertEquals(2, adapter.getItemCount());

        ProductItem product = new Gson().fromJson("{\"productCode\":\"P1001\"}", ProductItem.class);
        rows.setProductList(Arrays.asList(product, product));
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.getItemViewType(3) != adapter.getItemViewType(1));
    }

    private static HomeMainBodyBean module(String code) {
        HomeMainBodyBean body = new HomeMainBodyBean();
        body.channelCode = code;
        return body;
    }
}
