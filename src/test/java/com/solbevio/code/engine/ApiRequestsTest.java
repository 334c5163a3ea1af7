/*
 * Follows a request made after logout. The server does not know its session, so the callback gets
 * status 2. The app then shows a dialog. Its confirm button starts LogonActivity, finishes the
 * calling activity and leaves nobody logged in.
 */
package com.solbevio.code.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.AccountManager;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ApiRequestsTest extends AppTestCase {

    @Test
    public void requestWithoutKnownSessionReachesOnSessionExpired() {
        // A registered account gives logout a session to drop.
        register("13800000003", "secret1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging out drops the session, so the server no longer knows the next request's session.
        AccountPresenter.logout(activity);
        // 0 means no answer yet, which waitFor polls for; a result writes 200, an error writes its
        // status.
        final int[] code = new int[1];
        new UpgradeChecker(activity).getRoles(new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                code[0] = 200;
            }

            @Override
            public void onStatus(String msg, int status) {
                code[0] = status;
            }
        });
        waitFor(() -> code[0] != 0);
        assertEquals(2, code[0]);
        // The latest dialog is taken, so nothing else may show a dialog between the request and
        // this line.
        Dialog token = ShadowDialog.getLatestDialog();
        assertTrue(token.isShowing());
        register("13800000004", "secret1"); // confirming logs this one out
        // tip_sure is the dialog's confirm button. The new LogonActivity intent must come from the
        // same activity that made the request.
        token.findViewById(R.id.tip_sure).performClick();
        assertEquals(LogonActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AccountManager.getInstance(app).isLoggedIn());
    }
}
