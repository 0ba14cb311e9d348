/*
 * Collects RxJava subscriptions handed to addDisposed and, on every pause, disposes each one still
 * active and empties the list, so each registration lasts at most until the next pause.
 */
package com.miveren.qixin.ui.base;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class BaseDisposableFragment extends BaseFragment {
    protected List<Disposable> disposableList = new LinkedList<>();

    protected void addDisposed(Disposable disposable) {
        disposableList.add(disposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Disposable disposable : disposableList) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposableList.clear();
    }
}
