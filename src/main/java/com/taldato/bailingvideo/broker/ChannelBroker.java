/*
 * Manages this client's membership in a channel over the shared binary socket. Each public method
 * builds a request with `BaseBroker.newLongMessage`, passing 3 for channel actions or 16 for EWB
 * URL lookups plus an event code. It submits the request as a transaction on the socket's
 * heartbeat, with this broker receiving the reply. `onResponseOk` and `onResponseFailed` first
 * branch on whether the request has header 16, then on the event code, and report results through
 * the room broadcaster or the signal listener. `join` must run first: it stores the channel id
 * that later channel requests carry, and only its successful reply starts the ping timer and the
 * EWB query.
 */
package com.taldato.bailingvideo.broker;

import android.os.Bundle;
import android.text.TextUtils;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.ErrorCodes;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinStatus;
import com.taldato.bailingvideo.engine.signal.SignalListener;
import com.taldato.bailingvideo.control.RoomManager;
import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.stats.json.GsonUtils2;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.util.SessionManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event codes are only unique within each header branch, because replies are routed by the header
 * 16 check before the code is compared.
 */
public class ChannelBroker extends BaseBroker {
	
    /**
     * Tag passed to every `BlinkLog` call in this class.
     */
    public static String TAG = "ChannelBroker";
    /**
     * Reassigned to the current socket at the start of every send, so it only holds the connection
     * used by the latest request.
     */
    private SocketConnection client2;
    private SignalListener signalListener;
	public static final int EVENT_GET_EWB = 1;
	public static final int EVENT_LEAVE = 2;
	public static final int EVENT_PING = 3;
	public static final int EVENT_JOIN = 4;
	/**
	 * Has the same value as `EVENT_LEAVE`, so a match on either constant hits the same reply
	 * branch.
	 */
	public static final int EVENT_LEAVE_CHANNEL = 2;				
    /**
     * Shares value 3 with `EVENT_PING`; the two are told apart only because EWB requests take the
     * header 16 branch in the reply handlers.
     */
    public static final int EVENT_QUERY_EWB =3;
	public static final int EVENT_UPDATE_TYPE =5;
	public static final int EVENT_SCREEN_SHARING =9;
	//转换对讲模式
	public static final int EVENT_TURN_TALK_TYPE =16;
	public static final int EVENT_UPDATE_MEDIA_STREAM =17;
	//发送ping的时间间隔
	private final static long KEEP_ALIVE_INTERVAL_MS = 10 * 1000;
	//ping定时器
	private Timer keepAliveTimer = null;
	/**
	 * Set only by `join`; screen sharing, talk type, media stream, ping and the post-join EWB
	 * query all send this value in field 18.
	 */
	String channelId;
	//记录ping失败的次数
	private int keepAliveFailCount=0;

