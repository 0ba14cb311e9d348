package com.miveren.qixin.security.cleanup;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Deletes a temporary plain file a while after it was handed out, so that a reader that opened it
 * still gets it.
 */
public class DelayedFileDeleter {
    private static final long DELETE_DELAY_SECONDS = 30;
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final Context context;
    private final String path;

    public DelayedFileDeleter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void scheduleDelete() {
        executor.schedule(() -> {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }, DELETE_DELAY_SECONDS, TimeUnit.SECONDS);
    }
}
