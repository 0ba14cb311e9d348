/*
 * Retry handler of the shape retryWhen expects: each upstream error is answered by a timer that
 * resubscribes after delayMillis, until the attempt count reaches maxRetries, and then the error
 * is passed on.
 */
package com.miveren.qixin.utils.cache;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(new Function<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> apply(Throwable throwable) {
                        // Because of the pre-increment, maxRetries 3 gives two delayed retries:
                        // errors 1 and 2 return timers and error 3 fails. retryCount is never
                        // reset, so it counts across every subscription that uses this instance.
                        if (++retryCount < maxRetries) {
                            // Emit after the delay to allow another attempt.
                            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                        }

                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                });
    }
}
