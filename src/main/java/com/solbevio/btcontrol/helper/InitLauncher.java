/*
 * Starts InitActivity from the given context through an explicit intent that carries no extras or
 * flags.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.InitActivity;

public class InitLauncher {

    public static void startInitActivity(Context context) {
        Intent intent = new Intent(context, InitActivity.class);
        context.startActivity(intent);
    }

}
