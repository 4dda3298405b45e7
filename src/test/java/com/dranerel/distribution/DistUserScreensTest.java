/*
 * Robolectric tests for the distribution user's screens: commission and cash withdrawal, payout
 * accounts, coins and the treasure box, the personal shop, settings, drafts, and the essay editor
 * and preview. Each test logs in through AppInfoUtil, opens a screen through DistScreens, and lets
 * BackendRule serve the HTTP calls; backend.await polls until the screen shows the served data.
 * Results are checked three ways: view text, the decoded parameters of the last request to a path
 * (sent), and the next activity the screen started (next). A test changes a path's answer with
 * backend.server.answer before opening the screen to drive error branches, and closeScreens ends
 * every open screen so late responses do not reach the next test.
 */
package com.dranerel.distribution;

import static com.dranerel.distribution.DistScreens.items;
import static com.dranerel.distribution.DistScreens.layout;
import static com.dranerel.distribution.DistScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.user.activity.DistApplyCashActivity;
import com.dranerel.distribution.user.activity.DistApplyCashSuccessActivity;
import com.dranerel.distribution.user.activity.DistBindedBankListActivity;
import com.dranerel.distribution.user.activity.DistBindingBankActivity;
import com.dranerel.distribution.user.activity.DistBindingWXActivity;
import com.dranerel.distribution.user.activity.DistCashCommissionActivity;
import com.dranerel.distribution.user.activity.DistDraftActivity;
import com.dranerel.distribution.user.activity.DistExtractCashDetailActivity;
import com.dranerel.distribution.user.activity.DistMyCoinActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.distribution.user.activity.DistSettingActivity;
import com.dranerel.distribution.user.activity.TemplateDistDispatchCouponActivity;
import com.dranerel.distribution.user.activity.TemplateDistDryingAchievementActivity;
import com.dranerel.distribution.user.activity.TemplateDistIncomeDetailednessActivity;
import com.dranerel.distribution.user.activity.TemplateDistTreasureBoxActivity;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieDataSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;

import backend.BackendRule;
import backend.BackendServer;
import essay.DraftCache;

/**
 * 分销用户的页面：佣金和提现、收款账户、推手币和百宝箱、个人店铺、设置、草稿箱、写文章和预览发布，
 * 都经服务器替身取数据
 */
@RunWith(RobolectricTestRunner.class)
public class DistUserScreensTest {

    /**
     * Runs the backend for each test: answer sets the reply for a path, last returns the latest
     * request to a path, and received lists every request in order.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens activities for the tests and keeps them so closeScreens can end them all.
     */
    private final DistScreens screens = new DistScreens();

    @Before
    public void login() {
        // Token and uin are set before any screen opens; uin 20001 is also the shop id passed to
        // the personal home page, which makes that shop the user's own.
        AppInfoUtil.setXToken("token-1");
        AppInfoUtil.setUin("20001");
    }

    /**
     * 关掉打开的页面，它们不再收后面测试的返回
     */
    @After
    public void closeScreens() {
        screens.closeAll();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return screens.open(type, intent);
    }

    /**
     * setText runs the field's text watchers, so formatting such as the card number's spacing
     * applies just as it does for typed input.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * 发给path的查询串和表单，解码后
     */
    private String sent(String path) throws Exception {
        // The latest request to the path; a missing request fails with the path in the message
        // instead of a null pointer later.
        BackendServer.Received request = backend.server.last(path);
        assertNotNull("no request to " + path, request);
        // Query and body are joined so a check finds a parameter whether it was sent in the URL or
        // the form: query "a=1" with no body gives "a=1&".
        String all = (request.query == null ? "" : request.query) + "&" + (request.body == null ? "" : request.body);
        // Decoding lets checks compare readable values, for example bank names and titles written
        // in Chinese, with no percent escapes.
        return URLDecoder.decode(all, "UTF-8");
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the
        // following one; peekNextStartedActivity, used in awaits, leaves it in place.
        return shadowOf(activity).getNextStartedActivity();
    }

    // ---------- 佣金和提现 ----------

