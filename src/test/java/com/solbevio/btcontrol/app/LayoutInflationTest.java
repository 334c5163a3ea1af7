/*
 * Inflates every layout resource under Robolectric with the app theme applied, and collects each
 * failure's stack trace so that one run reports every broken layout instead of stopping at the
 * first.
 */
package com.solbevio.btcontrol.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void inflatesEveryLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The inflater below is taken from this activity, so the theme must be set first for theme
        // attributes in the layouts to resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        StringBuilder failures = new StringBuilder();
        // R.layout fields are static int constants, so getInt(null) reads each resource id.
        for (Field field : R.layout.class.getFields()) {
            try {
                // A fresh parent with attachToRoot true lets merge-rooted layouts inflate, because
                // they need a parent to attach to.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.append("layout ").append(field.getName()).append(": ").append(trace).append('\n');
            }
        }
        // The message is the whole failure list, and the test passes only when it is empty.
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
