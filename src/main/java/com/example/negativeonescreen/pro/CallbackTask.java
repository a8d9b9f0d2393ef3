/*
 * Wraps an error and a result so a RequestBuilder's listener can be called later, on whatever
 * thread runs this task, with both values.
 */
package com.example.negativeonescreen.pro;

final class CallbackTask implements Runnable {
    final RequestBuilder builder;
    final String error;
    final String result;

    CallbackTask(RequestBuilder builder, String error, String result) {
        this.builder = builder;
        this.error = error;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.builder.listener.onResult(this.error, this.result);
    }
}
