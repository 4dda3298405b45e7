/*
 * Drives the shop's receiving-address screens in Robolectric against the BackendRule server: the
 * address list, the add form, the ID-card screen and the update screen. Each test builds an
 * activity, then polls with backend.await until the asynchronous answer reaches the views, because
 * the screens load over the network rather than in setup. The tests then click views and inspect
 * the request bodies that backend.server recorded for each API path. Dialogs are found through
 * ShadowDialog's latest dialog, so each pick must happen before another dialog opens.
 */
package com.lordadex.android.template.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.lordadex.android.R;
import com.lordadex.android.template.addr.activity.AddressActivity;
import com.lordadex.android.template.addr.activity.AddressAddActivity;
import com.lordadex.android.template.addr.activity.AddressUpdateActivity;
import com.lordadex.android.template.addr.activity.IDCardActivity;
import com.lordadex.android.template.addr.view.AddrPicker;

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
 * 商城收货地址：地址列表（默认地址、删除）、新增地址（字段检查、省市区选择）、身份证信息提交
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

    /**
     * The rule supplies the local server, whose recorded requests and scripted answers every test
     * reads through backend.server, and the await polling used to wait for them.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads the view's current text as a String, so assertions compare plain strings rather than
     * CharSequence or Spanned values.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when save is pressed.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * 在省市区选择框里确定第一项
     */
    private static void pickFirst(Dialog picker) {
        // Fails fast if the latest dialog is some other dialog or is already dismissed, so a click
        // never lands on the wrong window.
        assertTrue(picker instanceof AddrPicker && picker.isShowing());
        // The first Button found depth-first in the dialog's window is clicked, which this helper
        // treats as the picker's confirm action.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
    }

    private static boolean pickerShowing() {
        // Used with await after a city or district tap, because those pickers open only once their
        // list has been fetched.
        return ShadowDialog.getLatestDialog() instanceof AddrPicker && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Depth-first, pre-order search: the view itself is checked before its children, and the first
     * match in child order wins.
     */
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
        // Null when nothing in this subtree matches, which lets the caller's loop go on to the
        // next sibling.
        return null;
    }

    @Test
    public void addressListMasksPhonesSetsTheDefaultAndDeletes() {
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.getAllAddrListLV);
        // The adapter is filled by an asynchronous list request, so the test waits until both
        // fixture addresses are present.
        backend.await(() -> list.getAdapter().getCount() == 2);
        // A null convertView makes the adapter inflate a fresh row, which gives a detached view
        // that can still be clicked.
        View second = list.getAdapter().getView(1, null, list);
        // The phone is shown with its middle four digits replaced by asterisks, and the address
        // line joins province, city, district and detail.
        assertEquals("135****5678", ((TextView) second.findViewById(R.id.itemPhoneTV)).getText().toString());
        assertEquals("北京市北京市朝阳区建国路8号", ((TextView) second.findViewById(R.id.itemAddressDetailsTV)).getText().toString());

        // Tapping the default area of row 1 must post setDefault with that row's id, 2002.
        second.findViewById(R.id.isDefaultRL).performClick();
        backend.await(() -> backend.server.last("app/api/v1/address/setDefault") != null);
        assertTrue(backend.server.last("app/api/v1/address/setDefault").body.contains("\"aid\":\"2002\""));

        // Deleting row 0 first opens a confirmation CommonDialog, and the request goes out only
        // after its positive button is pressed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delTV).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        backend.await(() -> backend.server.last("app/api/v1/address/delete") != null);
        assertTrue(backend.server.last("app/api/v1/address/delete").body.contains("\"aid\":\"2001\""));
    }

    @Test
    public void addAddressChecksTheFieldsAndPicksProvinceCityAndDistrict() {
        AddressAddActivity activity = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        // Waits for both the provinces request and the end of the loading dialog, so the later
        // picker is the latest dialog and not the progress one.
        backend.await(() -> backend.server.last("app/api/v1/address/provinces") != null && !activity.isDialogShowing());

        // Save checks the fields in order (name, then an 11-digit phone, then the region), so each
        // fix exposes the next toast.
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputNameET, "赵六");
        // Seven digits, not 11, so save is refused with the phone message even though a name is
        // now present.
        type(activity, R.id.inputPhoneET, "1361234");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputPhoneET, "13612345678");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.addressTV).performClick();
        // The province picker opens synchronously from the data already loaded, so no await is
        // needed here, unlike for city and district.
        pickFirst(ShadowDialog.getLatestDialog());
        assertEquals("天津市", text(activity, R.id.addressTV));
        activity.findViewById(R.id.cityTV).performClick();
        backend.await(AddressScreensTest::pickerShowing);
        pickFirst(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.districtTV).performClick();
        backend.await(AddressScreensTest::pickerShowing);
        pickFirst(ShadowDialog.getLatestDialog());
        assertEquals("和平区", text(activity, R.id.districtTV));
        // Choosing the district also fills the postcode field, which is later sent as receiverZip.
        assertEquals("300041", text(activity, R.id.inputPostCodeET));
        // Picking the region alone must not post anything; add is sent only from save.
        assertNull(backend.server.last("app/api/v1/address/add"));

        type(activity, R.id.inputDetailsAddressET, "南京路100号");
        activity.findViewById(R.id.saveTV).performClick();
        // A successful add closes the screen, so finishing marks that the request was answered.
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/address/add").body;
        assertTrue(body.contains("\"receiver\":\"赵六\""));
        assertTrue(body.contains("\"districtId\":\"120101\""));
        assertTrue(body.contains("\"receiverZip\":\"300041\""));
    }

    @Test
    public void idCardSubmitsTheKnownPicturesAndShowsAServerRefusal() {
        // The update flag plus two existing picture URLs make the screen show the uploaded images
        // and lock the name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardActivity.class)
                .putExtra(IDCardActivity.EXTRA_KEY, IDCardActivity.FROM_UPDATE_FLAG)
                .putExtra(IDCardActivity.EXTRA_ADDRESS_ID, "2001")
                .putExtra(IDCardActivity.EXTRA_USER_NAME, "赵六")
                .putExtra(IDCardActivity.EXTRA_RECEIVER_IDCARD, "110101199003251234")
                .putExtra(IDCardActivity.EXTRA_FRONT_SIDE_IMAGE, "http://127.0.0.1:18080/img/idcard_front.png")
                .putExtra(IDCardActivity.EXTRA_BACK_SIDE_IMAGE, "http://127.0.0.1:18080/img/idcard_back.png");
        IDCardActivity activity = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageRL1).getVisibility());
        assertFalse(activity.findViewById(R.id.inputNameET).isEnabled());

        // A code other than 0 is a refusal: its desc becomes the toast and the screen stays open.
        backend.server.answer("app/api/v1/address/idcard", 200, "{\"code\":1,\"desc\":\"身份证照片不清晰\"}");
        activity.findViewById(R.id.saveTV).performClick();
        backend.await(() -> "身份证照片不清晰".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        String body = backend.server.last("app/api/v1/address/idcard").body;
        assertTrue(body.contains("\"aid\":\"2001\""));
        assertTrue(body.contains("idcard_front.png"));

        // The second answer succeeds; saveBtnTV is pressed this time, and on success the screen
        // returns RESULT_OK with the picture URLs in its result intent.
        backend.server.answer("app/api/v1/address/idcard", 200, "{\"code\":0,\"desc\":\"成功\",\"data\":\"\"}");
        activity.findViewById(R.id.saveBtnTV).performClick();
        backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1:18080/img/idcard_back.png",
                shadowOf(activity).getResultIntent().getStringExtra(IDCardActivity.EXTRA_BACK_SIDE_IMAGE));
    }

    @Test
    public void updateAddressShowsTheIdCardUploadedOnceTheIdCardScreenSavesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressUpdateActivity.class)
                .putExtra(AddressUpdateActivity.EXTRA_AID_KEY, 2001L);
        AddressUpdateActivity activity = Robolectric.buildActivity(AddressUpdateActivity.class, intent).setup().get();
        // The form is filled from the detail request, so the test waits for the loaded name before
        // checking the untouched upload state.
        backend.await(() -> "赵六".equals(text(activity, R.id.inputNameET)));
        assertEquals("未上传", text(activity, R.id.stateTV));

        // The ID number is typed before the detail row is tapped, because the ID-card screen is
        // opened from that row.
        type(activity, R.id.idCardTV, "110101199003251234");
        activity.findViewById(R.id.idCardDetailRL).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), started.getComponent().getClassName());
        // The result is delivered by hand with the two picture extras under these literal keys;
        // the state text flips once both are present.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_IDCARDF_RONTSIDE", "http://127.0.0.1:18080/img/idcard_front.png")
                .putExtra("EXTRA_IDCARD_BACKSIDE", "http://127.0.0.1:18080/img/idcard_back.png"));
        assertEquals("已上传", text(activity, R.id.stateTV));
    }

    @Test
    public void backLeavesTheUpdateScreenWhenTheAddressFailedToLoad() {
        // A refused detail answer leaves the form empty; back must still close the screen instead
        // of being blocked.
        backend.server.answer("app/api/v1/address/detail", 200, "{\"code\":1,\"desc\":\"失败\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressUpdateActivity.class)
                .putExtra(AddressUpdateActivity.EXTRA_AID_KEY, 2001L);
        AddressUpdateActivity activity = Robolectric.buildActivity(AddressUpdateActivity.class, intent).setup().get();
        // Waiting for the request and for the loading dialog to close ensures back reaches the
        // activity rather than the dialog.
        backend.await(() -> backend.server.last("app/api/v1/address/detail") != null && !activity.isDialogShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
