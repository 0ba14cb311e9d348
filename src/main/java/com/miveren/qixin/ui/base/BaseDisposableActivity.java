/*
 * Activities add Rx subscriptions to disposableList, and onPause clears it, disposing each one.
 * onResume makes a new container only if the current one is null or disposed, since clear leaves
 * it usable for later adds.
 */
package com.miveren.qixin.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 资源释放类：需要释放资源的activity继承此自定义activity
 */
public class BaseDisposableActivity extends BaseFingerprintActivity {
    protected CompositeDisposable disposableList = new CompositeDisposable();

    protected void addDisposed(Disposable disposable) {
        disposableList.add(disposable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        disposableList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (disposableList == null || disposableList.isDisposed()) {
            disposableList = new CompositeDisposable();
        }
    }
}
