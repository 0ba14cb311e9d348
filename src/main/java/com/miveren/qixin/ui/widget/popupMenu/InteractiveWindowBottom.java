/*
 * Builds and shows a bottom popup menu with two horizontal rows of actions, chosen from the given
 * menu beans by two fixed name lists. The constructor splits the beans into listFirst and
 * listSecond, then init inflates the layout, hides empty rows and creates the PopupWindow.
 * getPopWindow attaches fresh adapters and click handlers and then opens or closes the window. A
 * click converts the bean's JSON into a command bean and passes it to the RXCommandManager, but a
 * share item whose target app is not installed shows a toast instead. After a click the menu is
 * closed through the static BrowserActivity.INTERACTIVE_WINDOW_BOTTOM rather than through this
 * instance's own window.
 */
package com.miveren.qixin.ui.widget.popupMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.utils.InteractiveMenuIconManager;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.handler.RXCommandHandler;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  
 *	Function: 	菜单界面弹出窗体的封装 
 * 
 */
public class InteractiveWindowBottom{
	
	private InteractiveMenuAdapter menuAdapterFirst;
	private InteractiveMenuAdapter menuAdapterSecond;
	private View view;
	private RecyclerView listViewFirst,listViewSecond;
	public PopupWindow window;
	private Context mThis;
	private RXCommandManager mMenuManager;
	private List<InteractiveMenuBean> list = new ArrayList<InteractiveMenuBean>();
	private List<InteractiveMenuBean> listFirst = new ArrayList<InteractiveMenuBean>();
	private List<InteractiveMenuBean> listSecond = new ArrayList<InteractiveMenuBean>();
	private List<String> listMenuNameFirst = new ArrayList<String>();
	private List<String> listMenuNameSecond = new ArrayList<String>();
	public View root;
	private View transparentView;
	private String url;
	private boolean isSuccess = false;
	private RXCommandHandler mMenuHandler;
	private LinearLayout cancelLinearLayout;
	private View menuDividerView;
	
	public enum PartShape {
		FIRST,SECOND
	}
	
	private final String STATE = "0";
	
	/**
	 * listMenu must be non-null, because deleteRepeatMenu copies it with addAll, which throws on
	 * null.
	 */
	public InteractiveWindowBottom(Context mThis, List<InteractiveMenuBean> listMenu, final RXCommandManager menuManager) {
		this.mThis = mThis;
		this.mMenuManager = menuManager;
		if (listMenu != null) {
			this.list.clear();
		}
		
		listMenu = deleteRepeatMenu(listMenu);
		partList(listMenu);
		
		// init has to run after partList, since it hides a row, and possibly the divider, when
		// that row's list is empty.
		init();
	}
	