    @Test
    public void commissionShowsTheSummaryAndPieAndWithdrawOpensApplyCash() {
        DistCashCommissionActivity activity = open(DistCashCommissionActivity.class, new Intent());
        // The balance text appears only once the summary response has been applied, so every later
        // check waits on it.
        backend.await(() -> text(activity, R.id.balanceTV).equals("￥118.50"));
        assertEquals("12", text(activity, R.id.clickCountTV));
        assertEquals("（50.00%）", text(activity, R.id.percentProductTV));
        // 好友的占比为0.00，不画进饼图
        ChartData<PieDataSet> pie = ReflectionHelpers.getField(activity.findViewById(R.id.chartPC), "data");
        assertEquals(4, pie.getDataSets().get(0).getEntries().size());

        // Withdraw passes balance and minimum on as plain amounts, "118.50" and "10.00", without
        // the currency sign shown on screen.
        activity.findViewById(R.id.extractCashTV).performClick();
        Intent apply = next(activity);
        assertEquals(DistApplyCashActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("118.50", apply.getStringExtra(DistApplyCashActivity.BALANCE_EXTRA));
        assertEquals("10.00", apply.getStringExtra(DistApplyCashActivity.MAXNUM_EXTRA));
    }

    @Test
    public void applyCashChecksTheAmountCountsDownTheCodeAndSubmits() throws Exception {
        Intent intent = new Intent().putExtra(DistApplyCashActivity.BALANCE_EXTRA, "118.50")
                .putExtra(DistApplyCashActivity.MAXNUM_EXTRA, "10.00");
        DistApplyCashActivity activity = open(DistApplyCashActivity.class, intent);
        // The balance extra is shown with the currency sign in front.
        assertEquals("￥118.50", text(activity, R.id.accountBalanceTV));
        // Submitting with no amount is refused before any other check, even before the account
        // detail has arrived.
        activity.findViewById(R.id.rightTV).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // The account arrives masked, showing only the last four digits.
        backend.await(() -> text(activity, R.id.applyCashAccountTV).equals("**** **** **** 5678"));
        // 5 is under the minimum of 10, so the amount check refuses it.
        type(activity, R.id.applyCashBalanceET, "5");
        activity.findViewById(R.id.rightTV).performClick();
        assertEquals("10元起才能提现", ShadowToast.getTextOfLatestToast());
        // 50 passes the amount check, so the next refusal is for the empty verification code.
        type(activity, R.id.applyCashBalanceET, "50");
        activity.findViewById(R.id.rightTV).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        final TextView codeButton = activity.findViewById(R.id.applyCashGetVerificationCodeTV);
        // Tapping the code button sends the bound phone to userCashMsg and disables the button
        // while its countdown starts at 60 seconds.
        codeButton.performClick();
        backend.await(() -> !codeButton.isEnabled());
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        assertTrue(sent("bd-rebate/api/rebateuser/userCashMsg").contains("phone=13800138000"));

        // With amount 50 and code 1234 the submit goes out, the screen finishes and the success
        // screen is opened.
        type(activity, R.id.applyCashInputVerificationCodeET, "1234");
        activity.findViewById(R.id.rightTV).performClick();
        backend.await(activity::isFinishing);
        String submit = sent("bd-rebate/api/rebateuser/auditCashSubmit");
        // The submit carries the full card number, not the masked one shown on screen, together
        // with the amount and the code.
        assertTrue(submit, submit.contains("account=6225880112345678") && submit.contains("money=50")
                && submit.contains("valiCode=1234"));
        assertEquals(DistApplyCashSuccessActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void applyCashShowsTheServersRefusal() {
        // The submit answers code 1 with a message; the screen must show that message as a toast
        // and stay open.
        backend.server.answer("bd-rebate/api/rebateuser/auditCashSubmit", 200, "{\"code\":1,\"desc\":\"验证码错误\"}");
        // No minimum extra is given here, so the minimum comes from the detail request alone.
        Intent intent = new Intent().putExtra(DistApplyCashActivity.BALANCE_EXTRA, "118.50");
        DistApplyCashActivity activity = open(DistApplyCashActivity.class, intent);
        // Any account text means the detail response has been applied.
        backend.await(() -> text(activity, R.id.applyCashAccountTV).length() > 0);
        type(activity, R.id.applyCashBalanceET, "50");
        type(activity, R.id.applyCashInputVerificationCodeET, "0000");
        activity.findViewById(R.id.rightTV).performClick();
        backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void submittingWithoutTheMinimumShowsANetworkErrorAndAsksForItAgain() {
        // 提现信息没取到：最低提现额还不知道
        backend.server.answer("bd-rebate/api/rebateuser/auditCashDetail", 200, "{\"code\":1,\"desc\":\"系统繁忙\"}");
        // Only the balance is passed, and the detail request fails, so no minimum is known.
        Intent intent = new Intent().putExtra(DistApplyCashActivity.BALANCE_EXTRA, "118.50");
        DistApplyCashActivity activity = open(DistApplyCashActivity.class, intent);
        // The failed detail's desc is shown as a toast.
        backend.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.applyCashBalanceET, "50");
        // Submitting with no known minimum shows the network error, keeps the screen open, and
        // sends the detail request again, so two requests reach that path.
        activity.findViewById(R.id.rightTV).performClick();
        assertEquals("网络错误，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        backend.await(() -> backend.server.received().stream()
                .filter(r -> r.path.equals("bd-rebate/api/rebateuser/auditCashDetail")).count() == 2);
    }

    @Test
    public void incomeDetailsFilterBySourceAndCashRecordsList() throws Exception {
        TemplateDistIncomeDetailednessActivity income = open(TemplateDistIncomeDetailednessActivity.class, new Intent());
        final AbsListView list = income.findViewById(R.id.dataLV);
        // The first income page holds two records.
        backend.await(() -> items(list).getCount() == 2);
        View first = items(list).getView(0, null, list);
        // Commission shows with the currency sign, and the order id is shown as sent.
        assertEquals("￥3.00", text(first, R.id.commissionTV));
        assertEquals("DD202405030001", text(first, R.id.orderIdTV));

        // The type label opens a popup; picking the product option renames the label and reloads
        // with sourceType=PRODUCT.
        income.findViewById(R.id.income_type).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.productTV).performClick();
        assertEquals("商品", text(income, R.id.income_type));
        // sent declares a checked exception, so the lambda handles it and answers false, which
        // lets the await poll again.
        backend.await(() -> {
            try {
                return sent("bd-rebate/api/rebateuser/incomeList").contains("sourceType=PRODUCT");
            } catch (Exception e) {
                return false;
            }
        });

        DistExtractCashDetailActivity records = open(DistExtractCashDetailActivity.class, new Intent());
        final AbsListView recordList = records.findViewById(R.id.itemLv);
        // The cash records screen lists two entries; the second one's status is checked.
        backend.await(() -> recordList.getAdapter().getCount() == 2);
        assertEquals("审核中", text(recordList.getAdapter().getView(1, null, recordList), R.id.cashStatusTV));
    }

    // ---------- 收款账户 ----------

    @Test
    public void bindingABankCardChecksFieldsPicksTheBankAndBinds() throws Exception {
        Intent intent = new Intent().putExtra(DistBindingBankActivity.A, DistBindingBankActivity.C);
        DistBindingBankActivity activity = open(DistBindingBankActivity.class, intent);
        // The bound phone is filled in from the server once the screen's first response arrives.
        backend.await(() -> text(activity, R.id.applyCashInputPhoneNumET).equals("13800138000"));
        // Binding with an empty card number is refused with a toast.
        activity.findViewById(R.id.bindBankView).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.distUserCardIdET, "6225880112345678");
        // Sixteen digits are shown in groups of four: "6225880112345678" becomes "6225 8801 1234
        // 5678".
        assertEquals("6225 8801 1234 5678", text(activity, R.id.distUserCardIdET));
        type(activity, R.id.distUserCardNameET, "王小美");
        // 银行列表到了之后，选发卡行的对话框才有选项
        backend.await(() -> {
            // Each poll opens the bank picker; until all three banks are listed the dialog is
            // dismissed so picker dialogs do not pile up.
            activity.findViewById(R.id.selectCardIssuingBank).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (shadowOf(dialog).getItems().length == 3) return true;
            dialog.dismiss();
            return false;
        });
        // Picking item 1 writes that bank's name into the bank field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("招商银行", text(activity, R.id.bankTV));

        // The code is requested first; the disabled button shows the request went out before the
        // code is typed.
        activity.findViewById(R.id.applyCashGetVerificationCodeTV).performClick();
        backend.await(() -> !activity.findViewById(R.id.applyCashGetVerificationCodeTV).isEnabled());
        type(activity, R.id.applyCashInputVerificationCodeET, "1234");
        activity.findViewById(R.id.bindBankView).performClick();
        // Waits for both the bind request and the started screen; peek leaves the intent for next
        // at the end of the test.
        backend.await(() -> backend.server.last("bd-rebate/api/rebateuser/boundCash") != null
                && shadowOf(activity).peekNextStartedActivity() != null);
        String bind = sent("bd-rebate/api/rebateuser/boundCash");
        // The decoded form carries the picked bank, the type BANK, the bound phone and the
        // holder's name.
        assertTrue(bind, bind.contains("bankName=招商银行") && bind.contains("boundType=BANK")
                && bind.contains("phone=13800138000") && bind.contains("userName=王小美"));
        assertEquals(DistBindedBankListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void boundAccountsListTheCardAndWeChatBindsAsWx() throws Exception {
        DistBindedBankListActivity list = open(DistBindedBankListActivity.class, new Intent());
        final AbsListView cards = list.findViewById(R.id.distBindCardLV);
        // One bound card is listed.
        backend.await(() -> cards.getAdapter().getCount() == 1);
        View card = cards.getAdapter().getView(0, null, cards);
        assertEquals("**** **** **** 5678", text(card, R.id.cardIdTV));
        // The card's detail button opens the binding screen with the card's data attached as a
        // serializable extra.
        card.findViewById(R.id.item_detail_bank).performClick();
        Intent edit = next(list);
        assertEquals(DistBindingBankActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(edit.getSerializableExtra(DistBindedBankListActivity.BANK_INFO_EXTRA));

        // The WX form takes name, account id and phone typed by hand, then needs a code like the
        // bank form.
        DistBindingWXActivity wx = open(DistBindingWXActivity.class, new Intent());
        type(wx, R.id.distUserCardNameET, "王小美");
        type(wx, R.id.distUserCardIdET, "wx_xiaomei");
        type(wx, R.id.applyCashInputPhoneNumET, "13800138000");
        wx.findViewById(R.id.applyCashGetVerificationCodeTV).performClick();
        backend.await(() -> !wx.findViewById(R.id.applyCashGetVerificationCodeTV).isEnabled());
        type(wx, R.id.applyCashInputVerificationCodeET, "1234");
        wx.findViewById(R.id.bindBankView).performClick();
        // Binding sends boundType=WX with the typed account and opens the commission screen.
        backend.await(() -> shadowOf(wx).peekNextStartedActivity() != null);
        String bind = sent("bd-rebate/api/rebateuser/boundCash");
        assertTrue(bind, bind.contains("account=wx_xiaomei") && bind.contains("boundType=WX"));
        assertEquals(DistCashCommissionActivity.class.getName(), next(wx).getComponent().getClassName());
    }

    // ---------- 推手币和百宝箱 ----------

    @Test
    public void myCoinsShowTheTotalsAndRecords() {
        DistMyCoinActivity activity = open(DistMyCoinActivity.class, new Intent());
        final AbsListView list = activity.findViewById(R.id.coinLV);
        // The coin list shows three records.
        backend.await(() -> items(list).getCount() == 3);
        View first = items(list).getView(0, null, list);
        assertEquals("发布文章", text(first, R.id.coinNameTV));
        // Gains show a plus sign and spends a minus sign.
        assertEquals("+5", text(first, R.id.coinNumTV));
        assertEquals("-10", text(items(list).getView(2, null, list), R.id.coinNumTV));
        // Position 0 of the list's own adapter is the header row, so the totals are read from it
        // once the summary arrives.
        final View header = list.getAdapter().getView(0, null, list);
        backend.await(() -> text(header, R.id.monthMoneyTV).equals("36"));
        assertEquals("累计获得：46", text(header, R.id.totalGetTv));
    }

    @Test
    public void treasureBoxAchievementShowsItsQrCodeAndCouponsAreSharedOrGiven() throws Exception {
        TemplateDistTreasureBoxActivity box = open(TemplateDistTreasureBoxActivity.class, new Intent());
        // The achievement tile starts the achievement screen; the test then opens that screen with
        // the same intent.
        box.findViewById(R.id.drying_achievement_RL).performClick();
        Intent achievementIntent = next(box);
        assertEquals(TemplateDistDryingAchievementActivity.class.getName(), achievementIntent.getComponent().getClassName());
        TemplateDistDryingAchievementActivity achievement = open(TemplateDistDryingAchievementActivity.class, achievementIntent);
        // Name, income and a drawn QR image appear once the achievement data arrives.
        backend.await(() -> text(achievement, R.id.nameTV).equals("小美"));
        assertEquals("18.50元", text(achievement, R.id.incomeTV));
        assertNotNull(((ImageView) achievement.findViewById(R.id.QRIV)).getDrawable());

        // 给指定用户发红包：发出后关闭页面
        Intent give = new Intent().putExtra("uin", "30001");
        // The uin extra names the user who gets the coupon; it returns as objUin in the request.
        TemplateDistDispatchCouponActivity coupons = open(TemplateDistDispatchCouponActivity.class, give);
        BackendRule.advance(150);
        final AbsListView list = coupons.findViewById(R.id.dataLV);
        backend.await(() -> items(list).getCount() == 2);
        // The second coupon shows amount 20 and has its offline flag visible.
        View second = items(list).getView(1, null, list);
        assertEquals("20", text(second, R.id.moneyTV));
        assertEquals(View.VISIBLE, second.findViewById(R.id.offlineFlagIV).getVisibility());
        // Tapping a coupon sends it straight to the named user with its code, and the screen then
        // finishes.
        second.performClick();
        backend.await(coupons::isFinishing);
        String dispatch = sent("bd-marketing/api/b2c/coupon/shareCouponDirect");
        assertTrue(dispatch, dispatch.contains("couponCode=CP1002") && dispatch.contains("objUin=30001"));
    }

    // ---------- 个人店铺、设置、草稿箱 ----------

    @Test
    public void personalHomePageShowsTheUserCategoriesAndSharedItems() throws Exception {
        // The shop id equals the logged-in uin, so this is the user's own shop.
        Intent intent = new Intent().putExtra(DistPersonalHomePageActivity.EXTRA_G_CHAN, "20001");
        DistPersonalHomePageActivity activity = open(DistPersonalHomePageActivity.class, intent);
        final AbsListView list = activity.findViewById(R.id.productLV);
        // The header is row 0 of the list's own adapter; the await needs both the user name and
        // one shared item before checking.
        final View header = list.getAdapter().getView(0, null, list);
        backend.await(() -> text(header, R.id.userNameTV).equals("小美") && items(list).getCount() == 1);
        assertEquals("36", text(header, R.id.shareCountTV));
        // The category row lists three categories.
        assertEquals(3, ((RecyclerView) header.findViewById(R.id.cateRV)).getAdapter().getItemCount());
        // The shared list is first asked for with cid=0.
        assertTrue(sent("bd-rebate/api/share/sharedListByCateg").contains("cid=0"));

        View row = items(list).getView(0, null, list);
        // A row shows the shared essay's title and its product's title.
        assertEquals("夏日清凉好物推荐", text(row, R.id.titleTV));
        assertEquals("进口椰子水 330ml*12", text(row, R.id.titleTV2));
        // 自己的店铺可以编辑
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mdfTV).getVisibility());
    }

    @Test
    public void settingLogsOutAndDraftsOpenInTheEditorOrAreDeleted() throws Exception {
        DistSettingActivity setting = open(DistSettingActivity.class, new Intent());
        // Logout sends exitLogin and closes the settings screen.
        setting.findViewById(R.id.logoutView).performClick();
        backend.await(setting::isFinishing);
        assertNotNull(backend.server.last("bd-user/api/users/exitLogin"));

        DistDraftActivity drafts = open(DistDraftActivity.class, new Intent());
        final AbsListView list = drafts.findViewById(R.id.dataLV);
        // Two drafts are listed; the first one is opened and checked.
        backend.await(() -> items(list).getCount() == 2);
        View first = items(list).getView(0, null, list);
        assertEquals("周末露营装备清单", text(first, R.id.titleTV));
        // Tapping a draft opens the editor in draft mode with that draft's eid, 10090.
        first.performClick();
        Intent edit = next(drafts);
        assertEquals(DistEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(DistEditActivity.ENTER_FROM_DRAFT, edit.getStringExtra(DistEditActivity.EXTRA_ACTION));
        assertEquals("10090", edit.getStringExtra(DistEditActivity.EXTRA_EID));

        // Laid out so getChildAt(0) returns a real row to long-press.
        layout(drafts);
        // A long press shows a confirm dialog; its positive button sends deleteEssay for eid
        // 10090.
        list.getChildAt(0).performLongClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        backend.await(() -> backend.server.last("bd-rebate/api/essay/deleteEssay") != null);
        assertTrue(sent("bd-rebate/api/essay/deleteEssay").contains("eid=10090"));
    }

    // ---------- 写文章、预览发布 ----------

    @Test
    public void editorWritesTextWithAnEmojiUploadsTheCoverAndSavesADraft() throws Exception {
        DistEditActivity activity = open(DistEditActivity.class, new Intent());
        // Laid out so the editor's rows exist and findViewHolderForAdapterPosition can return row
        // 1.
        layout(activity);
        ((EditText) activity.findViewById(R.id.titleET)).setText("夏日好物");
        // 第1行是文字行：点开文字编辑，加一个表情后完成
        RecyclerView rows = activity.findViewById(R.id.editRV);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editET).performClick();
        // The text dialog is looked up by its tag DistTextEditDialog only after advance(0).
        BackendRule.advance(0);
        DialogFragment textDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DistTextEditDialog");
        View dialogView = textDialog.getView();
        ((EditText) dialogView.findViewById(R.id.textEditET)).setText("清凉一夏");
        GridView emoji = dialogView.findViewById(R.id.message_facebar_gv_emotes);
        // Clicking the first emoji appends it to the typed text, which the draft request must end
        // with.
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        // The dialog's confirm button writes the text back into the editor row.
        dialogView.findViewById(R.id.rightTV).performClick();

        // Saving asks for confirmation; the positive button uploads the cover, saves the draft and
        // shows the saved toast.
        activity.findViewById(R.id.saveBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.await(() -> "已保存到草稿箱".equals(ShadowToast.getTextOfLatestToast()));

        // 头图以图片内容（base64）上传，不是本机的路径
        String upload = backend.server.last("bd-user/api/imgUpload/upload").body;
        // The value after "imgFile=" (8 characters) up to the next "&" is the uploaded image
        // field.
        String imgFile = URLDecoder.decode(upload.substring(upload.indexOf("imgFile=") + 8).split("&")[0], "UTF-8");
        // The field is not a path to an existing file, and it decodes as non-empty base64.
        assertFalse(new java.io.File(imgFile).exists());
        assertTrue(Base64.getDecoder().decode(imgFile).length > 0);
        String draft = sent("bd-rebate/api/essay/releaseEssay");
        // The draft carries the title, status DRAFT, the URL returned by the upload as titleImg,
        // and the text with the emoji.
        assertTrue(draft, draft.contains("title=夏日好物") && draft.contains("status=DRAFT")
                && draft.contains("titleImg=http://127.0.0.1:18080/img/upload1.png")
                && draft.contains("清凉一夏\uD83D\uDE00"));
    }

    @Test
    public void anIncludedEssayIsAskedForAndAddingBeforeItComesChangesNothing() throws Exception {
        // the essay does not come, so the editor has no rows
        backend.server.answer("bd-rebate/api/essay/viewEssay", 500, "{}");
        // Include mode with eid 10090 makes the editor ask viewEssay for that essay.
        Intent intent = new Intent().putExtra(DistEditActivity.EXTRA_ACTION, DistEditActivity.ENTER_FROM_INCLUDE)
                .putExtra(DistEditActivity.EXTRA_EID, "10090");
        DistEditActivity activity = open(DistEditActivity.class, intent);
        backend.await(() -> backend.server.last("bd-rebate/api/essay/viewEssay") != null);
        assertTrue(sent("bd-rebate/api/essay/viewEssay").contains("eid=10090"));

        // Adding a text row before the essay has loaded leaves the editor with zero rows.
        activity.findViewById(R.id.addTextBtn).performClick();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.editRV)).getAdapter().getItemCount());
    }

