/*
 * Checks that the string resource cm has the same id through this package's R class as through the
 * app's R class, and that the running application gives it non-empty text.
 */
package com.solbevio.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceTest {

    @Test
    public void readsStringThroughPinnedId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(com.solbevio.btcontrol.app.R.string.cm, R.string.cm);
        assertFalse(app.getString(R.string.cm).isEmpty());
    }
}
