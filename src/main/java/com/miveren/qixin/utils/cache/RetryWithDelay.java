package com.miveren.qixin.utils.cache;

import io.reactivex.s0.o;
import io.reactivex.z;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements o<z<? extends Throwable>, z<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * The count belongs to this instance and is never reset, so every use shares one budget. With
     * maxRetries 3, the first two failures are retried and the third is passed on.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public z<?> apply(z<? extends Throwable> attempts) {
        return attempts
                .k2(new o<Throwable, z<?>>() {
                    @Override
                    public z<?> apply(Throwable throwable) {
                        if (++retryCount < maxRetries) {
                            // Emit after the delay to allow another attempt.
                            return z.O6(delayMillis, TimeUnit.MILLISECONDS);
                        }

                        // Max retries hit. Just pass the error along.
                        return z.e2(throwable);
                    }
                });
    }
}