    /**
     * Stores a four-row draft in DraftCache for the preview screen: head with title and image, a
     * text row, a product row, and a row of type default.
     */
    private static void saveDraftItems(String title) throws Exception {
        JSONObject head = new JSONObject().put("type", "head").put("title", title)
                .put("imgUrl", "http://127.0.0.1:18080/img/essay1.png").put("imgUri", "").put("hide", "preview");
        JSONObject text = new JSONObject().put("type", "text").put("text", "给大家推荐几款清凉好物。");
        JSONObject product = new JSONObject().put("type", "product").put("itemCode", "P1001")
                .put("itemTitle", "进口椰子水 330ml*12").put("salePrice", "59.90").put("rebateMoney", "3.00");
        JSONObject space = new JSONObject().put("type", "default");
        // The cache is taken for the application context and saves all four rows in order.
        DraftCache.getInstance(RuntimeEnvironment.getApplication()).save(Arrays.asList(head, text, product, space));
    }

    @Test
    public void previewShowsTheDraftAndPublishesIt() throws Exception {
        saveDraftItems("夏日清凉好物推荐");
        Intent intent = new Intent().putExtra(DistPreviewActivity.EXTRA_ACTION, DistPreviewActivity.ACTION_NEW);
        DistPreviewActivity activity = open(DistPreviewActivity.class, intent);
        layout(activity);
        RecyclerView rows = activity.findViewById(R.id.previewRV);
        // The preview shows all four stored rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("夏日清凉好物推荐", text(rows.getChildAt(0), R.id.headTitleTV));
        // The head row hides its author block in this preview.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.authorLL).getVisibility());
        // Row 2 is the product row, showing its item title.
        assertEquals("进口椰子水 330ml*12", text(rows.getChildAt(2), R.id.pNameTV));

        // Share publishes the draft with releaseEssay and then shows the share dialog.
        activity.findViewById(R.id.shareBtn).performClick();
        backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("shareDialog") != null);
        String publish = sent("bd-rebate/api/essay/releaseEssay");
        // The published form has status ISSUE, allows quoting, lists product P1001, and leaves out
        // the row of type default.
        assertTrue(publish, publish.contains("status=ISSUE") && publish.contains("canQuote=Y")
                && publish.contains("plist=P1001") && !publish.contains("\"default\""));
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shareDialog");
        // The share dialog's notice is read after advance(0): publish success with 5 coins earned.
        BackendRule.advance(0);
        assertEquals("发布成功，获得5个推手币", text(share.getView(), R.id.notifyTV));
    }

    @Test
    public void previewWithoutATitleWarnsAndSendsNothing() throws Exception {
        // The stored draft has an empty title.
        saveDraftItems("");
        Intent intent = new Intent().putExtra(DistPreviewActivity.EXTRA_ACTION, DistPreviewActivity.ACTION_NEW);
        DistPreviewActivity activity = open(DistPreviewActivity.class, intent);
        activity.findViewById(R.id.shareBtn).performClick();
        // Share with no title shows a toast and no releaseEssay request is sent, even after
        // advance(0).
        assertEquals("请填写文章标题", ShadowToast.getTextOfLatestToast());
        BackendRule.advance(0);
        assertNull(backend.server.last("bd-rebate/api/essay/releaseEssay"));
    }
}
