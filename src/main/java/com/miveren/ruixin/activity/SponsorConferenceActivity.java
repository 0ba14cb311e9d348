/*
 * Shows the meeting behind a call number passed in the intent and lets the user start that
 * conference or copy its number. loadCallNumber keeps the part after a '-', and a background
 * thread looks up the meeting number and info with the account token. It then posts them through a
 * handler, which fills the name and number views on the main thread. The sponsor button needs a
 * shown number and an available network. It places the call through CallManager and, on success,
 * stores the conference with the current time in the video conference repository. meetingNumber
 * and meetingName are written by both the worker thread and the handler and read in the call
 * callback.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.otf.MakeCallResponse;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.schedule.VideoConferenceRepository;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.ClipboardManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.yilian.CallManager;
import com.miveren.yilian.MeetingInfo;

public class SponsorConferenceActivity extends BaseFingerprintActivity {

    private ImageView backButton;
    private Button sponsorButton;
    private TextView copyButton;
    private TextView nameView;
    private TextView numberView;

    private String callNumber;
    /**
     * Set first by the worker thread from queryMeetingNumber, then overwritten by the handler with
     * the number from the meeting info.
     */
    private String meetingNumber;
    private String meetingName;
    private RFSingleButtonDialog singleButtonDialog;


    /**
     * Created while the activity is being constructed on the main thread, so messages from the
     * worker thread are handled on the main thread, where the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            meetingNumber = msg.getData().getString("MeetingNumber");
            meetingName = msg.getData().getString("MeetingName");
            // The views are filled only when both values are present, so a message with either one
            // missing leaves them blank.
            if (meetingNumber != null && meetingName != null) {
                nameView.setText(meetingName);
                numberView.setText(meetingNumber);
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sponsor_conference:
                    // An empty number view means the meeting info never arrived, so a failure
                    // toast is shown and no call is placed.
                    if (numberView.getText() == null || numberView.getText().length() == 0) {
                        ToastUtils.show(R.string.sponsor_meeting_fail);
                    } else {
                        if (!NetworkUtils.isAvailable()) {
                            // The network dialog is built once and reused on later taps.
                            if(singleButtonDialog == null){
                                singleButtonDialog = new RFSingleButtonDialog(context);
                            }
                            singleButtonDialog.setContent(getResources().getString(R.string.network_error))
                                    .setNegativeButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            singleButtonDialog.close();
                                        }
                                    }).show();
                            // Returns without placing the call while the network is unavailable.
                            return;
                        }

                        CallManager.getInstance().makeCall(numberView.getText().toString(), "", false, false, false, new MakeCallResponse() {
                            @Override
                            public void onCallSuccess() {
                                // The conference is recorded only when both the name and number
                                // were loaded; its id is passed as null.
                                if (meetingName != null && meetingNumber != null) {
                                    RuixinVideoConference conference =
                                            new RuixinVideoConference(null, meetingName, meetingNumber, System.currentTimeMillis());
                                    VideoConferenceRepository.getInstance(getApplicationContext()).insertConference(conference);
                                }
                            }

                            @Override
                            public void onCallFail(int i, String s) {
                                // The toast is posted to the UI thread so it can be shown from
                                // whichever thread runs this callback.
                                runOnUiThread(() -> ToastUtils.show(R.string.sponsor_meeting_fail));
                            }
                        }, RuixinManagerLocator.getInstance().getAccountInterface().token());

                    }
                    break;
                case R.id.tv_copy:
                    // Copies whatever the number view shows, which may be empty if the lookup
                    // failed.
                    ClipboardManager.getInstance(context).setText(null, numberView.getText().toString());
                    ToastUtils.show(R.string.copy_success);
                    break;
                case R.id.iv_sponsor_conference_back:
                    finish();
                    break;
            }
        }
    };

    private void fetchMeetingInfo(final String callNumber) {
        // Each call starts a new thread for the two blocking lookups. Any exception is only
        // printed and no message is sent, so the views stay empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    meetingNumber = CallManager.getInstance().queryMeetingNumber(callNumber, RuixinManagerLocator.getInstance().getAccountInterface().token());
                    MeetingInfo meetingInfo = CallManager.getInstance().getMeetingInfo(meetingNumber, RuixinManagerLocator.getInstance().getAccountInterface().token());
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("MeetingNumber", meetingInfo.getNumber());
                    bundle.putString("MeetingName", meetingInfo.getName());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void loadCallNumber() {
        callNumber = getIntent().getStringExtra("call_number");
        // Only the second piece is kept; for example, "room-42" becomes "42". If the extra is
        // missing, null is passed on to the lookup.
        if (callNumber != null && callNumber.contains("-")) {
            String[] numbers = callNumber.split("-");
            callNumber = numbers[1];
        }
        fetchMeetingInfo(callNumber);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_sponsor_conference_back);
        sponsorButton = findViewById(R.id.btn_sponsor_conference);
        nameView = findViewById(R.id.tv_sponsor_conference_name);
        numberView = findViewById(R.id.tv_sponsor_conference_number);
        copyButton = findViewById(R.id.tv_copy);

        backButton.setOnClickListener(clickListener);
        sponsorButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the views, and the views must exist
        // before loadCallNumber starts the lookup whose result fills them.
        setContentView(R.layout.activity_sponsor_conference);
        initView();
        loadCallNumber();
    }
}
