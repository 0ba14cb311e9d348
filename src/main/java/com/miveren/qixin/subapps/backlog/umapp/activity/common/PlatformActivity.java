/*
 * Lists the approval platforms in a grid and forwards the chosen one. onCreate shows a progress
 * dialog and requests the platform list from CoreService. On success, the callback builds the grid
 * items and posts the adapter setup to a main-thread Handler. Tapping an item sends message 259
 * with the platform code to the UmappServiceHandler singleton. Two back presses within 2000 ms end
 * the process.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformActivity extends BaseFingerprintActivity {
	private GridView gridView;
	private Context context;
	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private Long firstClickTime = 0L;
	/**
	 * Created on the main thread when the activity is constructed, so its posts run the grid setup
	 * on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(AppResources.LayoutRes2.activity_platform);
		UmappServiceHandler.getInstance().setCurrentActivity(this);
		gridView = findViewById(AppResources.IdRes2.gridview);
		CustomProgressDialog.showCustomProgressDialog(this, null,
				getString(AppResources.StringRes.pingtaijiazaizhong) + ","
						+ getString(AppResources.StringRes.rm_loading), false);
		CoreService.getPlatformInfo(this.platfromAsynServiceCallback);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClickTime = System.currentTimeMillis();
			// For example, a press at 10000 ms with firstClickTime 0 differs by more than 2000, so
			// the toast shows and 10000 is stored. A press at 11500 differs by 1500 and calls
			// System.exit(0), ending the whole process.
			if (secondClickTime - this.firstClickTime > 2000) {

				Toast.makeText(getApplicationContext(), "再按一次退出审批平台",
						Toast.LENGTH_SHORT).show();
				this.firstClickTime = secondClickTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		// Keys other than back go to the superclass unchanged.
		return super.onKeyUp(keyCode, event);
	}

	AsynServiceCallback platfromAsynServiceCallback = new AsynServiceCallback() {

		@Override
		public void onServiceCallback(ServiceResponse response) {
			try {
				if (response.isSuccess()) {
					JSONArray platformArray = response.getContent()
							.getJSONArray("platforms");
					final ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
					// Walks the array from last to first, so the grid shows it reversed: platforms
					// A, B, C appear as C, B, A.
					for (int i = platformArray.length(); i > 0; i--) {
						JSONObject item = platformArray.getJSONObject(i - 1);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Every item uses the same launcher icon.
						map.put("ItemImage", AppResources.DrawableRes3.ic_launcher);
						map.put("ItemText", item.getString("platformName"));
						map.put("ItemCode", item.getString("platformCode"));
						lstImageItem.add(map);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {

							// The from and to arrays pair by position: ItemImage and ItemText fill
							// the visible views, and ItemCode goes into the hideText view.
							SimpleAdapter saImageItems = new SimpleAdapter(
									context,
									lstImageItem,
									AppResources.LayoutRes2.item_platform,
									new String[] { "ItemImage", "ItemText",
											"ItemCode" },
									new int[] { AppResources.IdRes2.ItemImage,
											AppResources.IdRes2.ItemText, AppResources.IdRes2.hideText });
							gridView.setAdapter(saImageItems);
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									// The tapped row's map supplies ItemCode, which is sent as
									// msg.obj with what set to 259.
									HashMap<String, Object> item = (HashMap<String, Object>) parent
											.getItemAtPosition(position);
									String text = (String) item.get("ItemCode");
									Message msg = new Message();
									msg.what = 259;
									msg.obj = text;
									UmappServiceHandler.getInstance().sendMessage(msg);
								}
							});
							// The dialog closes only after the grid has its adapter and click
							// listener.
							CustomProgressDialog.dismissNowDialog();
						}
					});

				} else {
					CustomProgressDialog.dismissNowDialog();
					// Only flags 6 and 7 show a toast; any other failure closes the dialog
					// silently.
					switch (response.getFlag()) {
						case 6:
							Toast.makeText(getApplicationContext(),
									"网络连接不可用，请稍候再试。", Toast.LENGTH_SHORT).show();
							break;
						case 7:
							Toast.makeText(getApplicationContext(),
									"无法连接到服务器，请检查您的网络设置或稍后再试。", Toast.LENGTH_SHORT).show();
							break;
						default:
					}
				}
			} catch (Exception e) {
				LogHelper.e("PlatformActivity",
						"platfromAsynServiceCallback");
				LogUtils.e(e);
			}

		}

		@Override
		public ServiceResponse doInBackground(ServiceResponse response) {
			return null;
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		// Sets this as the current activity again each time it becomes visible, for example when
		// coming back from a platform's screens.
		UmappServiceHandler.getInstance().setCurrentActivity(this);
	}
}
