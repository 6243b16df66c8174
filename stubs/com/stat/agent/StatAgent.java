// Stand-in for the stats SDK, which is not available here: it takes the pause and resume calls and reports nothing.
package com.stat.agent;

import android.content.Context;

/** 统计SDK的替身 */
public final class StatAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
