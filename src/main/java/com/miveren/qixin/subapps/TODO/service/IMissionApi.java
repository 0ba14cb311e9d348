/*
 * Declares the remote operations on to-do missions, each keyed by a user id. Create, delete,
 * update and status change return the service response directly, while detail and list deliver
 * parsed MissionEntity results through a ResultCallback instead.
 */
package com.miveren.qixin.subapps.TODO.service;

import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

public interface IMissionApi {
    RuixinResponse createMission(String userId, MissionEntity mission) throws IOException, ServiceErrorException;

    RuixinResponse deleteMission(String userId,String taskId) throws IOException, ServiceErrorException;

    /**
     * Returns nothing; the parsed entity or an error arrives later through callback.
     */
    void getMissionDetail(String userId,String taskId, ResultCallback<MissionEntity> callback) throws IOException, ServiceErrorException;

    void getMissionList(String userId, ResultCallback<List<MissionEntity>> callback) throws IOException, ServiceErrorException;

    RuixinResponse updateMission(String userId, MissionEntity mission) throws IOException, ServiceErrorException;

    RuixinResponse updateMissionStatus(String userId, MissionEntity mission) throws IOException, ServiceErrorException;
}
