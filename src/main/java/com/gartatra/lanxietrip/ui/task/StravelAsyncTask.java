/*
 * Base AsyncTask whose doExecutor runs the task on the shared thread pool from API 11 up, so tasks
 * can overlap; older releases use execute.
 */
package com.gartatra.lanxietrip.ui.task;

import android.os.AsyncTask;
import android.os.Build;

/**
 * @Description: AsyncTask基类
 */
public abstract class StravelAsyncTask<T, E, B> extends AsyncTask<T, E, B> {

    public void doExecutor(T... params) {
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    params);
        } else {
            execute(params);
        }
    }
}