	/**
	 * Sets the inherited client to the default `BinClient`, whose socket `join` reads; the other
	 * senders fetch the default instance again on each call.
	 */
	public ChannelBroker(SignalListener signalListener) {
		super();
		this.signalListener = signalListener;		
        client = BinClient.getDefaultInstance();
	}
    /**
     * 检查ping失败的次数，如果超过3次，就停止保活并通知连接失败
     */
    private void checkKeepAlive(){
        // Checked before the increment, so with a zero count the fifth consecutive ping failure is
        // the one that gives up (counts 0→1→2→3→4, then 4 > 3 fires). After firing the count is
        // reset to 0 and then raised to 1.
        if(keepAliveFailCount > 3){
            // 超过3次发送ping失败，不能抢救一下了，完全放弃
            RoomManager.getInstance().getBroadcaster().broadcastWithCode("event_connection_failed", 1048580, 5007);
            // Cancelling the timer stops further pings, so no more failures reach this method
            // until `startKeepAlive` runs again.
            stopKeepAlive();
            keepAliveFailCount=0;
            BlinkLog.errorTagged(TAG, "-x-x-x-x-x-x Keep Alive Failed!!! Stop Timer and Leave Channel........");
        }
        // A successful ping reply and `join` both reset the count to 0, so only consecutive
        // failures add up.
        keepAliveFailCount ++;
    }
    /**
     * 开启定时发送ping的方法
     */
    private void startKeepAlive() {
        try {
            // Cancels any previous timer first, so repeated join replies never leave two ping
            // schedules running.
            if(keepAliveTimer != null){
                stopKeepAlive();
            }
            keepAliveTimer = new Timer();
            // The first ping fires after 10 s and then every 10 s on the `Timer`'s own thread, not
            // the caller's.
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepAlive();
                }
            },KEEP_ALIVE_INTERVAL_MS,KEEP_ALIVE_INTERVAL_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 关闭ping定时器
     */
    private void stopKeepAlive(){
        if(keepAliveTimer == null){
            return;
        }
        // `Timer.cancel` drops pending tasks; nulling the field makes later calls return early and
        // lets `startKeepAlive` create a fresh timer.
        keepAliveTimer.cancel();
        keepAliveTimer = null;
    }
	/**
	 * 退出频道
	 */
	public void leave(String userID) {
        // The timer is stopped before the connection check, so pings end even when the leave
        // request cannot be sent.
        stopKeepAlive();
		BlinkLog.infoTagged(TAG, "ChannelBroker.leave");

		client2 = BinClient.getDefaultInstance().getSocket();
		// The reply is reported as `event_leave_channel` in both handlers, with 1048579 on success
		// and 1048580 on failure.
		BinMessage request = BaseBroker.newLongMessage((byte) 3, EVENT_LEAVE);
		BaseBroker.putString(request, (byte) 18, userID);
		if(client2 != null && client2.isConnected()) {
			// try leave the channel
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
			.submit();
		}else{
			BlinkLog.error("broker init error client == null. sendRequest: leave");
		}
	}
	/**
	 * 查询ewb url
	 */
	public void queryEwbUrl(String userID){
		BlinkLog.infoTagged(TAG, "ChannelBroker.queryEWBURL");
		// Cleared before sending; it becomes true again only when a reply carries a non-empty URL.
		RoomManager.CallConfig.ewbUrlReady = false;
		client2 = BinClient.getDefaultInstance().getSocket();
		// First argument 16 routes the reply into the EWB branch, where `EVENT_QUERY_EWB` only
		// updates the ready flag and broadcasts nothing on success.
		BinMessage request = BaseBroker.newLongMessage((byte) 16, EVENT_QUERY_EWB);
		BaseBroker.putString(request, (byte) 18, userID);
		if(client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
			.submit();
		}else{
			BlinkLog.error("broker init error client == null. sendRequest: queryEWBURL");
		}

	}

    /**
     * Sends `state` in field 22 for the channel stored by `join`; the reply handlers have no
     * screen-sharing case, so replies are ignored.
     */
    public void setScreenSharing(int state){
        BlinkLog.infoTagged(TAG, "ChannelBroker.screenSharing");
        client2 = BinClient.getDefaultInstance().getSocket();
        BinMessage request = BaseBroker.newLongMessage((byte) 3, EVENT_SCREEN_SHARING);
        BaseBroker.putString(request, (byte) 18, channelId);
        BaseBroker.putLong(request, (byte) 22, state);
        if(client2 != null && client2.isConnected()) {
            client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
                    .submit();
        }else{
            BlinkLog.error("broker init error client == null. sendRequest: screenSharing");
        }
    }
	/**
	 * 转换对讲模式
	 */
	public void turnTalkType(int status, int type) {
		BlinkLog.infoTagged(TAG, "ChannelBroker.turnTalkType: action=" + status + "  type="+ type);
		client2 = BinClient.getDefaultInstance().getSocket();
		BinMessage request = BaseBroker.newLongMessage((byte) 3, 
				EVENT_TURN_TALK_TYPE);
		BaseBroker.putString(request, (byte) 18, channelId);
		BaseBroker.putLong(request, (byte) 22, status);
		BaseBroker.putLong(request, (byte) 10, type);
		if (client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
			.submit();
		}else{
			BlinkLog.error("broker init error client == null. sendRequest: turnTalkType");
		}
	}
	
	/**
	 * Serializes the whole peer list with `GsonUtils2.toJson2` into one body entry after the
	 * channel id.
	 */
	public void updateMediaStreams(ArrayList<RoomManager.PeerInfo> peerInfos){
		client2 = BinClient.getDefaultInstance().getSocket();
        BinMessage request = BaseBroker.newLongMessage((byte) 3,
                EVENT_UPDATE_MEDIA_STREAM);
        BaseBroker.putString(request, (byte) 18, channelId);
        String mediaStream = GsonUtils2.toJson2(peerInfos);
        BaseBroker.addEntry(request, new BinMessageItem(mediaStream));

		if (client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
                    .submit();
		} else {
			BlinkLog.error("broker init error client == null. sendRequest: "
					+ "update mediaStream type....");
		}
	}



