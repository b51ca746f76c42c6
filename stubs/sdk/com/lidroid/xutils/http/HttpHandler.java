// Stand-in for xUtils 2's HttpHandler: the handle of a running request, which can cancel it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpHandler<T> {

    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /** Stops the request; the callback gets onCancelled and no result. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        if (finished.compareAndSet(false, true)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Runs an event on the main thread unless the request has ended by then. */
    public void deliver(final Runnable event, final boolean last) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (last ? finished.compareAndSet(false, true) : !finished.get()) {
                    event.run();
                }
            }
        });
    }
}
