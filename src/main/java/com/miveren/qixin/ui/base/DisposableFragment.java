/*
 * Base fragment that logs its lifecycle callbacks and owns a CompositeDisposable that subclasses
 * add their subscriptions to. onPause clears the container, which disposes its members but keeps
 * it usable. onDestroyView disposes it and puts a new one in its place. onResume replaces it only
 * if it is null or disposed, so there is an open container to add to whenever the fragment is
 * resumed.
 */
package com.miveren.qixin.ui.base;

import androidx.fragment.app.Fragment;

import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 对于添加了disposable的的Fragment，要进行统一的disposable管理，不然该Fragmenth界面销毁了的话就会内存泄露。该Fragment统一管理Disposable
 */
public class DisposableFragment extends Fragment {

    private final String TAG = "Fragment_Log";

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        LogUtils.verbose(TAG, "onAttachFragment : " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.verbose(TAG, "onDestroyView : " + this.getClass().getSimpleName());
        // Disposes everything collected while the view existed; a fresh instance is ready
        // if the view is recreated.
        disposableList.dispose();
        disposableList = new CompositeDisposable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.verbose(TAG, "onDetach : " + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.verbose(TAG, "onPause : " + this.getClass().getSimpleName());
        // clear() disposes every subscription collected so far but leaves the container open, so
        // subscriptions added after the next resume are accepted.
        disposableList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.verbose(TAG, "onResume : " + this.getClass().getSimpleName());
        // A container that onPause only cleared is reused as it is; only a null or disposed one is
        // replaced.
        if (disposableList == null || disposableList.isDisposed()) {
            disposableList = new CompositeDisposable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.verbose(TAG, "onStart : " + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.verbose(TAG, "onStop : " + this.getClass().getSimpleName());
    }

    /**
     * Although it is declared last, it is initialised at construction, because field initializers
     * run before any lifecycle callback; it is protected so subclasses add to it directly.
     */
    protected CompositeDisposable disposableList = new CompositeDisposable();
}