	/**
	 * 更新对讲类型
	 */
	public void updateTalkType() {
		client2 = BinClient.getDefaultInstance().getSocket();
		// Computed only for the log line; the value actually sent in field 22 is derived again
		// below with the same rule (1 when talk is not muted, 0 when muted).
		int type = !RoomManager.CallConfig.muteTalk ? 1
				: 0;
		BlinkLog.infoTagged(TAG, "xxxxxx ChannelBroker  updateTalkType: " + type);
		BinMessage request = BaseBroker.newLongMessage((byte) 3,
				EVENT_UPDATE_TYPE);
		BaseBroker.putLong(request,
				(byte) 22, 
				RoomManager.CallConfig.muteTalk ? 0L : 1L);
		BaseBroker.putString(request,
				(byte) 18, channelId);

		if (client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
					.submit();
		} else {
			BlinkLog.error("broker init error client == null. sendRequest: "
					+ "updateTalkType");
		}
	}

	/**
	 * Unlike `queryEwbUrl`, a non-empty reply here is extended and broadcast to listeners, and the
	 * ready flag is set afterwards.
	 */
	public void getEwbUrl(String userID) {
		BlinkLog.infoTagged(TAG, "ChannelBroker.getEWBURL");

		client2 = BinClient.getDefaultInstance().getSocket();
		BinMessage request = BaseBroker.newLongMessage((byte) 16, EVENT_GET_EWB);
		BaseBroker.putString(request, (byte) 18, userID);
		if(client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
			.submit();
		}else{
			BlinkLog.error("broker init error client == null. sendRequest: getEWBURL");
		}
	}
	public void join(String userID, String channelID,
					 int talktype,
					 String signType,
					 String userName) {
		// Resets the ping failure count so failures from an earlier session do not carry over.
		keepAliveFailCount=0;
		// Stored before sending, so later requests use this channel even if the join reply fails.
		this.channelId=channelID;
		BlinkLog.infoTagged(TAG, "ChannelBroker.join");
		client2 = client.getSocket();
		BinMessage request = BaseBroker.newLongMessage(
				(byte) 3, EVENT_JOIN);
		BaseBroker.putString(request,
				(byte) 29,
				signType);

		BaseBroker.putString(request,
				(byte) 18, channelID);
		// 2 for an observer user, 1 for any other user type.
		BaseBroker.putLong(request,
				(byte) 10, RoomManager.CallConfig.userType==BlinkEngine.UserType.Blink_User_Observer?2L:1L);
		BaseBroker.putString(request,
				(byte) 20, SessionManager
						.getInstance().getString("blink_uuid"));
		BaseBroker.putLong(request,
				(byte) 21,
				2L);
		// The user name field is added only when the config asks for it; otherwise the request has
		// no field 32.
		if(RoomManager.CallConfig.sendUserName) {
			BaseBroker.putString(request,
					(byte) 32, userName);
		}
		BaseBroker.putLong(request,
				(byte) 19, talktype);
		// Same mute rule as `updateTalkType`: 1 when talk is not muted, 0 when muted.
		BaseBroker.putLong(request,
				(byte) 22,
				!RoomManager.CallConfig.muteTalk ? 1L
						: 0L);
		BaseBroker.putLong(request,
				(byte) 36,
				1L);
		
		// The user id travels as a body entry rather than a header field.
		BaseBroker.addEntry(request, new BinMessageItem(userID));
			try {
				BlinkLog.error("ChannelBroker req="+request.toString());
			}catch(Exception e){
				e.printStackTrace();
			}
		if(client2 != null && client2.isConnected()) {
			client2.getHeartbeat().createTransaction(request, ChannelBroker.this)
					.submit();
		} else {
			// Unlike the other senders, a missing or closed socket here is reported to listeners
			// as a connection failure with code 5008, not only logged.
			RoomManager.getInstance().getBroadcaster().broadcastWithCode("event_connection_failed", 1048580, 5008);
			BlinkLog.error("broker init error client == null. sendRequest: EVENT_JOIN");
		}
	}
	
