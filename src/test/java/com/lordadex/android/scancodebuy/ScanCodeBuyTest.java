/*
 * Robolectric tests that drive the scan-code-buy screens end to end, with a stub server behind
 * BackendRule answering the module's API calls. Each test starts real activities through start(),
 * clicks their views, and checks both the screens and the requests the server recorded, through
 * sent(), count() and server.last(). Server answers arrive asynchronously, so every check that
 * depends on one waits with backend.await on a condition. setUp logs a token in and mutes the
 * ringer. tearDown destroys every started activity, unregisters from EventBus and clears the faked
 * location, so no state carries into the next test.
 */
package com.lordadex.android.scancodebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.location.LocationHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.activity.PaySucActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCaptureActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCartActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyMainActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyNewCaptureActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyOrderConfirmActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyPayActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyProductActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyStoreSearchActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyStoreSelectorActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeOrderDetailActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeOrderListActivity;
import com.lordadex.android.scancodebuy.activity.ScancodeBuyZbarCaptureActivity;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;
import com.lordadex.android.scancodebuy.widget.scancode.ScanCodeBuyBagSelectDialog;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * 扫码购：选门店、扫码/输码、商品加购、购物车、选购物袋结算、确认订单、支付、支付成功、订单列表和详情
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeBuyTest {

    /**
     * Path prefix of every endpoint here. count(), sent() and the server.last() calls add it, so
     * their arguments are relative, such as "cart/list".
     */
    private static final String API = "app/api/v1/scancodebuy/";
    /**
     * The product code used throughout: the default product/query stub answers for it, and
     * frameWithCode encodes it into fake camera frames.
     */
    private static final String UPC = "6901234567892";

    /**
     * JUnit rule that owns the stub server. Tests read its recorded requests and replace its
     * canned answers through backend.server.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Every controller made by start() is kept here so tearDown can take its activity through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Last store received by onEvent. Only the store search test registers this object, so it
     * stays null in the other tests.
     */
    private ScanCodeBuyStore pickedStore;

    /**
     * EventBus subscriber found by its method name when this object registers. It keeps the store
     * the search screen posts.
     */
    public void onEvent(ScanCodeBuyStore store) {
        pickedStore = store;
    }

    @Before
    public void setUp() {
        // Gives every screen a token, so flows that need a logged-in user go on instead of turning
        // to login.
        AppInfoUtil.setXToken("token-scb");
        // the phone is on vibrate: the scan screens load no beep sound
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @After
    public void tearDown() {
        // Activities that already finished, or that a test paused itself, may throw here. The
        // exception is swallowed so the remaining controllers still get torn down.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Only one test registers, so the check limits unregistering to the test that registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Resets the location fake that the locating tests set, so later tests start without a
        // position.
        LocationHelper.setLastKnownLocation(null);
    }

    /**
     * setup() takes the activity through create, start, resume and visible with the given intent.
     * The controller is then recorded for tearDown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Launches here usually follow a server answer, so this waits until one is pending. It uses
     * peek so the wait does not consume the intent, then pops and returns it.
     */
    private Intent nextStarted(Activity from) {
        backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Intent for the given screen carrying the store code and name extras that the scan, product
     * and cart screens need.
     */
    private static Intent store(Class<?> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("EXTRA_STORE_CODE", "S1001");
        intent.putExtra("EXTRA_STORE_NAME", "人民广场店");
        return intent;
    }

    /**
     * Lays the list out and returns its row.
     */
    private static View row(RecyclerView list, int position) {
        // A ViewHolder exists only after a measure and layout pass, so the list is laid out at
        // 480x2000 first. A position that does not fit in that height has no holder and would
        // throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private long count(String path) {
        // Counts recorded requests to one endpoint, for example to check that a list was fetched
        // twice.
        return backend.server.received().stream().filter(r -> r.path.equals(API + path)).count();
    }

    private BackendServer.Received sent(String path) {
        // Waits until the endpoint has been called at least once, then returns its newest request.
        backend.await(() -> backend.server.last(API + path) != null);
        return backend.server.last(API + path);
    }

    // ---------------- 选门店 ----------------

    @Test
    public void mainScreenLocatesTheUserShowsTheNearestStoreAndOpensItsCart() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and a fixed position, the main screen can locate the user
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.setLastKnownLocation(new LocationHelper.SimpleLocation(31.2304, 121.4737));

        ScanCodeBuyMainActivity main = start(ScanCodeBuyMainActivity.class, new Intent());
        // The store name appears only after store/locate has answered.
        backend.await(() -> "人民广场店".equals(text(main, R.id.positionTV)));

        String body = backend.server.last(API + "store/locate").body;
        // The body is passed as the assertion message so a failure shows it. It must carry the
        // fix's longitude and the scan flag.
        assertTrue(body, body.contains("\"localEw\":121.4737") && body.contains("\"isScan\":1"));
        // The located store also becomes the saved current store.
        assertEquals("S1001", LocalStoreUtils.getStoreCode());

        // A token and a saved store are both present, so the cart opens directly with no prompt.
        main.findViewById(R.id.cartTV).performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanCodeBuyCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("S1001", cart.getStringExtra("EXTRA_STORE_CODE"));
    }

    @Test
    public void storeSelectorListsTheStoresOfTheFirstCityAndOpensThePickedStore() {
        LocationHelper.SimpleLocation fix = new LocationHelper.SimpleLocation(31.2304, 121.4737);
        fix.street = "西藏中路";
        fix.city = "上海市";
        // This fix carries a street and a city as well as coordinates; the street is expected in
        // the location header.
        LocationHelper.setLastKnownLocation(fix);

        ScanCodeBuyStoreSelectorActivity selector = start(ScanCodeBuyStoreSelectorActivity.class, new Intent());
        RecyclerView stores = selector.findViewById(R.id.storeRV);
        // the list is asked for without, then with the located position
        backend.await(() -> count("store/list") == 2 && stores.getAdapter().getItemCount() == 2);

        assertEquals("西藏中路", text(selector, R.id.locationTV));
        RecyclerView cities = selector.findViewById(R.id.navMenuList);
        assertEquals(2, cities.getAdapter().getItemCount());
        // The last store/list request filters by the first city's id and the scan flag.
        String query = backend.server.last(API + "store/list").body;
        assertTrue(query, query.contains("\"cityId\":\"310100\"") && query.contains("\"isScan\":1"));

        // Row 1 is the second stub store. Picking it opens the main screen with that store's code
        // and closes the selector.
        row(stores, 1).performClick();
        Intent main = shadowOf(selector).getNextStartedActivity();
        assertEquals(ScanCodeBuyMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("S1002", main.getStringExtra("EXTRA_STORE_CODE"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void storeSearchFindsStoresByNameAndHandsThePickedOneBack() {
        // Registered so onEvent can capture the store the search hands back.
        EventBus.getDefault().register(this);
        ScanCodeBuyStoreSearchActivity search = start(ScanCodeBuyStoreSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchKeywordET)).setText("人民");
        search.findViewById(R.id.searchBT).performClick();

        RecyclerView stores = search.findViewById(R.id.storeRV);
        backend.await(() -> stores.getVisibility() == View.VISIBLE);
        // The typed keyword is sent as the storeName filter.
        assertTrue(sent("store/list").body.contains("\"storeName\":\"人民\""));
        assertEquals(2, stores.getAdapter().getItemCount());

        // Picking the first result posts it over EventBus, then the screen finishes with
        // RESULT_OK.
        row(stores, 0).performClick();
        assertEquals("S1001", pickedStore.storeCode);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
    }

    @Test
    public void storeSearchAsksTheNextPageOfTheKeywordAndAppendsIt() {
        // Template for a store/list answer with the page number and records filled in. totalNum 3
        // with pageSize 2 means page 1 holds two stores and page 2 holds one.
        String page = "{\"code\":0,\"data\":{\"totalNum\":3,\"pageSize\":2,\"pageNo\":%d,\"record\":[%s]}}";
        backend.server.answer(API + "store/list", 200, String.format(page, 1,
                "{\"storeCode\":\"S1001\",\"storeName\":\"人民广场店\"},{\"storeCode\":\"S1002\",\"storeName\":\"人民公园店\"}"));
        ScanCodeBuyStoreSearchActivity search = start(ScanCodeBuyStoreSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchKeywordET)).setText("人民");
        search.findViewById(R.id.searchBT).performClick();
        RecyclerView stores = search.findViewById(R.id.storeRV);
        backend.await(() -> stores.getVisibility() == View.VISIBLE);

        // The answer is swapped before the footer row loads, so the second request gets page 2's
        // single store.
        backend.server.answer(API + "store/list", 200, String.format(page, 2, "{\"storeCode\":\"S1003\",\"storeName\":\"人民路店\"}"));
        // the footer row asks for page 2; its stores come after the first page's
        backend.await(() -> row(stores, 2).findViewById(R.id.storeNameTV) != null);
        // Two stores from page 1 plus one from page 2 gives 3 rows.
        assertEquals(3, stores.getAdapter().getItemCount());
        String body = backend.server.last(API + "store/list").body;
        // The follow-up request keeps the keyword and asks for pageNo 2.
        assertTrue(body, body.contains("\"storeName\":\"人民\"") && body.contains("\"pageNo\":2"));
        assertEquals("人民路店", ((TextView) row(stores, 2).findViewById(R.id.storeNameTV)).getText().toString());
    }

    // ---------------- 扫码 ----------------

    @Test
    public void scannedFrameIsDecodedAndOpensTheProductOfThatCode() throws Exception {
        // The store extras are required; scanScreensNeedAStoreAndTheProductScreenACode shows the
        // screen finishing without them.
        ScanCodeBuyCaptureActivity capture = start(ScanCodeBuyCaptureActivity.class, store(ScanCodeBuyCaptureActivity.class));
        // the preview surface comes up: the camera opens and asks for a frame
        Camera camera = openCamera(capture);
        // the camera hands over a frame with the product's code in the middle
        shadowOf(camera).invokePreviewCallback(frameWithCode(UPC, 640, 480));

        // Decoding and the product lookup complete asynchronously, so nextStarted waits for the
        // launch.
        Intent product = nextStarted(capture);
        assertEquals(ScanCodeBuyProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(UPC, product.getStringExtra("EXTRA_UPC"));
        // The decoded code was sent to product/query as upcCode.
        assertTrue(backend.server.last(API + "product/query").body.contains("\"upcCode\":\"" + UPC + "\""));
    }

    @Test
    public void aCodeThatIsNoProductLeavesBothScanScreensScanning() throws Exception {
        ScanCodeBuyCaptureActivity capture = start(ScanCodeBuyCaptureActivity.class, store(ScanCodeBuyCaptureActivity.class));
        // Each scan screen must skip a code that is not a product and keep decoding, so that a
        // later frame with a real product still opens it.
        scanNoProductThenTheProduct(capture, openCamera(capture));
        // The first screen is paused before the second scan screen opens its own camera.
        controllers.get(0).pause();

        ScanCodeBuyNewCaptureActivity newCapture = start(ScanCodeBuyNewCaptureActivity.class, store(ScanCodeBuyNewCaptureActivity.class));
        scanNoProductThenTheProduct(newCapture, openCamera(newCapture));
    }

    private void scanNoProductThenTheProduct(Activity capture, Camera camera) throws Exception {
        // The first frame holds a QR code that decodes to a non-product string, so nothing may
        // open from it.
        shadowOf(camera).invokePreviewCallback(frameWithCode("https://example.com/", 640, 480));
        byte[] product = frameWithCode(UPC, 640, 480);
        // The product frame is fed again on every poll until something launches, so the test does
        // not depend on when the screen is ready for its next frame.
        backend.await(() -> {
            shadowOf(camera).invokePreviewCallback(product);
            return shadowOf(capture).peekNextStartedActivity() != null;
        });
        assertEquals(UPC, shadowOf(capture).getNextStartedActivity().getStringExtra("EXTRA_UPC"));
    }

    /** Brings the scan screen's preview surface up and returns the camera it opened, giving 640x480 frames. */
    private static Camera openCamera(Activity capture) throws Exception {
        ((SurfaceHolder.Callback) capture).surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // CameraManager's opened camera is held in a private field of the instance returned by
        // CameraManager.get(). Reflection reads that field so frames can be pushed through the
        // camera's shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        assertNotNull("camera not opened", camera);
        Camera.Parameters parameters = camera.getParameters();
        // Forces the preview size to 640x480 so it matches the frames frameWithCode builds.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        return camera;
    }

    /**
     * Luminance of a camera frame (landscape, as the sensor gives it) with a QR code in its middle.
     */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        // A 200x200 QR matrix, which is drawn into the centre of an otherwise white frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // Sized like an NV21 preview frame: width*height luminance bytes followed by half as many
        // chroma bytes. For 640x480 that is 307200 + 153600 = 460800 bytes; only the luminance
        // part is drawn into.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        // Offsets that centre the code: (640-200)/2 = 220 columns and (480-200)/2 = 140 rows.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Row-major luminance index. Dark modules become 0 and light ones 0xff.
                frame[(top + y) * width + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    @Test
    public void typedBarcodeOnTheScanScreensOpensTheProduct() {
        ScanCodeBuyNewCaptureActivity capture = start(ScanCodeBuyNewCaptureActivity.class, store(ScanCodeBuyNewCaptureActivity.class));
        ((EditText) capture.findViewById(R.id.barcodeET)).setText(UPC);
        capture.findViewById(R.id.queryBT).performClick();
        assertEquals(UPC, nextStarted(capture).getStringExtra("EXTRA_UPC"));

        // The zbar scan screen has the same manual entry and must pass the store code on to the
        // product screen.
        ScancodeBuyZbarCaptureActivity zbar = start(ScancodeBuyZbarCaptureActivity.class, store(ScancodeBuyZbarCaptureActivity.class));
        ((EditText) zbar.findViewById(R.id.barcodeET)).setText(UPC);
        zbar.findViewById(R.id.queryBT).performClick();
        Intent product = nextStarted(zbar);
        assertEquals(ScanCodeBuyProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("S1001", product.getStringExtra("EXTRA_STORE_CODE"));
    }

    @Test
    public void productScreenShowsTheProductChangesTheCountAndAddsItToTheCart() {
        // The product screen needs both the store extras and the code it looks up.
        Intent intent = store(ScanCodeBuyProductActivity.class);
        intent.putExtra("EXTRA_UPC", UPC);
        ScanCodeBuyProductActivity product = start(ScanCodeBuyProductActivity.class, intent);
        // The product panel becomes visible only once product/query has answered.
        backend.await(() -> product.findViewById(R.id.productRL).getVisibility() == View.VISIBLE);
        assertEquals("农夫山泉饮用天然水550ml", text(product, R.id.productTV));
        assertEquals("￥2.00", text(product, R.id.feeTV));
        assertEquals("单位：瓶", text(product, R.id.unitTV));

        // the server answers the new count
        backend.server.answer(API + "product/query", 200, "{\"code\":0,\"data\":{\"upcCode\":\"" + UPC
                + "\",\"productName\":\"农夫山泉饮用天然水550ml\",\"buyNum\":2,\"totalPrice\":\"4.00\"}}");
        product.findViewById(R.id.increaseTV).performClick();
        // Waits for both the new count and the loading dialog to be gone, so the fee read next
        // comes from the new answer.
        backend.await(() -> "2".equals(text(product, R.id.numberTV)) && !product.isDialogShowing());
        // The + button sent the incremented count of 2 to product/query.
        assertTrue(backend.server.last(API + "product/query").body.contains("\"buyNum\":2"));
        assertEquals("￥4.00", text(product, R.id.feeTV));

        // Adding sends the chosen count to cart/add, then opens the cart and finishes the product
        // screen.
        product.findViewById(R.id.addCartFL).performClick();
        assertTrue(sent("cart/add").body.contains("\"buyNum\":2"));
        Intent cart = nextStarted(product);
        assertEquals(ScanCodeBuyCartActivity.class.getName(), cart.getComponent().getClassName());
        assertTrue(product.isFinishing());
    }

    // ---------------- 购物车 ----------------

    @Test
    public void cartShowsTotalsChangesCountsAndRemovesAProduct() {
        ScanCodeBuyCartActivity cart = start(ScanCodeBuyCartActivity.class, store(ScanCodeBuyCartActivity.class));
        RecyclerView list = cart.findViewById(R.id.cartRV);
        // The stub cart/list holds two products.
        backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("￥12.50", text(cart, R.id.orderFeeTV));
        assertEquals("已优惠：￥1.00", text(cart, R.id.discountTV));
        // Settling is enabled for a loaded cart. In the failing cart/list case at the end of the
        // file it stays disabled.
        assertTrue(cart.findViewById(R.id.settleTV).isEnabled());

        // + on the second product (2 in the cart) asks for 3
        row(list, 1).findViewById(R.id.increaseTV).performClick();
        String update = sent("cart/update").body;
        assertTrue(update, update.contains("\"upcCode\":\"6920202888883\"") && update.contains("\"buyNum\":3"));
        // After the update the cart is fetched again, making two cart/list requests.
        backend.await(() -> count("cart/list") == 2 && !cart.isDialogShowing());

        // - on a single product asks first; "确定" removes it
        row(list, 0).findViewById(R.id.decreaseTV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        // The positive button id comes from the common library's R, because the dialog is a
        // CommonDialog.
        confirm.findViewById(com.dranerel.commonbusinesslib.R.id.common_dialog_positive).performClick();
        assertTrue(sent("cart/delete").body.contains("\"upcCode\":\"" + UPC + "\""));
    }

    // ---------------- 结算 ----------------

    @Test
    public void settlingAddsTheChosenBagsToTheOrderWhichIsConfirmedAndPaid() {
        ScanCodeBuyCartActivity cart = start(ScanCodeBuyCartActivity.class, store(ScanCodeBuyCartActivity.class));
        RecyclerView list = cart.findViewById(R.id.cartRV);
        backend.await(() -> list.getAdapter().getItemCount() == 2);

        // Settling opens the bag-choice dialog before any order request is made.
        cart.findViewById(R.id.settleTV).performClick();
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof ScanCodeBuyBagSelectDialog);
        Dialog bags = ShadowDialog.getLatestDialog();
        RecyclerView bagList = bags.findViewById(R.id.opRV);
        // + on the first bag row chooses one of that bag.
        row(bagList, 0).findViewById(R.id.increaseTV).performClick();
        bags.findViewById(R.id.confirmBtn).performClick();
        // Confirming looks the chosen bag up by its code through product/list.
        assertTrue(sent("product/list").body.contains("\"upcCode\":\"2000000000015\""));

        Intent confirmIntent = nextStarted(cart);
        // The order parameter is a JSON string handed to the confirm screen; it must list the bag
        // with qty 1.
        String param = confirmIntent.getStringExtra(ScanCodeBuyOrderConfirmActivity.EXTRA_ORDER_PARAM);
        assertTrue(param, param.contains("{\"upcCode\":\"2000000000015\",\"qty\":1}"));

        // The confirm screen is started from the very intent the cart built, so the bag travels
        // through that extra.
        ScanCodeBuyOrderConfirmActivity confirm = start(ScanCodeBuyOrderConfirmActivity.class, confirmIntent);
        backend.await(() -> confirm.findViewById(R.id.orderLL).getVisibility() == View.VISIBLE);
        // order/confirm is sent with the bag in it.
        assertTrue(backend.server.last(API + "order/confirm").body.contains("2000000000015"));
        assertEquals("人民广场店", text(confirm, R.id.storeNameTV));
        assertEquals("还需支付：￥12.50", text(confirm, R.id.needPayTV));
        // the bound prepaid card offers its balance
        backend.await(() -> confirm.findViewById(R.id.preCardDetailRL).getVisibility() == View.VISIBLE);
        assertEquals("￥50.00", text(confirm, R.id.preCardSumBalanceTV));

        // Paying hands the order number and the amount as a string to the pay screen.
        confirm.findViewById(R.id.payBT).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ScanCodeBuyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SC202401010001", pay.getStringExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_NO));
        assertEquals("12.50", pay.getStringExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_AMOUNT));
    }

    // ---------------- 支付 ----------------

    @Test
    public void payScreenListsThePayWaysAndAsksThePickedOneWithoutReportingPaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeBuyPayActivity.class);
        intent.putExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_NO, "SC202401010001");
        intent.putExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_AMOUNT, "12.50");
        ScanCodeBuyPayActivity pay = start(ScanCodeBuyPayActivity.class, intent);
        RecyclerView ways = pay.findViewById(R.id.payRV);
        // The stub offers three pay ways.
        backend.await(() -> ways.getAdapter().getItemCount() == 3);
        assertEquals("￥12.50", text(pay, R.id.needPayTV));
        assertEquals("微信支付", ((TextView) row(ways, 0).findViewById(R.id.payItemTV)).getText().toString());

        // No way is picked first, yet pay/weixin is called, so the first row is the one used. The
        // order code goes in the query, and channel and client type go in the body.
        pay.findViewById(R.id.payBtn).performClick();
        BackendServer.Received request = sent("pay/weixin");
        assertEquals("orderCode=SC202401010001", request.query);
        assertTrue(request.body, request.body.contains("\"payChannel\":1") && request.body.contains("\"clientType\":1"));
        // no WeChat here: the payment fails and the screen closes, nothing is reported paid
        backend.await(pay::isFinishing);
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidScreenShowsTheOrdersQrCodeAndOpensTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySucActivity.class);
        // This screen and the order detail read the order number from the "extra_orderno" key.
        intent.putExtra("extra_orderno", "SC202401010001");
        PaySucActivity paid = start(PaySucActivity.class, intent);
        assertEquals("SC202401010001", text(paid, R.id.tv_order_code));
        // A BitmapDrawable on the image view shows the QR code was generated.
        assertTrue(((ImageView) paid.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);

        paid.findViewById(R.id.btnShowOrder).performClick();
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(ScanCodeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SC202401010001", detail.getStringExtra("extra_orderno"));
    }

    // ---------------- 订单 ----------------

    @Test
    public void orderListShowsThePageCountsDownTheUnpaidOrderAndPaysIt() {
        ScanCodeOrderListActivity orders = start(ScanCodeOrderListActivity.class, new Intent());
        BackendRule.advance(600);
        RecyclerView list = orders.findViewById(R.id.dataRV);
        backend.await(() -> list.getAdapter().getItemCount() == 2);
        String page = backend.server.last(API + "order/list").body;
        // The first request asks for page 1 with a page size of 15.
        assertTrue(page, page.contains("\"pageNo\":1") && page.contains("\"pageSize\":15"));

        View unpaid = row(list, 0);
        assertEquals("人民广场店", ((TextView) unpaid.findViewById(R.id.tv_order_store)).getText().toString());
        // One second on lets the row's countdown tick and write the remaining-time label.
        BackendRule.advance(1 * 1000);
        TextView countdown = unpaid.findViewById(R.id.tv_close);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("剩余支付时间："));

        // The order still has time left, so pay now opens the pay screen with its order number.
        unpaid.findViewById(R.id.tv_pay_now).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(ScanCodeBuyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SC202401010001", pay.getStringExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_NO));
    }

    @Test
    public void anUnpaidOrderWhosePayTimeRanOutIsNotPaid() throws Exception {
        // Starts from the stub's own order list file and cuts every remainPayTime of 900 down to 2
        // seconds.
        String list = new String(Files.readAllBytes(Paths.get("stubs/backend/data/" + API + "order/list.json")), StandardCharsets.UTF_8);
        backend.server.answer(API + "order/list", 200, list.replace("\"remainPayTime\": 900", "\"remainPayTime\": 2"));
        ScanCodeOrderListActivity orders = start(ScanCodeOrderListActivity.class, new Intent());
        BackendRule.advance(600);
        RecyclerView rows = orders.findViewById(R.id.dataRV);
        backend.await(() -> rows.getAdapter().getItemCount() == 2);
        // the row is shown, then its two seconds to pay run out
        row(rows, 0);
        // Three seconds is past the two allowed, so the row is laid out again below and its pay
        // button refuses with the timeout toast.
        BackendRule.advance(3 * 1000);
        row(rows, 0).findViewById(R.id.tv_pay_now).performClick();
        assertNull(shadowOf(orders).getNextStartedActivity());
        assertEquals("订单已超时，请重新下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailShowsTheQrCodeAndCancelsThePaidOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeOrderDetailActivity.class);
        intent.putExtra("extra_orderno", "SC202401010001");
        ScanCodeOrderDetailActivity detail = start(ScanCodeOrderDetailActivity.class, intent);
        // The status text appears once order/detail has answered. That request carries the order
        // code as a query parameter.
        backend.await(() -> "待核验".equals(text(detail, R.id.tv_order_stutas)));
        assertEquals("orderCode=SC202401010001", backend.server.last(API + "order/detail").query);
        assertEquals("SC202401010001", text(detail, R.id.tv_order_code));
        assertTrue(((ImageView) detail.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        // The amount shown is the one from the detail answer, formatted with the currency sign.
        assertEquals("￥9.50", text(detail, R.id.tv_payAmount));

        TextView op = detail.findViewById(R.id.btnOp);
        // For this order the action button offers cancelling.
        assertEquals("取消订单", op.getText().toString());
        op.performClick();
        // This confirm button uses the app's own R id, not the common library's, so the cancel
        // dialog is not a CommonDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("orderCode=SC202401010001", sent("order/cancel").query);
    }

    // ---------------- 规则和出错 ----------------

    @Test
    public void scanScreensNeedAStoreAndTheProductScreenACode() {
        // No store extras: the capture screen shows the store toast and finishes.
        ScanCodeBuyCaptureActivity capture = start(ScanCodeBuyCaptureActivity.class, new Intent());
        assertTrue(capture.isFinishing());
        assertEquals("亲，请先选择一个扫码购门店", ShadowToast.getTextOfLatestToast());

        // Store extras but no EXTRA_UPC: the product screen finishes without sending any lookup.
        Intent noCode = store(ScanCodeBuyProductActivity.class);
        ScanCodeBuyProductActivity product = start(ScanCodeBuyProductActivity.class, noCode);
        assertTrue(product.isFinishing());
        assertNull(backend.server.last(API + "product/query"));

        // no store chosen yet: the main screen neither scans nor opens a cart
        ScanCodeBuyMainActivity main = start(ScanCodeBuyMainActivity.class, new Intent());
        // Location permission is not granted in this test, so the main screen first asks for it.
        // Popping that request here lets the final null check see only launches from the clicks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.scanLL).performClick();
        main.findViewById(R.id.cartTV).performClick();
        assertEquals("亲，请先选择一个扫码购门店", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverErrorsAreShownAndNothingOpens() {
        // product/query answers with a non-zero code and a desc, which the screen must treat as an
        // error.
        backend.server.answer(API + "product/query", 200, "{\"code\":2001,\"desc\":\"商品不存在\"}");
        ScanCodeBuyNewCaptureActivity capture = start(ScanCodeBuyNewCaptureActivity.class, store(ScanCodeBuyNewCaptureActivity.class));
        // an empty code is not looked up
        capture.findViewById(R.id.queryBT).performClick();
        assertNull(backend.server.last(API + "product/query"));
        ((EditText) capture.findViewById(R.id.barcodeET)).setText("123");
        capture.findViewById(R.id.queryBT).performClick();
        // The desc is shown in a CommonDialog, and nothing is launched.
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.dranerel.commonbusinesslib.R.id.message);
        assertEquals("商品不存在", message.getText().toString());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // A failed cart/list shows its desc as a toast and leaves settling disabled.
        backend.server.answer(API + "cart/list", 200, "{\"code\":3001,\"desc\":\"门店暂停营业\"}");
        ScanCodeBuyCartActivity cart = start(ScanCodeBuyCartActivity.class, store(ScanCodeBuyCartActivity.class));
        backend.await(() -> "门店暂停营业".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cart.findViewById(R.id.settleTV).isEnabled());
    }
}
