/*
 * Checks behaviour shared by the app's screens, each built through Robolectric: the title bar's
 * right button switching the family screen between edit and cancel, the back button stepping
 * through a web view's history before it finishes the screen, and a screen that takes its own
 * button clicks yet finishes on a rightward fling.
 */
package com.solbevio.btcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbevio.btcontrol.account.role.FamilyActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.feedback.FAQActivity;
import com.solbevio.btcontrol.mine.UnitSetActivity;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonActivityTest extends AppTestCase {

    @Test
    public void rightButtonTogglesFamilyEditMode() {
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        TextView right = family.findViewById(R.id.rightBto);
        assertEquals(family.getString(R.string.meFamilyMember), ((TextView) family.findViewById(R.id.titleText)).getText().toString());
        assertEquals(family.getString(R.string.edit), right.getText().toString());
        // Two presses must bring back the first label, and neither press may finish the screen.
        right.performClick();
        assertEquals(family.getString(R.string.cancel), right.getText().toString());
        right.performClick();
        assertEquals(family.getString(R.string.edit), right.getText().toString());
        assertFalse(family.isFinishing());
    }

    @Test
    public void backStepsThroughPageHistoryBeforeLeaving() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        WebView web = faq.findViewById(R.id.webView);
        // Two entries are pushed, so one back press leaves a single entry, where canGoBack is
        // false; only the next press finishes the screen.
        shadowOf(web).pushEntryToHistory("page1");
        shadowOf(web).pushEntryToHistory("page2");
        faq.findViewById(R.id.backImag).performClick();
        assertFalse(faq.isFinishing());
        assertFalse(web.canGoBack());
        faq.findViewById(R.id.backImag).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void otherClicksReachTheScreenAndAFlingRightLeaves() {
        UnitSetActivity units = Robolectric.buildActivity(UnitSetActivity.class).setup().get();
        // Both unit buttons are pressed before the swipe, so the stored units show that the clicks
        // reached the screen while it stayed open.
        units.findViewById(R.id.button_ychi).performClick();
        units.findViewById(R.id.button_ybang).performClick();
        assertEquals("inch", SettingsManager.getInstance(units).getLengthUnit());
        assertEquals("pound", SettingsManager.getInstance(units).getWeightUnit());
        assertFalse(units.isFinishing());
        // The swipe lasts 100 ms and runs from x 100 to x 500 while y only moves from 500 to 510:
        // 400 px right and 10 px down, the shape expected to finish the screen.
        long t = 0;
        units.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        units.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 505, 0));
        units.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 510, 0));
        assertTrue(units.isFinishing());
    }
}