	/**
	 * 保活操作
	 */
	public void keepAlive() {
		BlinkLog.infoTagged(TAG, "ChannelBroker.keepAlive");
        client2 = BinClient.getDefaultInstance().getSocket();
        BinMessage request = BaseBroker.newLongMessage(
                (byte) 3, EVENT_PING);
        BaseBroker.putString(request,
                (byte) 18, channelId);
        BlinkLog.errorTagged(TAG, "-x-x-x-x-x-x channel broker send keepAlive........");
        // Sent through the inherited `sendMessage` instead of the connection check and heartbeat
        // path that the other requests use.
        sendMessage(request);
	}

	@Override
	public void onResponseOk(BinTransaction req, BinResponse resp) {
		int event = getRequestCode(req);
		BinMessageItem entryBody;
		// Requests built with 16 land here; `getFirstEntry` is read before the event switch, so
		// every EWB reply must carry at least one entry.
		if(req.getRequest().hasHeader((byte) 16)){
			String ewbURL = resp.getFirstEntry().getValue();
			switch (event) {
				case EVENT_GET_EWB:
					//query ewb url successfully.
					if(TextUtils.isEmpty(ewbURL)){
						BlinkLog.logInfoTagged(TAG, "get EWB url successfully:  but url is null");
						RoomManager.getInstance().getBroadcaster().broadcast("event_get_ewb", 1048580);
					}else{
						BlinkLog.infoTagged(TAG, "get EWB url successfully: " + ewbURL);
						// Example: a reply `x?id=1` for an observer becomes
						// `x?id=1&type=android&role=guest`.
						ewbURL = ewbURL + "&type=android";								
						if(RoomManager.CallConfig.userType==BlinkEngine.UserType.Blink_User_Observer) {
							ewbURL += "&role=guest";
						}
						Bundle bundle = new Bundle();
						bundle.putString("key", ewbURL);
						// Broadcast with 1048579 and the URL under `key`; an empty URL instead
						// gets the 1048580 broadcast above with no bundle.
						RoomManager.getInstance().getBroadcaster().broadcastWithBundle("event_get_ewb", 1048579, bundle);								
						RoomManager.CallConfig.ewbUrlReady = true;
					}
					break;
				case EVENT_QUERY_EWB:
					//query ewb url successfully.
					BlinkLog.logInfoTagged(TAG, "query EWB url = " + ewbURL);
					if(!TextUtils.isEmpty(ewbURL)){
						RoomManager.CallConfig.ewbUrlReady = true;
					}
					break;
				default:
					break;
			}
			
		}else{
			switch (event) {
				case EVENT_PING:
					keepAliveFailCount=0;
					BlinkLog.errorTagged(TAG, "-x-x-x-x-x-x channel broker send keepAlive onResponse OK !");
					break;
				case EVENT_LEAVE:
					BlinkLog.infoTagged(TAG, "leave channel successfully");
					RoomManager.getInstance().getBroadcaster().broadcast("event_leave_channel", 1048579);
					break;
				case EVENT_JOIN:
					BlinkLog.infoTagged(TAG, "join channel successfully!");
                    // Keep-alive starts only here, so pings begin 10 s after the server confirms
                    // the join.
                    startKeepAlive();
                    RoomManager.getInstance().getBroadcaster().broadcast("event_join_channel", 1048579);
                    String bodystr = null;
					try {
						// With exactly two entries, the member list is read from the second one;
						// any other count uses the first.
						if (resp.getEntries().size() == 2) {
							entryBody = resp.getEntries().get(1);
						} else {
							entryBody = resp.getFirstEntry();
						}
						bodystr = entryBody.getValue();
						BlinkLog.logInfoTagged(TAG,"body-----" + bodystr);
						if(!TextUtils.isEmpty(bodystr)){
							try {
								JSONArray jsArray = new JSONArray(bodystr);
								// For an empty array, or one whose first element is null,
								// `isNull(0)` is true and no members are reported.
								if (!jsArray.isNull(0)) {
									int len = jsArray.length();
									for (int i = 0; i < len; i++) {
										// `userId` and `type` are required; if either is missing,
										// the exception leaves the loop, so the remaining members
										// are skipped too.
										JSONObject obj = jsArray.getJSONObject(i);
										//当前频道的用户
										String userId = obj.getString("userId");
										long type = obj.getLong("type");
										// Defaults when a key is absent: talk type 1, screen
										// sharing 0, user name empty.
										long talktype = 1;
										if (obj.has("talktype"))
										{
											talktype = obj.getLong("talktype");
										}
										int screenStatus = 0;
										if (obj.has("screenSharingStatus"))
										{
                                            screenStatus = obj.getInt("screenSharingStatus");
										}
										String userName = "";
										if (obj.has("userName"))
										{
											userName = obj.getString("userName");
										}
										//剔除自己
										if (!TextUtils.isEmpty(userId) && !RoomManager.CallConfig.localUserId.equals(userId)
												&&  signalListener != null) {
											try {
												signalListener.onMemberJoined(userId,userName, type, talktype, screenStatus);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the member list is processed, even if parsing failed, and sends
					// the stored channel id as its field-18 value.
					queryEwbUrl(channelId);
					break;
				case EVENT_TURN_TALK_TYPE:
					BlinkLog.logInfoTagged(TAG, "turn talk type successfully!");
					// 0 signals success; the failure handler passes the mapped error code instead.
					signalListener.onTurnTalkTypeResult(0);
					break;
				case EVENT_UPDATE_TYPE:
					BlinkLog.logInfo("xxxxxx updateType OnResponse OK !");
					break;
				case EVENT_UPDATE_MEDIA_STREAM:
					BlinkLog.logInfo("xxxxxx mediaStream type OnResponse OK !");
					break;
				default:
					break;
			}
			
		}
	}

	@Override
	public void onResponseFailed(byte failType, BinTransaction req) {
		// Both EWB requests fail here with the same `event_get_ewb` broadcast, so a failed query
		// also notifies listeners.
		if(req.getRequest().hasHeader((byte) 16)){
			BlinkLog.errorTagged(TAG, "get EWB url failed: " + failType);
			RoomManager.getInstance().getBroadcaster().broadcast("event_get_ewb", 1048580);
			
		}else{
			int event = getRequestCode(req);
			// Stays -1 when there is no response object, which is then passed to
			// `ErrorCodes.fromResponseStatus`.
			byte responseStatus = -1;
			if(req!=null && req.getResponse()!=null) {
				responseStatus = req.getResponse().getStatus();
			}
			int blinkErrorCode;
			// Fail type 3 always maps to error code 2, regardless of any response status.
			if (failType == 3) {
				blinkErrorCode = 2;
			} else {
				blinkErrorCode = ErrorCodes.fromResponseStatus(responseStatus);
			}
			switch (event) {
				case EVENT_JOIN:
					BlinkLog.errorTagged(TAG, "channel broker onRespNotOk: EVENT_JOIN     \nfailedType:  "
							+ failType);
					// Failed joins are reported as `event_connection_failed` with the mapped code,
					// and keep-alive is never started.
					RoomManager.getInstance().getBroadcaster().broadcastWithCode("event_connection_failed", 1048580, blinkErrorCode);
					break;
				case EVENT_LEAVE:
					BlinkLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_LEAVE     \nfailedType:   "
							+ failType);
					RoomManager.getInstance().getBroadcaster().broadcast("event_leave_channel", 1048580);
					break;
				case EVENT_PING:
					BlinkLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_PING  times == "
							+ keepAliveFailCount + " failedType: " + failType);
					// Only ping failures count toward giving up; see `checkKeepAlive` for the
					// five-failure trace.
					checkKeepAlive();
					break;
				case EVENT_TURN_TALK_TYPE:
					BlinkLog.errorTagged(TAG, "channel broker onRespNotOk:  EVENT_TURNTALKTYPE     \nfailedType:   "
							+ failType + "  responseStatus: " + BinStatus.describe(responseStatus));
					signalListener.onTurnTalkTypeResult(blinkErrorCode);
					// 没有 break，继续执行下一个分支的日志
				case EVENT_UPDATE_MEDIA_STREAM:
					BlinkLog.logInfo("xxxxxx update mediaStream type OnResponse Not OK !!!!!FailType : " + failType);
					break;
				case EVENT_UPDATE_TYPE:
					BlinkLog.logInfo("xxxxxx updateType OnResponse Not OK !!!!!FailType : " + failType);
					break;
				default:
					break;
			}
		
		}
		
	}

}
