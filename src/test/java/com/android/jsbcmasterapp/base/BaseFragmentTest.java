/*
 * Checks BaseFragment's title bar through a minimal subclass. Host puts a title layout into the
 * bar's centre from getLayoutId, which runs while the fragment builds its view. The test then
 * looks at the left and right slots, checks that the left child finishes the activity when
 * clicked, and lays views out by hand to check the centring maths.
 */
package com.android.jsbcmasterapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Host extends BaseFragment {
        @Override
        protected int getLayoutId() {
            // Runs during view creation, before the fragment layout is inflated, so the centre
            // slot is filled before the test sees it.
            addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
            return Res.getLayoutID("fragment_layout");
        }
    }

    @Test
    public void titleBarSlotsBackAndCentring() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // commitNow creates the view synchronously, so the bar fields are set on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.linear_bar.setVisibility(View.VISIBLE);
        BaseToolBar bar = host.toolBar;
        host.tv_title.setText("标题");
        host.addBarRight(fixed(activity, 60));
        assertEquals(1, bar.leftLayout.getChildCount());
        assertEquals(1, bar.rightLayout.getChildCount());

        bar.leftLayout.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        // Robolectric has not measured these views, so their bounds are set by hand.
        // standCenterBody reads them as a 100 px left slot and a 60 px right slot.
        bar.layout(0, 0, 1080, 100);
        bar.leftLayout.layout(0, 0, 100, 100);
        bar.leftLayout.getChildAt(0).layout(0, 0, 100, 100);
        bar.rightLayout.getChildAt(0).layout(0, 0, 60, 100);
        bar.standCenterBody(); // off until asked for
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, bar.rightLayout.getLayoutParams().width);
        bar.setStandCenter(true);
        // Both sides take the larger width, 100, so the centre gets 1080 - 2 x 100 = 880 px and
        // sits in the middle of the bar.
        bar.standCenterBody();
        assertEquals(100, bar.leftLayout.getLayoutParams().width);
        assertEquals(100, bar.rightLayout.getLayoutParams().width);
        assertEquals(1080 - 200, bar.centerLayout.getLayoutParams().width);
    }

    private static View fixed(FragmentActivity activity, int width) {
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, 10));
        return view;
    }
}
