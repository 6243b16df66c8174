/*
 * Performs one HTTP GET for the first URL passed to execute on the AsyncTask background thread and
 * reads a 200 reply's whole body into memory. On the main thread it then hands the body, task id
 * and the caller's params to onTaskResult, or hands the status and task id to onTaskFinished.
 * reason is written in the background and read in onPostExecute, which AsyncTask runs after
 * doInBackground.
 */
package cn.soldedor.dialect.gdh.d;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** 异步GET连接，结果交给TaskListener */
@SuppressWarnings("deprecation")
public class NetTask extends AsyncTask<String, Void, ByteArrayOutputStream> {
    private final TaskListener listener;
    private final int taskId;
    private final Object[] params;
    /** HTTP状态，没有回应时为0 */
    private int reason = 0;

    public NetTask(TaskListener listener, int taskId) {
        // Without params, onTaskResult receives null for them.
        this(listener, taskId, null);
    }

    public NetTask(TaskListener listener, int taskId, Object[] params) {
        this.listener = listener;
        this.taskId = taskId;
        this.params = params;
    }

    @Override
    protected ByteArrayOutputStream doInBackground(String... urls) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // reason is set before the body is read, so a 200 whose body read fails still reports
            // 200 to onTaskFinished.
            reason = conn.getResponseCode();
            return reason == HttpURLConnection.HTTP_OK ? StreamUtil.read(conn.getInputStream()) : null;
        } catch (IOException e) {
            // When no status was received, such as when there is no connection, reason stays 0.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ByteArrayOutputStream baos) {
        if (baos != null) {
            listener.onTaskResult(baos, taskId, params);
        } else {
            listener.onTaskFinished(reason, taskId);
        }
    }
}
