package com.example.negativeonescreen.pro;

final class CallbackTask implements Runnable {
    final RequestBuilder builder;
    final String error;
    final String result;

    CallbackTask(RequestBuilder requestBuilder, String str, String str2) {
        this.builder = requestBuilder;
        this.error = str;
        this.result = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes both values through unchanged. UrlFetchTask always sends null for one of the two.
        this.builder.listener.onResult(this.error, this.result);
    }
}
