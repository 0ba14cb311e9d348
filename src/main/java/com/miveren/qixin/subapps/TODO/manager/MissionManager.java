package com.miveren.qixin.subapps.TODO.manager;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.TODO.eventBus.MissionUpdateEvent;
import com.miveren.qixin.subapps.TODO.service.IMissionApi;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The missions (assigned tasks) of the current account: the server's ruixin.task.* methods through
 * IMissionApi, with a local copy in MissionDBManager for offline lists. The blocking methods return
 * whether the server accepted the change and run on a worker thread.
 */
public class MissionManager extends BaseMessageManager {

    private final IMissionApi missionApi;

    public MissionManager(IMissionApi missionApi) {
        this.missionApi = missionApi;
    }

    private String account() {
        return RuixinApp.getInstance().getAccountName();
    }

    private MissionDBManager db() {
        return MissionDBManager.getInstance(mContext != null ? mContext : RuixinApp.getContext());
    }

    /**
     * The missions of queryType: fetched from the server and stored first when the network is
     * available, else from the local copy.
     */
    public void getMissionList(final MissionDBManager.QueryType queryType, boolean networkAvailable, final ResultCallback<List<MissionEntity>> callback) {
        final String account = account();
        if (!networkAvailable) {
            callback.onResult(db().queryMissions(account, queryType));
            return;
        }
        try {
            missionApi.getMissionList(account, new ResultCallback<List<MissionEntity>>() {
                @Override
                public void onResult(List<MissionEntity> missions) {
                    if (missions != null) {
                        db().deleteMissions(account);
                        db().insertMissions(account, missions);
                    }
                    callback.onResult(db().queryMissions(account, queryType));
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * One mission from the server, stored locally as well.
     */
    public void getMission(String taskId, final ResultCallback<MissionEntity> callback) {
        final String account = account();
        try {
            missionApi.getMissionDetail(account, taskId, new ResultCallback<MissionEntity>() {
                @Override
                public void onResult(MissionEntity mission) {
                    if (mission != null) {
                        mission.setAccount(account);
                        db().setRole(account, mission);
                        db().insertOrUpdateEntity(mission);
                    }
                    callback.onResult(mission);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onError(-1, e.getMessage());
        }
    }

    public boolean createMission(MissionEntity mission) {
        try {
            RuixinResponse response = missionApi.createMission(account(), mission);
            return afterChange(response);
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    public boolean updateMission(MissionEntity mission) {
        try {
            RuixinResponse response = missionApi.updateMission(account(), mission);
            if (response != null && response.isSuccess()) {
                db().updateEntity(mission);
            }
            return afterChange(response);
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * Toggles the mission between done and undone (the creator's task state, the executor's own state).
     */
    public boolean updateMissionStatus(MissionEntity mission) {
        try {
            RuixinResponse response = missionApi.updateMissionStatus(account(), mission);
            return afterChange(response);
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    public boolean deleteMission(String taskId) {
        try {
            RuixinResponse response = missionApi.deleteMission(account(), taskId);
            boolean success = response != null && response.isSuccess();
            if (success) {
                db().deleteEntity(account(), taskId);
                EventBus.getDefault().post(new MissionUpdateEvent(true));
            }
            return success;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    private boolean afterChange(RuixinResponse response) {
        boolean success = response != null && response.isSuccess();
        if (success) {
            EventBus.getDefault().post(new MissionUpdateEvent());
        }
        return success;
    }
}
