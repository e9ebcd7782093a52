// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves here.
// The SDK's feedback screen is not rebuilt: opening it is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "startFeedbackActivity from " + context.getClass().getSimpleName());
    }
}