	/**
	 * Scans the full list of installed packages for an exact package-name match, and runs again on
	 * every share click.
	 */
	private boolean checkIsInstall(String target){
		List<PackageInfo> packages = mThis.getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi : packages){
			if (target.equals(pi.packageName)){
				return true;
			}
		}
		return false;
	}
	

	private List<InteractiveMenuBean> deleteRepeatMenu(List<InteractiveMenuBean> list) {
		List<InteractiveMenuBean> listOne = new ArrayList<InteractiveMenuBean>();
		List<InteractiveMenuBean> listTwo = new ArrayList<InteractiveMenuBean>();

		listOne.clear();

		listTwo.addAll(list);
		for (InteractiveMenuBean interactiveMenuBean : listTwo) {
			if (!listOne.contains(interactiveMenuBean.getMenuID())) {
				listOne.add (interactiveMenuBean);
			}
		}
		return listOne;
	}

	/**
	 * Fills each row in the order of its fixed name list, taking the first bean with each name and
	 * leaving out beans whose name is in neither list. For example, beans named 邮件, 复制链接, 转发 and
	 * 其他 give listFirst = [转发, 邮件] and listSecond = [复制链接], and 其他 appears in neither row. Every
	 * bean needs a non-null name, because getMenuName().equals is called on each one.
	 */
	private void partList(List<InteractiveMenuBean> listMenu) {
		List<InteractiveMenuBean> list = new ArrayList<InteractiveMenuBean>();
		
		// These are fields, so they are cleared to make a repeat call start from empty lists.
		listMenuNameFirst.clear();
		listMenuNameSecond.clear();
		listFirst.clear();
		listSecond.clear();
		
		listMenuNameFirst.add("转发");
		listMenuNameFirst.add("收藏");
		listMenuNameFirst.add("删除");
		
		listMenuNameFirst.add("微信");
		listMenuNameFirst.add("朋友圈");
		listMenuNameFirst.add("微博");
		listMenuNameFirst.add("QQ");
		
		listMenuNameFirst.add("提醒");
		listMenuNameFirst.add("任务");
		listMenuNameFirst.add("邮件");
		
		listMenuNameSecond.add("在浏览器中打开");
		listMenuNameSecond.add("复制链接");
		listMenuNameSecond.add("刷新页面");
		
		listMenuNameSecond.add("调整字体");
		listMenuNameSecond.add("放大字体");
		listMenuNameSecond.add("缩小字体");
		
		list.addAll(listMenu);
		for (InteractiveMenuBean interactiveMenuBean : list) {
			if (!listMenuNameFirst.contains(interactiveMenuBean.getMenuName())) {
				listMenuNameFirst.remove(interactiveMenuBean.getMenuName());
			}
		}
		for (String menuName : listMenuNameFirst) {
			for (InteractiveMenuBean interactiveMenuBean : list) {
				if (interactiveMenuBean.getMenuName().equals(menuName)) {
					listFirst.add(interactiveMenuBean);
					// Removing from the list a for-each loop is walking would make its iterator
					// throw on the next step; the break leaves the inner loop before that step
					// happens.
					list.remove(interactiveMenuBean);
					break;
				}
			}
		}
		

		// The working copy is refilled from the full input, so the second row is matched against
		// all beans. The two name lists share no names, so no bean can land in both rows.
		list.clear();
		list.addAll(listMenu);
		for (InteractiveMenuBean interactiveMenuBean : list) {
			if (!listMenuNameSecond.contains(interactiveMenuBean.getMenuName())) {
				listMenuNameSecond.remove(interactiveMenuBean.getMenuName());
			}
		}
		for (String menuName : listMenuNameSecond) {
			for (InteractiveMenuBean interactiveMenuBean : list) {
				if (interactiveMenuBean.getMenuName().equals(menuName)) {
					listSecond.add(interactiveMenuBean);
					list.remove(interactiveMenuBean);
					break;
				}
			}
		}
		

	}
	
	/**
	 * Returns the beans ordered by one combined name list that covers both rows, taking one bean
	 * per name and leaving out other names. Its first-row order differs from partList's: here 删除
	 * comes after QQ instead of after 收藏.
	 */
	private List<InteractiveMenuBean> sortListMenu(List<InteractiveMenuBean> list) {
		List<String> listMenuName = new ArrayList<String>();
		List<InteractiveMenuBean> listDate = new ArrayList<InteractiveMenuBean>();
		List<InteractiveMenuBean> listData = new ArrayList<InteractiveMenuBean>();

		listMenuName.clear();
		listDate.clear();
		listData.addAll(list);
		
		listMenuName.add("转发");
		listMenuName.add("收藏");
		listMenuName.add("微信");
		listMenuName.add("朋友圈");
		listMenuName.add("微博");
		listMenuName.add("QQ");
		listMenuName.add("删除");
		listMenuName.add("提醒");		
		listMenuName.add("任务");		
		listMenuName.add("邮件");	

		listMenuName.add("在浏览器中打开");
		listMenuName.add("复制链接");
		listMenuName.add("刷新页面");

		listMenuName.add("调整字体");
		listMenuName.add("放大字体");
		listMenuName.add("缩小字体");
		
		for (InteractiveMenuBean interactiveMenuBean : listData) {
			if (!listMenuName.contains(interactiveMenuBean.getMenuName())) {
				listMenuName.remove(interactiveMenuBean.getMenuName());
			}
		}
		
		for (String menuName : listMenuName) {
			for (InteractiveMenuBean interactiveMenuBean : listData) {
				if (interactiveMenuBean.getMenuName().equals(menuName)) {
					listDate.add(interactiveMenuBean);
					listData.remove(interactiveMenuBean);
					break;
				}
			}
		}
		return listDate;
	}

	/**
	 * mThis must be an Activity, since it is cast to read the screen metrics. Each call creates
	 * new adapters over listFirst and listSecond, which is why the click handlers can look up
	 * beans in those lists by position.
	 */
	@SuppressLint("NewApi") public void getPopWindow(View xOff) {
		
		// 获取屏幕的宽高
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mThis).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		
		menuAdapterFirst = new InteractiveMenuAdapter(mThis,listFirst);
		menuAdapterSecond = new InteractiveMenuAdapter(mThis,listSecond);
		
		// Fills the icon map before any row binds, because binding reads each icon from
		// InteractiveMenuIconManager.map.
		InteractiveMenuIconManager.storageMenuToMap();
		
		listViewFirst.setAdapter(menuAdapterFirst);
		listViewSecond.setAdapter(menuAdapterSecond);
		
		
		GridLayoutManager gridLayoutManagerFirst = new GridLayoutManager(mThis, 100){
			@Override
			public boolean canScrollHorizontally() {
				return false;
			}

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		gridLayoutManagerFirst.setOrientation(RecyclerView.VERTICAL);
		gridLayoutManagerFirst.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});
		
		
		
		GridLayoutManager gridLayoutManagerSecond = new GridLayoutManager(mThis, 100){
			@Override
			public boolean canScrollHorizontally() {
				return false;
			}
			
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		gridLayoutManagerSecond.setOrientation(RecyclerView.VERTICAL);
		gridLayoutManagerSecond.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});
		
		
		
		LinearLayoutManager linearLayoutManagerFirst = new LinearLayoutManager(mThis,LinearLayoutManager.HORIZONTAL,false);
        // A one-span horizontal staggered grid lays each row out as a single line of items side by
        // side.
        listViewFirst.setLayoutManager(new StaggeredGridLayoutManager(1,RecyclerView.HORIZONTAL));

        listViewSecond.setLayoutManager(new StaggeredGridLayoutManager(1,RecyclerView.HORIZONTAL));

        menuAdapterFirst.setOnItemClickListener(new InteractiveMenuAdapter.OnItemClickListener() {  
            @Override  
            public void onItemClick(View view, int postion) {
    			JSONObject jsonObject = listFirst.get(postion).getJsonObject();
    			String menuFunctionName = listFirst.get(postion).getMenuFunctionName();
				boolean isInstall = true;
				String name = "";
				// name first holds the package to check and is then overwritten with the message
				// shown if that package is missing. shareWeixinCircle checks the same package as
				// shareWeixin and uses the same message. Any other function name leaves isInstall
				// true and goes straight to its command.
				if ("shareSina".equals(menuFunctionName)) {
					name = "com.sina.weibo";
					isInstall = checkIsInstall(name);
					name = mThis.getResources().getString(AppResources.StringRes.install_weibo_share_string);
				}else if ("shareQQ".equals(menuFunctionName)) {
					name = "com.tencent.mobileqq";
					isInstall = checkIsInstall(name);
					name = mThis.getResources().getString(AppResources.StringRes.install_qq_share_string);
				}else if ("shareWeixin".equals(menuFunctionName)) {
					name = "com.tencent.mm";
					isInstall = checkIsInstall(name);
					name = mThis.getResources().getString(AppResources.StringRes.install_weixin_share_string);
				}else if ("shareWeixinCircle".equals(menuFunctionName)) {
					name = "com.tencent.mm";
					isInstall = checkIsInstall(name);
					name = mThis.getResources().getString(AppResources.StringRes.install_weixin_share_string);
				}
				if (!isInstall) {
					// With the app missing, no command runs, but the window is still dismissed
					// below.
					RFToast.show(mThis, name, 3000);
				}else {
					// The JSON is converted only once the target app is known to be present. With
					// no menu manager, the click only closes the menu.
					RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
	    			if (mMenuManager != null) {
						mMenuManager.execute(interactiveBean);
					}
				}
		    	/**
		    	 * 清除界面覆盖物
		    	 */
    			if (BrowserActivity.INTERACTIVE_WINDOW_BOTTOM != null) {
					// Dismisses the window held in the static field. When that field is null, the
					// menu stays open after the click.
					BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.getWindow().dismiss();
				}
				
            }  
              
            @Override
            public void onItemLongClick(View view, int postion) {  
            }  
        });
        
        menuAdapterSecond.setOnItemClickListener(new InteractiveMenuAdapter.OnItemClickListener() {  
            @Override  
            public void onItemClick(View view, int postion) {
    			// The second row has no install check, so every click converts and runs the bean's
    			// command.
    			JSONObject jsonObject = listSecond.get(postion).getJsonObject();
    			RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
    			if (mMenuManager != null) {
					mMenuManager.execute(interactiveBean);
				}
		    	/**
		    	 * 清除界面覆盖物
		    	 */
    			if (BrowserActivity.INTERACTIVE_WINDOW_BOTTOM != null) {
					BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.getWindow().dismiss();
				}
				
            }  
              
            @Override
            public void onItemLongClick(View view, int postion) {  
            }  
        });
        
        // A showing window is closed and the overlay hidden. Otherwise the window opens at the
        // bottom and the full-screen overlay is shown.
        if (window.isShowing()) {
			window.dismiss();
			window.update(xOff, screenWidth, 0, -1, -1);
			transparentView.setVisibility(View.GONE);
		}else {
			window.showAtLocation(root, Gravity.BOTTOM ,0, 0); 
			transparentView.setVisibility(View.VISIBLE);
		}
	}
    
	/**
	 * 外部获取PopupWindow
	 */
	public PopupWindow getWindow(){	
        // init always assigns window, so this is non-null once the constructor has returned.
        return window;		
	}
    
	public void init(){
        // Inflated without a parent because it becomes the PopupWindow's content view below.
        root = View.inflate(mThis, AppResources.LayoutRes2.browser_popup_bottom, null);//主窗体
        listViewFirst = root.findViewById(AppResources.IdRes2.memu_listview_first);
        listViewSecond = root.findViewById(AppResources.IdRes2.memu_listview_second);
        /**
         * 透明背景窗口(当PopupWindow弹出的时候铺满全屏，当点击透明背景窗口时，关闭PopupWindow)
         */
        transparentView = root.findViewById(AppResources.IdRes2.menu_transparent_view);
        cancelLinearLayout = root.findViewById(AppResources.IdRes2.popup_bottom_cancel_layout);
        menuDividerView = root.findViewById(AppResources.IdRes2.menu_divider_view);
        // An empty first row is hidden together with the divider.
        if (listFirst == null || listFirst.size() < 1) {
        	listViewFirst.setVisibility(View.GONE);
        	menuDividerView.setVisibility(View.GONE);
		}else {
			listViewFirst.setVisibility(View.VISIBLE);
        	menuDividerView.setVisibility(View.VISIBLE);
		}
        // This check runs after the first one, so the divider's final visibility here depends on
        // listSecond alone.
        if (listSecond == null || listSecond.size() < 1) {
        	listViewSecond.setVisibility(View.GONE);
        	menuDividerView.setVisibility(View.GONE);
		}else {
			listViewSecond.setVisibility(View.VISIBLE);
        	menuDividerView.setVisibility(View.VISIBLE);
		}
        // The overlay starts hidden and is shown only when getPopWindow opens the window.
        transparentView.setVisibility(View.GONE);
        cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		});
        
		// Both gaps are 0 dp, so the decoration currently adds no offsets; changing these two
		// values sets the spacing between menu items.
		int space = DensityUtils.dip2px(mThis, 0);

		int spacelr = DensityUtils.dip2px(mThis, 0);

        //设置item之间的间隔
        InteractiveWindowBottomDecoration spaceitemDecoration = new InteractiveWindowBottomDecoration(space,spacelr);
        listViewFirst.addItemDecoration(spaceitemDecoration);
        listViewSecond.addItemDecoration(spaceitemDecoration);
        
        // 创建一个PopuWidow对象 
        window = new PopupWindow(root,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);        
        // A non-null transparent background lets the window keep a see-through backdrop while
        // still handling outside touches.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(0);// 禁用系统自带动画
        //设置popupWindow外屏幕是否可以点击  
        window.setOutsideTouchable(true);  
        // Tapping the full-screen overlay closes the window, in the same way the cancel row does.
        transparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		});

	}
	

}
