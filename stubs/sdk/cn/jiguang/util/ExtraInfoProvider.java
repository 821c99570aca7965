// Stand-in for the JCore SDK (cn.jiguang.util): shows an SDK notice as a toast when the app has no push receiver to show it.
package cn.jiguang.util;

import android.content.Context;
import android.widget.Toast;

final class ExtraInfoProvider implements Runnable {
    private final Context context;
    private final String message;

    ExtraInfoProvider(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
