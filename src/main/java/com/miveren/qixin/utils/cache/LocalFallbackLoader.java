/*
 * Extends the cache loader so that subscribers also receive locally stored data. When
 * loadOnSubscribe is set, the first subscription reads the local copy on a new thread. request
 * then fetches remote data and emits the parsed result. It falls back to loadLocal when parsing
 * fails, when the fetch reports an error, or when remote fetching is turned off. Failures reach
 * subscribers only as a local value, never as an error.
 */
package com.miveren.qixin.utils.cache;

import android.content.Context;

import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

public abstract class LocalFallbackLoader<E, T> extends CacheLoader<E, T> {

    protected Context context;

    protected boolean loadOnSubscribe = true;
    protected boolean remoteEnabled = true;

    /**
     * The first subscription clears this and nothing here sets it again, so later observables from
     * observe() do not start another background local load.
     */
    private boolean loadPending = true;

    protected LocalFallbackLoader(Context context) {
        this.context = context;
    }

    /**
     * Return an internal Observable of the requested class.
     */
    @Override
    protected synchronized Observable<E> createObservable(final Context context) {
        if (observable != null)
            clear(context);
        observable = Observable.create(new ObservableOnSubscribe<E>() {
            @Override
            public void subscribe(ObservableEmitter<E> observer) throws Exception {
                synchronized (LocalFallbackLoader.this) {
                    LocalFallbackLoader.this.observer = observer;
                }
                if (loadOnSubscribe && loadPending) {
                    loadPending = false;
                    // Load the local data on a separate thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            emit(loadLocal(LocalFallbackLoader.this.context));
                        }
                    }).start();
                }
            }
        });
        return observable;
    }

    public abstract E loadLocal(Context context);

    @Override
    public void request() {
        try {
            if (remoteEnabled) {
                fetchRemote(new ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {

                        try {
                            emit(parse(s));
                        } catch (Exception e) {
                            // A parse failure emits the local copy rather than calling emitError,
                            // so the subscriber's stream is not ended.
                            emit(loadLocal(context));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        emit(loadLocal(context));
                    }
                });
            } else {
                emit(loadLocal(context));
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously land here, from fetchRemote itself or from the
            // local branch. They are logged and nothing is emitted.
            LogUtils.e(e);
        }
    }

}
