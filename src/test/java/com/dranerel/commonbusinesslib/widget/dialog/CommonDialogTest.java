/*
 * Checks the shared confirm dialog. Each builder spelling and each listener setter sends a button
 * press to the same DialogButtonListener, with the which value and the dialog itself. The dialog
 * closes after a press unless autoDismiss(false) was set. On the Builder variant the cancel text
 * goes on the positive button and the confirm text on the negative one, and a single-button dialog
 * hides the negative button and still closes when no listener is set.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonDialog 的按钮回调监听并按 autoDismiss 关闭
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private Activity activity;
    /**
     * Filled in by the shared listener; each test runs on a new instance, so they start empty.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private Dialog clickedDialog;

    /**
     * Records which button was pressed and which dialog was passed, for every test's assertions.
     */
    private final CommonDialog.DialogButtonListener listener = new CommonDialog.DialogButtonListener() {
        @Override
        public void onButtonClick(int dialogId, int which, Dialog dialog) {
            clicks.add(which);
            clickedDialog = dialog;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void positiveButtonCallsBackAndDismisses() {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(activity)
                .setTitle("提示").setMessage("确认删除？")
                .setPositiveButton("确定").setNegativeButton("取消").build();
        // setOnButtonClickListener, setButtonListener and setListener are the three names these
        // tests use to attach the same listener.
        dialog.setOnButtonClickListener(listener);
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.common_dialog_title);
        assertEquals("提示", title.getText().toString());
        assertEquals("确认删除？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("确定", dialog.getPositiveButton().getText().toString());

        // The press reports DialogInterface.BUTTON_POSITIVE and passes back the very dialog that
        // was shown.
        dialog.getPositiveButton().performClick();

        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertSame(dialog, clickedDialog);
        // No autoDismiss call was made, and the press still closed the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonWithoutAutoDismissStaysOpen() {
        // autoDismiss(false) keeps the dialog open after a button press.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder().context(activity)
                .message("内容").positiveText("确定").negativeText("取消").autoDismiss(false).build();
        dialog.setButtonListener(listener);
        dialog.show();

        // The negative button is reached through its view id.
        dialog.findViewById(R.id.common_dialog_negative).performClick();

        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertTrue(dialog.isShowing());
        // Closed by hand, because the press left it open.
        dialog.dismiss();
    }

    @Test
    public void cancelTextIsPositiveAndConfirmTextIsNegative() {
        // On this builder the texts go the other way round: setCancelText fills the positive
        // button and setConfirmText the negative one.
        CommonDialog dialog = new CommonDialog.Builder().setContext(activity)
                .setCancelText("取消").setConfirmText("提交").build();
        dialog.setListener(listener);
        dialog.show();

        assertEquals("取消", dialog.getPositiveButton().getText().toString());
        // Pressing the button with the confirm text reports BUTTON_NEGATIVE and closes the dialog.
        dialog.findViewById(R.id.common_dialog_negative).performClick();

        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonHidesTheOther() {
        // setSingleButton takes a string resource id.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(activity)
                .setMessage("提示内容").setSingleButton(android.R.string.ok).build();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.getPositiveButton().getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_negative).getVisibility());
        // 没有监听时点击也关闭
        dialog.getPositiveButton().performClick();
        assertFalse(dialog.isShowing());
    }
}
