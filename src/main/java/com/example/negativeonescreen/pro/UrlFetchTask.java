/*
 * Sends one GET-style request to baseUrl plus the builder's query and reports the outcome through
 * RequestBuilder.notifyListener. Exactly one notification is made: the body on success, or an
 * error message with a null result.
 */
package com.example.negativeonescreen.pro;

import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlFetchTask implements Runnable {
    final RequestBuilder builder;
    final String baseUrl;

    public UrlFetchTask(RequestBuilder requestBuilder, String baseUrl) {
        this.builder = requestBuilder;
        this.baseUrl = baseUrl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            // The request URL is baseUrl with the builder's query appended as is, with no
            // separator added.
            httpURLConnection = (HttpURLConnection) new URL(this.baseUrl + this.builder.builder).openConnection();
            // Each limit is 5 s, so a stalled server fails the task after about 5 s of connecting
            // or 5 s without data.
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Only 200 counts as success. Codes such as 204 or 304 are reported as errors carrying
            // the response message.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                RequestBuilder.notifyListener(this.builder, null, RequestBuilder.readStream(httpURLConnection.getInputStream()));
            } else {
                RequestBuilder.notifyListener(this.builder, httpURLConnection.getResponseMessage(), null);
            }
        } catch (Exception e) {
            // getMessage may be null, in which case the listener gets null for both error and
            // result.
            RequestBuilder.notifyListener(this.builder, e.getMessage(), null);
        } finally {
            // Runs on every path, including exceptions, so the connection is always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
