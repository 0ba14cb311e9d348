/*
 * Lets the user enter a meeting number, choose whether the microphone, camera and speaker start on
 * or off, and join the meeting through CallManager. A text watcher enables the join button only
 * while the trimmed number is non-empty. One shared click listener handles the three toggles, the
 * back button and the join action. Joining first checks for a number and a network connection,
 * then places the call; on success the meeting details are fetched and stored as a conference
 * record with the current time.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.otf.MakeCallResponse;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.schedule.VideoConferenceRepository;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.yilian.CallManager;
import com.miveren.yilian.MeetingInfo;

public class JoinConferenceActivity extends BaseFingerprintActivity {
    private ImageView backButton;
    private EditText numberEditText;
    private Button joinButton;
    private TextView microphoneView;
    private TextView cameraView;
    private TextView speakerView;

    /**
     * Holds the meeting info fetched after the latest successful call; it is null when the lookup
     * found nothing.
     */
    private  MeetingInfo conference;

    /**
     * Kept in a field so that the dialog's own button can close it.
     */
    private RFSingleButtonDialog networkErrorDialog;

    /**
     * All three devices start switched on; each tap on a toggle flips its flag, and the flags are
     * read only when the call is placed.
     */
    private boolean microphoneOn = true;
    private boolean cameraOn = true;
    private boolean speakerOn = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_conference);
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_join_conference_back);
        numberEditText = findViewById(R.id.et_join_conference_number);
        joinButton = findViewById(R.id.btn_join_conference);
        microphoneView = findViewById(R.id.tv_microphone);
        cameraView = findViewById(R.id.tv_camera);
        speakerView = findViewById(R.id.tv_speaker);
        numberEditText.addTextChangedListener(textWatcher);
        microphoneView.setOnClickListener(clickListener);
        cameraView.setOnClickListener(clickListener);
        speakerView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        joinButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_microphone:
                    // Each toggle updates the top drawable, the label and the flag together, so
                    // the view matches the value later sent with the call.
                    if (microphoneOn) {
                        microphoneView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_microphone_off), null, null);
                        microphoneView.setText(R.string.microphone_off);
                        microphoneOn = false;
                    } else {
                        microphoneView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_microphone_on), null, null);
                        microphoneView.setText(R.string.microphone_on);
                        microphoneOn = true;
                    }
                    break;
                case R.id.tv_camera:
                    if (cameraOn) {
                        cameraView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_camera_off), null, null);
                        cameraView.setText(R.string.camera_off);
                        cameraOn = false;
                    } else {
                        cameraView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_camera_on), null, null);
                        cameraView.setText(R.string.camera_on);
                        cameraOn = true;
                    }
                    break;
                case R.id.tv_speaker:
                    if (speakerOn) {
                        speakerView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_speaker_off), null, null);
                        speakerView.setText(R.string.speaker_off);
                        speakerOn = false;

                    } else {
                        speakerView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_speaker_on), null, null);
                        speakerView.setText(R.string.speaker_on);
                        speakerOn = true;
                    }

                    break;
                case R.id.iv_join_conference_back:
                    finish();
                    break;
                case R.id.btn_join_conference:

                    // The text watcher already disables the button for blank input; this check
                    // rejects an empty field with a failure toast before any network or SDK work.
                    if (numberEditText.getText() == null || numberEditText.getText().length() == 0) {
                        ToastUtils.showToast(R.string.join_meeting_fail);
                        return;
                    }

                    if (!NetworkUtils.isConnected()) {
                        // A new dialog is built when none exists yet or when the current one is
                        // showing; otherwise the existing instance is reused, and its text and
                        // button are set again.
                        if (networkErrorDialog == null || networkErrorDialog.isShowing()) {
                            networkErrorDialog = new RFSingleButtonDialog(context);
                        }
                        networkErrorDialog.setContent(getResources().getString(R.string.network_error))
                                .setNegativeButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        networkErrorDialog.close();
                                }
                        }
                        ).show();
                        // Returning here means no call is attempted while offline.
                        return;
                    }

                    // The number is trimmed, so " 123 " dials 123, and each flag is passed
                    // negated, so a device the user switched off is sent as true. The account
                    // token is passed both here and later to the meeting lookup.
                    CallManager.getInstance().makeCall2(numberEditText.getText().toString().trim(), "", !microphoneOn, !cameraOn, !speakerOn
                            , new MakeCallResponse() {
                                @Override
                                public void onCallFail(int i, String s) {
                                    // The SDK calls back on its own thread; the toast is shown
                                    // on the main thread.
                                    runOnUiThread(() -> ToastUtils.showToast(R.string.join_meeting_fail));
                                }

                                @Override
                                public void onCallSuccess() {
                                    try {
                                        // The lookup uses the same trimmed number and token as the
                                        // call.
                                        conference = CallManager.getInstance().getMeetingInfo(numberEditText.getText().toString().trim(),RuixinManagerLocator.getInstance().getAccountInterface().token());
                                        if(conference != null) {
                                            // Stores the meeting through replaceConference, with a
                                            // null first argument, the meeting's name and number,
                                            // and the current time in milliseconds.
                                            RuixinVideoConference phantomRuixinVideoConference = new RuixinVideoConference(null,
                                                    conference.getName(), conference.getNumber(), Long.valueOf(System.currentTimeMillis()));
                                            VideoConferenceRepository.getInstance(getApplicationContext()).replaceConference(phantomRuixinVideoConference);
                                        }
                                    } catch (Exception e) {
                                        // Any exception from the lookup or the save shows the same
                                        // toast as a failed call, posted to the main thread.
                                        runOnUiThread(() -> ToastUtils.showToast(R.string.join_meeting_fail));
                                        e.printStackTrace();
                                    }
                                }
                            },RuixinManagerLocator.getInstance().getAccountInterface().token());
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means whitespace-only input, such as three spaces, leaves the button
            // disabled; the state is recomputed after every edit.
            if (!TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
                joinButton.setEnabled(true);
            } else {
                joinButton.setEnabled(false);
            }
        }
    };
}
