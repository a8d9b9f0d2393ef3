package com.example.negativeonescreen.pro;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A store kept as a text file of lines: subclasses turn their data into text and take it back
 * line by line.
 */
public abstract class LineFileStore {

    protected abstract String toText();

    protected abstract void addLine(String line);

    protected final boolean fileExists(String path) {
        return ConfigFiles.exists(path);
    }

    protected final boolean deleteFile(String path) {
        return ConfigFiles.deleteFile(path);
    }

    /** Hands every line of the file to addLine. */
    protected final void readLines(String path) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                addLine(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final boolean writeLines(String path) {
        return ConfigFiles.writeStream(path, new ByteArrayInputStream(toText().getBytes(StandardCharsets.UTF_8)));
    }
}
