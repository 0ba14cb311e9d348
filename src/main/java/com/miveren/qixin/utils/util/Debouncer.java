package com.miveren.qixin.utils.util;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Passes on only the last of a burst of events: an event reaches the subscriber once no newer
 * one has come for the given time.
 */
public class Debouncer<T> implements Disposable {

    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();
    private final long timeoutMillis;
    private Disposable subscription;

    public Debouncer(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void emit(T event) {
        subject.onNext(event);
    }

    /**
     * Delivers the debounced events to the consumer on the executor, replacing any earlier
     * subscriber.
     */
    public synchronized void subscribe(Executor executor, Consumer<? super T> consumer) {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = subject.debounce(timeoutMillis, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from(executor))
                .subscribe(consumer);
    }

    @Override
    public synchronized void dispose() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public synchronized boolean isDisposed() {
        return subscription == null || subscription.isDisposed();
    }
}
