// Stand-in for mobile-ffmpeg's FFmpeg: runs the machine's own ffmpeg (found on PATH, Debian's
// /usr/bin/ffmpeg) with the caller's arguments and returns its exit code.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";

    private FFmpeg() {
    }

    /**
     * Runs "ffmpeg" followed by exactly these arguments, with no terminal (stdin is /dev/null),
     * waits for it and returns its exit code (0 on success). Its merged stdout and stderr are
     * logged line by line.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Log.i(TAG, "Running " + command);

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.redirectErrorStream(true);
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot start ffmpeg", e);
            return 1;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.i(TAG, line);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read ffmpeg output", e);
        }
        try {
            int code = process.waitFor();
            Log.i(TAG, "ffmpeg exited with " + code);
            return code;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            Log.e(TAG, "Interrupted while waiting for ffmpeg");
            return 255;
        }
    }
}
