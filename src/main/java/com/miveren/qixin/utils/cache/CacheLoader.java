package com.miveren.qixin.utils.cache;

import android.content.Context;

import com.miveren.qixin.utils.RuixinException.RuixinCommonException;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

/**
 * Feeds one observer at a time. Data only reaches it after the observable has been subscribed;
 * emits before that are dropped.
 */
public abstract class CacheLoader<E, T> {

    protected ObservableEmitter<E> observer = null;
    protected Observable<E> observable = null;

    protected CacheLoader() {
    }

    /**
     * Internal method used to send data to the observing subscriber.
     * <p>
     * must have synchronized
     */
    protected synchronized void emit(E data) {
        if (observer != null)
            observer.onNext(data);
    }

    /**
     * Provides observers with an Observable built from the source.
     */
    protected abstract Observable<T> wrap(final Context context, final Observable<E> source);

    /**
     * Request the current data remotely and report the response
     * to the callback.
     */
    protected abstract void fetchRemote(final ResultCallback<String> callback);

    /**
     * Parse a new instance of the desired class from the string.
     */
    protected abstract E parse(final String data) throws Exception;

    /**
     * Return a wrapped Observable for displaying the requested
     * data.
     */
    public synchronized Observable<T> observe(final Context context) {
        // createObservable takes the same lock, which is reentrant, so this nested call does not
        // block.
        Observable<E> source = createObservable(context);
        return wrap(context, source);
    }

    /**
     * Return an internal Observable of the requested class.
     * must has synchronized
     */
    protected synchronized Observable<E> createObservable(final Context context) {
        // A new observable first completes and detaches the previous observer, so only one
        // consumer is fed at a time.
        if (observable != null)
            clear(context);
        observable = Observable.create(new ObservableOnSubscribe<E>() {
            @Override
            public void subscribe(ObservableEmitter<E> observer) throws Exception {
                // Uses the same lock as emit and emitError, so storing a subscriber cannot
                // interleave with a delivery. A later subscriber replaces an earlier one without
                // completing it.
                synchronized (CacheLoader.this) {
                    CacheLoader.this.observer = observer;
                }
            }
        });
        return observable;
    }

    /**
     * Used internally to pass an error to the observer.
     * must has synchronized
     */
    protected synchronized void emitError(Throwable e) {
        if (observer != null)
            observer.onError(e);
    }

    /**
     * Request updated data. Attempts to parse the response from
     * the remote call and emits the resulting object.
     */
    public void request() {
        fetchRemote(new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                // Both parse failures and remote errors reach the observer as errors; remote
                // errors keep their code and message.
                try {
                    emit(parse(s));
                } catch (Exception e) {
                    emitError(e);
                }
            }

            @Override
            public void onError(int i, String s) {
                emitError(new RuixinCommonException(i, s));
            }
        });
    }

    /**
     * Complete the current observer and drop the current Observable.
     */
    public synchronized void clear(final Context context) {
        // Afterwards nothing is delivered until a new observable is created and subscribed.
        if (observer != null) {
            observer.onComplete();
            observer = null;
        }
        if (observable != null) {
            observable = null;
        }
    }

}
