/*
 * Tracks wired headset, Bluetooth SCO and A2DP connection state from system broadcasts, and
 * switches voice audio routing to Bluetooth SCO on request. One lazily created instance holds
 * three connection flags that the receiver updates, so register() must be called before those
 * flags change. setBluetoothOn stores the wanted routing, and the receiver applies it again on
 * every SCO state broadcast. A StateListener set through setListener is told of connect and
 * disconnect changes.
 */
package vulture.module.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.media.AudioManager;

public class HeadsetManager {

	public static interface StateListener {
		/**
		 * 当耳机状态发生改变，连接，断开
		 * 
		 * @param type  0 为有线耳机，1 为蓝牙
		 * @param state 状态
		 */
		public void onStateChanged(int type, int state);
	}

	private static final String TAG = "HeadsetManager";

	private static HeadsetManager instance;

	private Context         context;
	private AudioManager    audioManager;
	private StateListener   listener;
	private BluetoothAdapter bluetoothAdapter;
	
	private boolean wiredConnected = false;
	private boolean scoConnected = false;
	private boolean a2dpConnected = false;


	/**
	 * Queries the adapter instead of reading a2dpConnected, so the result holds even before
	 * register(). It is false when no adapter was obtained.
	 */
	public boolean isA2dpConnected() {
		if (bluetoothAdapter == null) {
			return false;
		}
		return bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * Lazy and unsynchronized; the first caller's context is the one later used to register the
	 * receiver.
	 */
	public static HeadsetManager getInstance(Context context) {
		if (instance == null) {
			instance = new HeadsetManager(context);
		}
		return instance;
	}

	/**
	 * Wanted SCO routing. The SCO link comes up asynchronously after startBluetoothSco, so the
	 * receiver applies this value when the state broadcast arrives.
	 */
	private boolean targetBluetoothOn = false;
	private HeadsetManager(Context context){
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);		
		if(bluetoothAdapter == null){
			// Any RuntimeException is logged and leaves the adapter null, which the profile
			// queries treat as not connected.
			try {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			} catch (RuntimeException e) {
				L.w(TAG, "BluetoothManager.getInstance: get default bluetooth adapter faild, message is " + e.getMessage());
			}
		}
	}

	/**
	 * 是否插入了耳机
	 */
	public boolean isWiredConnected(){
		// Set only by the receiver, so it stays false until register() has been called.
		return wiredConnected;
	}

	/**
	 * 蓝牙headset是否连接
	 * */
	public boolean isHeadsetProfileConnected(){
		if (bluetoothAdapter == null) {
			return false;
		}
		return bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}
	
	
	public void setBluetoothOn(boolean on) {
		L.i(TAG, "setBluetoothOn on: " + on + ", mIsBluetoothConnected: " + scoConnected + ", isBluetoothScoOn = " + audioManager.isBluetoothScoOn());
		targetBluetoothOn = on;
		// The wanted state differs from the last reported SCO link, so the link is started or torn
		// down. For on, routing is switched when the connected broadcast arrives.
		if(on != scoConnected) {
			if (on) {
				audioManager.startBluetoothSco();
			} else {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
		} else {
			// The link already matches but routing may not. With on=true, the link connected and
			// routing off, startBluetoothSco is called again and routing is then set to true.
			if (on != audioManager.isBluetoothScoOn()) {

				if(!audioManager.isBluetoothScoOn()){
					audioManager.startBluetoothSco();
				}
				audioManager.setBluetoothScoOn(on);
			}
		}
	}

	/**
	 * register receiver
	 * */
	public void register(){
		IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		headsetFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(headsetReceiver, headsetFilter);
	}

	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context rContext, Intent intent) {
			String action = intent.getAction();
			L.i(TAG, "Headset action:"+action);
			// A plug state of 1 means plugged in; any other value counts as unplugged. The
			// listener type is SCO_AUDIO_STATE_DISCONNECTED, whose value 0 marks wired.
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);
				String name = intent.getStringExtra("name");
				L.i(TAG, "wired headset state:" + state + ", name:" + name);
				if(state == 1){
					wiredConnected = true;
				}else{
					wiredConnected = false;
				}
				if(listener != null){
					listener.onStateChanged(AudioManager.SCO_AUDIO_STATE_DISCONNECTED, state);
				}
			} else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				L.i(TAG, "bluetooth state: "+state+ ", mTargetBluetoothOn: " + targetBluetoothOn);
				// Applied on every SCO update, including intermediate states such as connecting.
				audioManager.setBluetoothScoOn(targetBluetoothOn);
				if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED){
					scoConnected = true;
				}else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
					scoConnected = false;
				}
				// Bluetooth events pass type 1. SCO changes are not reported while A2DP is
				// connected, and only connected or disconnected states are forwarded.
				if(listener != null && !a2dpConnected 
						&& (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)){
					listener.onStateChanged(AudioManager.SCO_AUDIO_STATE_CONNECTED, state);
				}
			} else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				L.i(TAG, "bluetooth a2dp state: "+state);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					a2dpConnected = true;
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					a2dpConnected = false;
				}

				// The converse rule applies here: A2DP changes are not reported while SCO is
				// connected. Connecting states leave the flag unchanged.
				if(listener != null && !scoConnected 
						&& (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED)){
					listener.onStateChanged(AudioManager.SCO_AUDIO_STATE_CONNECTED, state);
				}
			}
		}
	};
	
}
