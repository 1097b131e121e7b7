package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.a.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg library under the shrunk names the editor calls: it runs the machine's own ffmpeg
 * program off the main thread and reports to the handler on the main thread.
 */
public class f {
    private static f instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;

    public static f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Runs ffmpeg with the arguments; a_() on start, c() for each output line, then b(output) or a(output), then b(). */
    public void a(String[] command, e handler) throws a_2 {
        if (c()) {
            throw new a_2("An ffmpeg command is already running");
        }
        List<String> arguments = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        arguments.addAll(Arrays.asList(command));
        handler.a_();
        Process running;
        try {
            running = new ProcessBuilder(arguments).redirectErrorStream(true).start();
        } catch (IOException ex) {
            handler.a(ex.toString());
            handler.b();
            return;
        }
        process = running;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode = -1;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.append(line).append('\n');
                    String message = line;
                    mainHandler.post(() -> {
                        if (process == running) {
                            handler.c(message);
                        }
                    });
                }
                exitCode = running.waitFor();
            } catch (IOException | InterruptedException ex) {
                output.append(ex);
            }
            int result = exitCode;
            mainHandler.post(() -> {
                if (process != running) {
                    return; // stopped by d(): no more reports
                }
                process = null;
                if (result == 0) {
                    handler.b(output.toString());
                } else {
                    handler.a(output.toString());
                }
                handler.b();
            });
        }).start();
    }

    /** Whether a command runs. */
    public boolean c() {
        return process != null;
    }

    /** Stops the running command; it reports nothing more. */
    public void d() {
        if (process != null) {
            process.destroyForcibly();
            process = null;
        }
    }
}
