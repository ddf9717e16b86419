/*
 * Opens a connection to the first address given to execute, writes the form body if there is one,
 * checks the status and then reads the whole body. Any failure text is kept in the error field,
 * and onPostExecute on the main thread uses it to choose which callback runs. setParams must be
 * called before execute, because doInBackground reads params on the worker thread; the activity
 * argument is not kept.
 */
package com.mivetec.germanyfreetv;

import android.app.Activity;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Fetches an address off the main thread: a GET, or, once setParams is called, a POST of the
 * params as a url-encoded form. The body goes to onSourceLoaded; a failed connection or an HTTP
 * error status goes to onSourceFailed. A cancelled task calls neither.
 */
public class ServerCheckTask extends AsyncTask<String, Void, String> {

    private final ServerCallback callback;
    private List<NameValuePair> params;
    /**
     * Set only on the worker thread; onPostExecute reads it after doInBackground has returned.
     */
    private String error;

    public ServerCheckTask(Activity activity, ServerCallback callback) {
        this.callback = callback;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (params != null) {
                // Pairs are joined as name=value with '&', each encoded, so [a=1, b="x y"] becomes
                // "a=1&b=x+y".
                StringBuilder form = new StringBuilder();
                for (NameValuePair param : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // Setting doOutput turns the default GET of HttpURLConnection into a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // getInputStream would throw for these statuses, so the method returns early: a 404
            // leaves body null and error "HTTP 404 from " plus the address.
            if (status >= 400) {
                error = "HTTP " + status + " from " + urls[0];
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            error = e.toString();
            return null;
        } finally {
            // Runs on every path, including the early return for an error status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (error != null) {
            callback.onSourceFailed(error);
        } else {
            // An empty body still counts as loaded.
            callback.onSourceLoaded(body);
        }
    }
}
