/*
 * Opens ShareDialog instances on a Robolectric FragmentActivity and inspects the platform list
 * they show. The open helper shows a dialog, drains the main looper and returns the list's
 * adapter, whose indexRes holds the offered platforms as index strings. The tests compare those
 * entries for two constructors, then check that the copy-link entry puts the URL on the clipboard
 * and closes the dialog.
 */
package com.android.jsbcmasterapp.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private SharePlatfromAdapter open(ShareDialog dialog) {
        dialog.show();
        // Idling the main looper after show lets the RecyclerView fill in before its adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SharePlatfromAdapter) ((RecyclerView) dialog.findViewById(R.id.share_platform_list)).getAdapter();
    }

    @Test
    public void sheetListsPlatformsLessFilteredAndSwitchedOff() {
        ShareDialog detail = new ShareDialog(activity, false, "t", "c", "p", "http://127.0.0.1/a");
        // With collect, font size and poster filtered out, the detail dialog lists 0, 1, 2, 3 and
        // 8.
        detail.filterPlatform = new int[]{ShareConfig.SHARE_PLATFORM_COLLECT, ShareConfig.SHARE_PLATFORM_FONTSIZE, ShareConfig.SHARE_PLATFORM_POSTER};
        assertEquals(Arrays.asList("0", "1", "2", "3", "8"), open(detail).indexRes);

        // With no filter set, this constructor and its three flags give 0, 1, 2, 3, 5 and 8.
        ShareDialog live = new ShareDialog(activity, "t", "c", "p", "http://127.0.0.1/a", false, true, false);
        assertEquals(Arrays.asList("0", "1", "2", "3", "5", "8"), open(live).indexRes);
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        ShareDialog dialog = new ShareDialog(activity, false, "title", "c", "p", "http://127.0.0.1/page?id=3");
        open(dialog);
        RecyclerView list = dialog.findViewById(R.id.share_platform_list);
        // Rows are matched by their visible label, so the click lands on the copy-link entry
        // wherever it sits in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.share_platform_text);
            if ("复制链接".contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.sahreplatfotm_item).performClick();
            }
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item is the exact URL passed to the constructor, query string included.
        assertEquals("http://127.0.0.1/page?id=3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Choosing a platform closes the sheet.
        assertFalse(dialog.isShowing());
    }
}
