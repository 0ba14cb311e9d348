package com.miveren.qixin.utils.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Hands posted events to its subscribers, in the order posted. Made with a time, it passes on
 * only the last event of a burst (one that no newer event follows within that time). Disposing
 * it ends all its subscriptions.
 */
public class EventRelay<T> implements Disposable {

    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();
    private final long debounceMillis;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public EventRelay() {
        this(0);
    }

    public EventRelay(long debounceMillis) {
        this.debounceMillis = debounceMillis;
    }

    public void post(T event) {
        subject.onNext(event);
    }

    private Observable<T> events() {
        return debounceMillis > 0 ? subject.debounce(debounceMillis, TimeUnit.MILLISECONDS) : subject;
    }

    public Disposable subscribe(Consumer<? super T> consumer) {
        Disposable d = events().subscribe(consumer);
        subscriptions.add(d);
        return d;
    }

    /**
     * Like {@link #subscribe(Consumer)}, with the consumer run on the scheduler.
     */
    public Disposable subscribeOn(Scheduler scheduler, Consumer<? super T> consumer) {
        Disposable d = events().observeOn(scheduler).subscribe(consumer);
        subscriptions.add(d);
        return d;
    }

    @Override
    public void dispose() {
        subscriptions.dispose();
    }

    @Override
    public boolean isDisposed() {
        return subscriptions.isDisposed();
    }
}
