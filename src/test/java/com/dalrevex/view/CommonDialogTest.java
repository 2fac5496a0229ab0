/*
 * Builds a CommonDialog on a fresh Robolectric activity and checks its message text, that confirm
 * and back dismiss it while a touch outside is not set to cancel, and that its content is 75% of
 * the screen wide.
 */
package com.dalrevex.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The notice dialog: shows its message, closes only by confirm (not by a touch outside), or by back. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * Each test gets its own activity and an already showing dialog, so no dismissal carries over
     * between tests.
     */
    private CommonDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity, R.style.BottomViewTheme_Defalut, "签到成功");
        dialog.show();
        return dialog;
    }

    @Test
    public void showsTheMessageAndConfirmCloses() {
        CommonDialog dialog = show();
        assertEquals("签到成功", ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void touchOutsideDoesNotCloseButBackDoes() {
        CommonDialog dialog = show();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void takesThreeQuartersOfTheScreenWidth() {
        CommonDialog dialog = show();
        // The dialog's own layout is the first child of the window's content frame.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        int screen = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // The width is the screen width times 0.75, truncated by the int cast, e.g. 1081 px gives
        // 810.75 and so 810.
        assertEquals((int) (screen * 0.75), content.getLayoutParams().width);
    }
}
