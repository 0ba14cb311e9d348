package com.miveren.qixin.utils.cache;

import io.reactivex.annotations.NonNull;
import io.reactivex.b0;
import io.reactivex.c0;
import io.reactivex.i;
import io.reactivex.q0.a_2;

public class CacheSource<T> extends a_2 implements c0<T> {

    private b0<T> observer;

    @Override
    protected void a() {
        // Completing and forgetting the held observer means every later emit is dropped until
        // subscribe stores a new one.
        i current = observer;
        if (current != null) {
            current.onComplete();
            observer = null;
        }
    }

    /**
     * 发射一条数据
     */
    public void emit(T item) {
        i current = observer;
        if (current != null) {
            current.onNext(item);
        }
    }

    /**
     * 设置观察对象，目的就是保存，以便复用。
     */
    @Override
    public void subscribe(@NonNull b0<T> observer) throws Exception {
        // Only the latest non-null observer is kept; an earlier one is replaced without being
        // completed.
        if (observer != null) {
            this.observer = observer;
        }
    }
}
