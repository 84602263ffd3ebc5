// Stand-in for the mobile-ffmpeg library (not served; it runs FFmpeg inside the app): runs the
// installed /usr/bin/ffmpeg with the given arguments and returns its exit code (0 = success). The
// output goes to the log.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpeg {
    private static final String TAG = "ffmpeg";
    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private FFmpeg() {
    }

    // the arguments that follow "ffmpeg"
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        // never read the console, as an in-app FFmpeg has none
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        Log.d(TAG, String.join(" ", command));
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.e(TAG, "cannot run " + FFMPEG, e);
            return 1;
        }
        try {
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = output.readLine()) != null) {
                    Log.d(TAG, line);
                }
            }
            int rc = process.waitFor();
            Log.d(TAG, "exit code " + rc);
            return rc;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            Log.e(TAG, "ffmpeg run broken off", e);
            // 255 is the code of a cancelled run
            return 255;
        }
    }
}
