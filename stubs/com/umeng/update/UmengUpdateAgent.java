// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves
// here. There is no update server: the check is only logged.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update check for " + context.getPackageName());
    }
}
