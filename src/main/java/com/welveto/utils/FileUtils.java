package com.welveto.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files in the app's own files directory.
 */
public class FileUtils {
    /**
     * Replaces any earlier file of that name; a null text throws before anything is written.
     */
    public static void save(Context context, String name, String text) throws IOException {
        Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The file's text, or null when there is none. */
    public static String read(Context context, String name) {
        // Any read error, not only a missing file, gives null.
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
