package com.example.negativeonescreen.pro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RequestBuilder {
    public StringBuilder builder;
    SentenceListener listener;

    public RequestBuilder(SentenceListener sentenceListener) {
        this.listener = sentenceListener;
        this.builder = new StringBuilder();
    }

    // Reads all lines of the stream into one string, without line separators, and closes the stream.
    static String readStream(InputStream stream) throws IOException {
        StringBuilder result = new StringBuilder();
        // Decodes with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
        } finally {
            stream.close();
        }
        return result.toString();
    }

    /**
     * Posts a CallbackTask rather than calling the listener directly. Nothing is posted when
     * no listener is set.
     */
    static void notifyListener(RequestBuilder requestBuilder, String error, String result) {
        if (requestBuilder.listener != null) {
            AppExecutor.getInstance().post(new CallbackTask(requestBuilder, error, result));
        }
    }
}
