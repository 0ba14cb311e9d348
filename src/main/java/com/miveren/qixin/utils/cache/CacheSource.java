/*
 * Keeps the emitter of the most recent subscriber so callers can push items into an Observable
 * built from this source with emit. Disposing it, which MainThreadDisposable routes to onDispose
 * on the main thread, completes that emitter and drops it, after which emit does nothing until
 * someone subscribes again.
 */
package com.miveren.qixin.utils.cache;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Emitter;
import io.reactivex.android.MainThreadDisposable;

public class CacheSource<T> extends MainThreadDisposable implements ObservableOnSubscribe<T> {

    private ObservableEmitter<T> observer;

    @Override
    protected void onDispose() {
        Emitter current = observer;
        if (current != null) {
            current.onComplete();
            observer = null;
        }
    }

    /**
     * 发射一条数据
     */
    public void emit(T item) {
        Emitter current = observer;
        if (current != null) {
            current.onNext(item);
        }
    }

    /**
     * 设置观察对象，目的就是保存，以便复用。
     */
    @Override
    public void subscribe(@NonNull ObservableEmitter<T> observer) throws Exception {
        if (observer != null) {
            this.observer = observer;
        }
    }
}
