/*
 * Routes BusEvent objects from posters to subscribers through one serialized PublishSubject,
 * matching them by the integer id that each event reports. post only emits, while postSticky also
 * stores the event by id so that later subscribers get it replayed first. subscribe and observe
 * both merge stored sticky events with live ones, delivered on a scheduler that the Builder
 * chooses, with Schedulers.io() as the default. Optional flags add per-event debug logging and
 * require interest arrays to be sorted.
 */
package com.valvirex.rxbus;

import android.log.L;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {


    private static void logEvent(BusEvent event) throws Exception {
        L.d("Rxbus",String.format("dispatch event %s", event));
    }

    public void post(@NonNull BusEvent event) {
        L.i("Rxbus","post: " + event);
        // Only current subscribers see this; nothing is kept for later ones.
        this.subject.onNext(event);
    }

    public void postSticky(@NonNull BusEvent event) {
        L.i("Rxbus","postSticky: " + event);
        // One sticky event per id: a second postSticky with the same id replaces the first. It
        // stays until removeStickies.
        this.stickyEvents.put(event.getId(), event);
        this.subject.onNext(event);
    }

    private final Map<Integer, BusEvent> stickyEvents;
    private final Scheduler scheduler;
    private final boolean disposeOnDispatch;
    private final boolean enforceOrder;
    private final Subject<BusEvent> subject;

    private RxBus(@NonNull Scheduler
                          scheduler, boolean disposeOnDispatch, boolean enforceOrder) {
        this.scheduler = scheduler;
        this.disposeOnDispatch = disposeOnDispatch;
        this.enforceOrder = enforceOrder;
        // Serializing the subject lets posts come from several threads without overlapping onNext
        // calls.
        this.subject = PublishSubject.<BusEvent>create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    @NonNull
    public Disposable subscribe(@NonNull Integer[] interests, @NonNull Consumer<BusEvent> dispatcher) {
        return this.subscribe(interests, dispatcher, this.scheduler);
    }

    @NonNull
    public Disposable subscribe(@NonNull final Integer[] interests, @NonNull Consumer<BusEvent> dispatcher,
                         @Nullable Scheduler scheduler) {

        // With enforceOrder on, an unsorted interest array throws IllegalArgumentException before
        // anything is subscribed.
        if (this.enforceOrder) {
            this.checkOrdered(interests);
        }

        // A null scheduler falls back to the bus default.
        scheduler = scheduler == null ? this.scheduler : scheduler;

        // Replay the sticky events matching the interests first
        bindSubscriber(dispatcher, Observable.fromArray(interests)
                .observeOn(scheduler)
                .filter(this.stickyEvents::containsKey)
                .map(this.stickyEvents::get)
                .filter((BusEvent b) -> isNotNullEvent(b))
        );
        // The live subscription filters each event by scanning the interest array for its id.
        return bindSubscriber(dispatcher, this.observeOn(event -> matchesInterest(interests, event), scheduler));
    }

    private boolean matchesInterest(Integer[] interests, BusEvent event) throws Exception {
        return indexOfInterest(interests, event.getId()) >= 0;
    }

    private static boolean isNotNullEvent(BusEvent b) throws Exception {
        return b != null;
    }

    /**
     * Linear scan, so the result is the first matching position, or -1 when the id is absent.
     */
    private int indexOfInterest(Integer[] interests, int id) {
        for (int i = 0; i < interests.length; i++) {
            if(interests[i] == id) {
                return i;
            }

        }
        return -1;
    }

    private Disposable bindSubscriber(@NonNull Consumer<BusEvent> dispatcher, Observable<BusEvent> events) {
        if(this.disposeOnDispatch) {
            // With disposeOnDispatch set, each event is logged together with its target before the
            // dispatcher receives it.
            return events.doOnNext(wrapSubscriber(dispatcher)).subscribe(dispatcher);
        } else {
            return events.subscribe(dispatcher);
        }
    }

    @NonNull
    private Consumer<BusEvent> wrapSubscriber(@NonNull final Consumer<BusEvent> dispatcher) {
        return event -> logDispatchTo(dispatcher, event);
    }

    private static void logDispatchTo(Consumer s, BusEvent event) throws Exception {
        L.d("Rxbus",String.format("dispatch event %s to %s", event, s));
    }

    @NonNull
    public Observable<BusEvent> observe(@NonNull final Integer id) {

        // Emits the stored sticky event for this id, if any, then the live events with the same
        // id; concatWith makes the sticky one always come first.
        Observable<BusEvent> observable = Observable.just(id)
                .filter(this.stickyEvents::containsKey)
                .map(this.stickyEvents::get)
                .filter(this.stickyEvents::containsValue)
                .filter(event -> hasEvent(event))
                .concatWith(this.observeOn(event -> matchesId(id, event), this.scheduler));
        return this.disposeOnDispatch ? observable.doOnNext(event1 -> logEvent(event1)) : observable;
    }


    private static boolean hasEvent(BusEvent event) throws Exception {
        return event != null;
    }

    private static boolean matchesId(Integer id, BusEvent event) throws Exception {
        return id == event.getId();
    }

    @NonNull
    private Observable<BusEvent> observeOn(Predicate<BusEvent> predicate, Scheduler scheduler) {
        return this.subject.observeOn(scheduler).filter(predicate);
    }

    private void checkOrdered(Integer[] interests) {

        // Sorting a copy leaves the caller's array untouched; {1, 3, 2} sorts to {1, 2, 3}, so the
        // arrays differ and the check throws.
        Integer[] copy = Arrays.copyOf(interests, interests.length);

        Arrays.sort(copy);

        if(!Arrays.equals(copy, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }

    }

    public void removeStickies() {
        L.i("Rxbus","removeAllStickies");
        // Clears only the stored events; existing subscriptions keep receiving live posts.
        this.stickyEvents.clear();
    }

    public static class Builder {
        private boolean disposeOnDispatch;
        private Scheduler scheduler;
        private boolean enforceOrder;

        public RxBus.Builder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public RxBus build() {

            // Without setScheduler, delivery happens on Schedulers.io(); both flags stay false
            // because the Builder has no setters for them.
            Scheduler scheduler = this.scheduler == null? Schedulers.io():this.scheduler;

            return new RxBus(scheduler, this.disposeOnDispatch, this.enforceOrder);
        }


    }


}
