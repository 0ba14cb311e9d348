/*
 * Manages the alert settings of a to-do: two minute offsets (before start and before end), each
 * with a checkbox, plus a list of custom alerts. Arguments may carry a SingleData that initData
 * shows. Tapping a list row opens a dialog with edit, delete and cancel items; adding and editing
 * go through SingleAlertCreateActivity, and onActivityResult merges the returned title and time
 * into singleAlertList. The host reads the final state with getSingleData, which turns the label
 * texts back into minute offsets and returns null when no alert is enabled.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.adapter.SingleAlertAdapter;
import com.miveren.qixin.subapps.TODO.db.SingleAlertEntity;
import com.miveren.qixin.subapps.TODO.db.SingleData;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.pickerview.TimePickerView;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.rfutils.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SingleAlertFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = SingleAlertFragment.class.getSimpleName();
    private RelativeLayout rlSingleBeforeStart,rlSingleBeforeEnd,rlSingleAdd;
    private TextView tvSingleBeforeStartTime,tvSingleBeforeEndTime;
    private CheckBox cbSingleBeforeStartTime,cbSingleBeforeEndTime;
    /**
     * Request codes that onActivityResult uses to tell a new entry apart from an edit of an
     * existing one.
     */
    public static final int TIME_CREATE_CODE = 10001;
    public static final int TIME_EDIT_CODE = 10002;
    /**
     * The list shown by adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<SingleAlertEntity> singleAlertList;
    private ListViewInScrollView lvSingleTimeList;
    private SingleAlertAdapter adapter;
    private SingleData singleData;
    /**
     * Item order matters: singleTimeDialog treats index 0 as edit and index 1 as delete.
     */
    private List<String> itemClickData;
    private RFListDialog rfListDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When there are no arguments, singleData stays null and initData leaves the default
            // views untouched.
            singleData = arguments.getParcelable("single_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_single_alert,container,false);
        // initView must run before initData, because initData fills the adapter and views created
        // there.
        initView(view);
        initData();
        return view;
    }
    private void initView(View view){
        itemClickData = new ArrayList<>();
        itemClickData.add(getResources().getString(AppResources.StringRes.mission_detail_edit));
        itemClickData.add(getResources().getString(AppResources.StringRes.mission_detail_delete));
        itemClickData.add(getResources().getString(AppResources.StringRes.mission_detail_cancel));

        rlSingleBeforeStart = view.findViewById(AppResources.IdRes2.rl_single_before_start);
        tvSingleBeforeStartTime = view.findViewById(AppResources.IdRes2.tv_single_before_start_time);

        rlSingleBeforeEnd = view.findViewById(AppResources.IdRes2.rl_single_before_end);
        tvSingleBeforeEndTime = view.findViewById(AppResources.IdRes2.tv_single_before_end_time);

        lvSingleTimeList = view.findViewById(AppResources.IdRes2.lv_single_time_list);
        rlSingleAdd = view.findViewById(AppResources.IdRes2.rl_single_add);

        cbSingleBeforeStartTime = view.findViewById(AppResources.IdRes2.cb_single_before_start_time);
        cbSingleBeforeEndTime = view.findViewById(AppResources.IdRes2.cb_single_before_end_time);

        rlSingleAdd.setOnClickListener(this);
        rlSingleBeforeStart.setOnClickListener(this);
        rlSingleBeforeEnd.setOnClickListener(this);
        singleAlertList = new ArrayList<>();
        adapter = new SingleAlertAdapter(getActivity(),singleAlertList);
        adapter.setOnItemCheckedChangeListener((position, buttonView, isChecked) -> {
            if(null != singleAlertList && singleAlertList.size() > 0){
                LogUtils.e("singleAlter","activity点击check:" + position);
                singleAlertList.get(position).setIs_alert(!isChecked);
                adapter.notifyDataSetChanged();
            }
        });
        lvSingleTimeList.setAdapter(adapter);
        // A tap on a row opens the action dialog for that row's index.
        lvSingleTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                singleTimeDialog(position);
            }
        });
    }

    private void initData(){
        if (singleData != null){
            // The list is replaced only when the saved data has entries; otherwise it stays empty.
            if (singleData.getSingle_time() != null && singleData.getSingle_time().size() > 0){
                singleAlertList.clear();
                singleAlertList.addAll(singleData.getSingle_time());
                adapter.notifyDataSetChanged();
            }
            // The stored alert_time is shifted by a fixed offset and then formatted with the
            // minute pattern. getSingleData later parses this label text back. getStart and getEnd
            // must be non-null whenever singleData is.
            String startTime = DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_minute), singleData.getStart().getAlert_time()-28800000).toString();
            String endTime = DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_minute), singleData.getEnd().getAlert_time()-28800000).toString();
            tvSingleBeforeStartTime.setText(startTime);
            tvSingleBeforeEndTime.setText(endTime);
            cbSingleBeforeStartTime.setChecked(singleData.getStart().isIs_alert());
            cbSingleBeforeEndTime.setChecked(singleData.getEnd().isIs_alert());
        }
    }
    /**
     * 设置提醒时间
     */
    private void setTime(final TextView textView) {
        // The MIN picker only updates the label text. getSingleData reads the value from that
        // text, so no other field stores it.
        TimePickerView mTimePickerView = new TimePickerView(getActivity(), TimePickerView.Type.MIN);
        mTimePickerView.setTime(null);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        mTimePickerView.show();
        mTimePickerView.setOnTimeSelectListener(date -> {
            long time = date.getTime();
            textView.setText(DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_minute), time).toString());
        });
    }

    private void singleTimeDialog(int position) {
        // The dialog is created once with itemClickData. Each call registers a new item listener
        // that captures this call's position.
        if (null == rfListDialog) {
            rfListDialog = new RFListDialog(getActivity(), itemClickData);
        }
        rfListDialog.show(true);
        rfListDialog.getSonforum((adapterView, view, i, l) -> {
            if (!itemClickData.get(i).equals(getResources().getString(AppResources.StringRes.mission_query_cancel))) {
                // Edit sends the entry's current name, time and index, so the result can be
                // written back into the same slot under TIME_EDIT_CODE.
                if (i == 0){
                    SingleAlertCreateActivity.startActivity(SingleAlertFragment.this,singleAlertList.get(position).getAlert_name(),singleAlertList.get(position).getAlert_time(),position,TIME_EDIT_CODE);
                }else if (i == 1){
                    // Delete removes the entry directly, without confirmation.
                    singleAlertList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
            // The dialog is closed after any item, the cancel item included.
            rfListDialog.close();
        });
    }

    /**
     * Returns true when at least one custom alert is enabled; a null or empty list returns false.
     */
    private boolean SingleTimeIsSelect(){
        if (null != singleAlertList){
            if (singleAlertList.size() > 0){
                for (SingleAlertEntity singleAlertEntity : singleAlertList){
                    if (singleAlertEntity.isIs_alert()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public SingleData getSingleData(){
        // No checked box and no enabled custom alert means no alerts at all, so null is returned.
        if (cbSingleBeforeEndTime.isChecked() || cbSingleBeforeStartTime.isChecked() || SingleTimeIsSelect()){
            int startMinute = 0;
            int endMinute = 0;
            SimpleDateFormat format = new SimpleDateFormat(getResources().getString(AppResources.StringRes.mission_format_minute));
            try{
                // Only the minute field of each parsed label is kept. For example, a label that
                // parses to minute 15 becomes 15 * 60 * 1000 = 900000 ms.
                long startTime = format.parse(tvSingleBeforeStartTime.getText().toString()).getTime();
                long endTime = format.parse(tvSingleBeforeEndTime.getText().toString()).getTime();
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(startTime);
                startMinute = startCalendar.get(Calendar.MINUTE);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(endTime);
                endMinute = endCalendar.get(Calendar.MINUTE);

            }catch (ParseException e){
                // If parsing fails, both minute values stay 0, so both offsets are stored as 0 ms.
                e.printStackTrace();
            }
            SingleData data = new SingleData();
            SingleAlertEntity single = new SingleAlertEntity();
            single.setAlert_time(startMinute * 60 * 1000L);
            single.setIs_alert(cbSingleBeforeStartTime.isChecked());
            data.setStart(single);

            SingleAlertEntity end = new SingleAlertEntity();
            end.setAlert_time((endMinute * 60 * 1000L));
            end.setIs_alert(cbSingleBeforeEndTime.isChecked());
            data.setEnd(end);
            if (null != singleAlertList){
                if (singleAlertList.size() > 0){
                    // singleAlertList itself is handed to the result. An empty list leaves
                    // single_time unset.
                    data.setSingle_time(singleAlertList);
                }
            }
            return data;
        }else {
            return null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only on RESULT_OK. SingleAlertCreateActivity always attaches an
        // intent in that case, so data is non-null there.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // A new entry is appended with its alert turned on. The position extra is not read
                // here.
                case TIME_CREATE_CODE:
                    String title = data.getStringExtra("single_alert_create_title");
                    // If the extra is missing, the time defaults to -1.
                    long time = data.getLongExtra("single_alert_create_time", -1);
                    SingleAlertEntity singleAlertEntity = new SingleAlertEntity();
                    singleAlertEntity.setAlert_time(time);
                    singleAlertEntity.setAlert_name(title);
                    singleAlertEntity.setIs_alert(true);
                    singleAlertList.add(singleAlertEntity);
                    adapter.notifyDataSetChanged();
                    break;
                case TIME_EDIT_CODE:
                    String editTitle = data.getStringExtra("single_alert_create_title");
                    long editTime = data.getLongExtra("single_alert_create_time", -1);
                    int mPosition = data.getIntExtra("single_alert_create_position", -1);
                    // -1 means no position was returned, so nothing is updated. Otherwise the
                    // entry at that index gets the new title and time.
                    if (mPosition != -1){
                        singleAlertList.get(mPosition).setAlert_name(editTitle);
                        singleAlertList.get(mPosition).setAlert_time(editTime);
                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == AppResources.IdRes2.rl_single_add){
            // Opens the editor empty; the reply arrives under TIME_CREATE_CODE.
            SingleAlertCreateActivity.startActivity(SingleAlertFragment.this,TIME_CREATE_CODE);
        }else if(v.getId() == AppResources.IdRes2.rl_single_before_start){
            setTime(tvSingleBeforeStartTime);
        }else if (v.getId() == AppResources.IdRes2.rl_single_before_end){
            setTime(tvSingleBeforeEndTime);
        }
    }
}
