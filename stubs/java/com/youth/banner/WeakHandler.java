/*
 * Stand-in for WeakHandler of the Banner library (1.4.x API), which is not served: a Handler on the main looper
 * whose messages go to the given Callback. The queued messages hold the Callback only weakly; this object holds it
 * strongly, so an owner that drops this handler is not kept alive by messages still waiting in the queue.
 */
package com.youth.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {

    private final Handler.Callback callback;
    private final ExecHandler handler;

    public WeakHandler() {
        this.callback = null;
        this.handler = new ExecHandler(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    /**
     * Drops the waiting messages with this obj, or all of them when token is null.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            // Both constructors bind to the main looper in this stub, unlike the library's
            // WeakHandler, which uses the looper of the thread that creates it.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback target = callback == null ? null : callback.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
