/*
 * Shows a full-screen progress dialog while a one-time WorkManager request runs under the unique
 * name "DBUpdate". The request comes in through the constructor; onResume enqueues it with the
 * KEEP policy and observes its WorkInfo, copying the worker's "process" progress value into the
 * bar. The bar is bound in onViewCreated, which runs before onResume, so observer callbacks always
 * find it. A copy built without a request closes itself on resume.
 */
package com.miveren.ruixin.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.miveren.qixin.cnpcoa.R;

public class DbUpdateDialogFragment extends DialogFragment {
    private ProgressBar progressBar;
    private OneTimeWorkRequest workRequest;

    public DbUpdateDialogFragment(OneTimeWorkRequest workRequest) {
        this.workRequest = workRequest;
    }

    /**
     * The system re-creates a shown dialog through this constructor, after a rotation or a restore,
     * without its request. Such a copy closes itself; the re-created welcome screen decides again.
     */
    public DbUpdateDialogFragment() {
    }

    /**
     * Needs onViewCreated to have run first, since progressBar is null until then.
     */
    public void setProgress2(int p) {
        progressBar.setProgress(p);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogWithoutInoput);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_dialog_white_line, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workRequest == null) {
            dismissAllowingStateLoss();
            return;
        }
        // onResume runs on every return to the foreground, so this enqueue repeats; KEEP leaves an
        // already pending or running "DBUpdate" work in place instead of starting a second one.
        WorkManager.getInstance(getActivity().getApplicationContext())
                .beginUniqueWork("DBUpdate", ExistingWorkPolicy.KEEP, workRequest)
                .enqueue();
        // Observing with the fragment as lifecycle owner removes this observer once the fragment
        // is destroyed.
        WorkManager.getInstance(getActivity().getApplicationContext())
                .getWorkInfoByIdLiveData(workRequest.getId())
                .observe(this, workInfo -> {
                    if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        progressBar.setProgress(workInfo.getProgress().getInt("process",
                                0));
                    } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        // The default of 100 fills the bar whenever the finished work's progress
                        // data lacks the "process" key.
                        progressBar.setProgress(workInfo.getProgress().getInt("process",
                                100));
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then; MATCH_PARENT on both axes
        // makes the dialog cover the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        // Starts the bar at 0 before any progress update arrives.
        progressBar.setProgress(0);
    }
}
