package com.lordadex.android.afudaojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressAddActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressUpdateActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoSelectLocationActivity;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * 到家的收货地址页面（不在首页循环里的）：地址列表、新增（字段检查、城市选择）、编辑删除、地图选点
 */
@RunWith(RobolectricTestRunner.class)
public class AffoScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearLocation() {
        LocationHelper.setLastKnownLocation(null);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addressListPutsOutOfRangeAddressesAfterATitleAndReturnsTheChosenOne() {
        AffoAddressActivity activity = Robolectric.buildActivity(AffoAddressActivity.class,
                intent(AffoAddressActivity.class).putExtra(AffoAddressActivity.EXTRA_ADDRESS_KEY, 1002L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.addressRV);
        backend.await(() -> list.getAdapter().getItemCount() == 4);
        layout(activity);

        assertEquals("张三", text(list.getChildAt(0), R.id.nameTV));
        assertEquals("天津市和平大厦 1208", text(list.getChildAt(1), R.id.addrTV));
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.selectLCB)).isChecked());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.selectLCB).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTV).getVisibility());

        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        AddressInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_ADDRESS");
        assertEquals(1001L, chosen.aid);
    }

    @Test
    public void addAddressChecksTheFieldsPicksACityAndSaves() {
        AffoAddressAddActivity activity = Robolectric.buildActivity(AffoAddressAddActivity.class).setup().get();
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputNameET, "张三");
        type(activity, R.id.inputPhoneET, "1380013800a");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputPhoneET, "13800138000");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.cityLL).performClick();
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof CityPickerDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("天津市", text(activity.getWindow().getDecorView(), R.id.cityTV));
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.buildLL).performClick();
        Intent selectLocation = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffoSelectLocationActivity.class.getName(), selectLocation.getComponent().getClassName());
        shadowOf(activity).receiveResult(selectLocation, Activity.RESULT_OK, new Intent().putExtra("RESULT_ADDRESS",
                new AffoBeanSelectLocationItem("和平区南京路", "阳光花园", 39.117, 117.2, "天津市")));
        type(activity, R.id.inputDoorplateET, "3号楼201");
        activity.findViewById(R.id.saveTV).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/affo/address/add").body;
        assertTrue(body.contains("\"receiver\":\"张三\""));
        assertTrue(body.contains("\"residenceCommunity\":\"阳光花园\""));
        assertTrue(body.contains("\"houseNumber\":\"3号楼201\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void updateAddressLoadsTheAddressByIdAndDeletesItAfterConfirming() {
        AffoAddressUpdateActivity activity = Robolectric.buildActivity(AffoAddressUpdateActivity.class,
                intent(AffoAddressUpdateActivity.class).putExtra(AffoAddressUpdateActivity.EXTRA_ADDRESS_AID, 2001L)).setup().get();
        backend.await(() -> "赵六".equals(text(activity.getWindow().getDecorView(), R.id.inputNameET)));
        assertEquals("南京路小区", text(activity.getWindow().getDecorView(), R.id.buildTV));
        assertTrue(backend.server.last("app/api/v1/address/detail").body.contains("\"aid\":2001"));

        activity.findViewById(R.id.deleteTV).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        backend.await(activity::isFinishing);
        assertTrue(backend.server.last("app/api/v1/affo/address/delete").body.contains("\"aid\":2001"));
        assertEquals(AffoAddressUpdateActivity.TYPE_DEL, shadowOf(activity).getResultIntent().getStringExtra("TYPE_OPERATE"));
    }

    @Test
    public void selectLocationCentresTheMapOnTheFixAndShowsWhenTheSearchFindsNothing() {
        LocationHelper.SimpleLocation fix = new LocationHelper.SimpleLocation(39.117, 117.2);
        fix.city = "天津市";
        LocationHelper.setLastKnownLocation(fix);
        AffoSelectLocationActivity activity = Robolectric.buildActivity(AffoSelectLocationActivity.class).setup().get();
        MapView map = activity.findViewById(R.id.mapView);
        backend.await(() -> map.getMap().getMapCenter() != null);
        assertEquals(39.117, map.getMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(1, map.getMap().getMarkers().size());
        // 逆地址解析在这里不可用：周边地点为空
        backend.await(() -> activity.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.searchKeywordET).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionRL).getVisibility());
        type(activity, R.id.searchKeywordET, "阳光花园");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionLV).getVisibility());
        backend.await(() -> activity.findViewById(R.id.suggestionNoDataTV).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.rightSearchBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.suggestionRL).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
