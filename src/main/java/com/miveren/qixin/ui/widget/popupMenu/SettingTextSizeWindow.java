/*
 * Builds a bottom popup menu with three text-size option rows, a cancel row and a transparent
 * overlay, all inflated from one layout when the object is constructed. Clicks on the option rows
 * are forwarded to caller-supplied listeners, while the overlay and cancel row only close the
 * popup. getPopWindow toggles the popup and the overlay together, so callers reopen and close the
 * menu through that single method.
 */
package com.miveren.qixin.ui.widget.popupMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;

public class SettingTextSizeWindow {
	/**
	 * Created once in init and read by the toggle method and by both dismiss handlers.
	 */
	public PopupWindow window;
	public View root;
	
	/**
	 * Hidden at creation; getPopWindow shows it while the popup is open and hides it when closing,
	 * and a click on it closes the popup.
	 */
	private View transparentView;
	private LinearLayout normalTextSizeLinearLayout;
	private LinearLayout largeTextSizeLinearLayout;
	private LinearLayout largerTextSizeLinearLayout;
	private LinearLayout cancelLinearLayout;

	/**
	 * These listeners may stay null, in which case the matching row click does nothing; handlers
	 * read them at click time, so they can be set after construction.
	 */
	private OnClickListener normalOnClickListener;
	private OnClickListener largeOnClickListener;
	private OnClickListener largerOnClickListener;
	private Context mThis;
	private WebView mWebView;
	private View view;
	/**
	 * Receives the option row's LinearLayout that was clicked.
	 */
	public interface OnClickListener{
		public void onClickListener(View view);
	}
	
	public SettingTextSizeWindow(Context context, WebView webView){
		mThis = context;
		mWebView = webView;
		// Runs in the constructor, so the popup and all row views exist as soon as the object is
		// built.
		init();
	}
	
	/**
	 * The context must be an Activity because of the cast. When the popup is open it is dismissed
	 * and the overlay hidden; otherwise it is shown at the bottom with zero offsets and the
	 * overlay revealed.
	 */
	@SuppressLint("NewApi")
	public void getPopWindow(View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mThis).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		if (window.isShowing()) {
			window.dismiss();
			window.update(view, screenWidth, 0, -1, -1);
			transparentView.setVisibility(View.GONE);
		} else {
			window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			transparentView.setVisibility(View.VISIBLE);
		}
	}

	public PopupWindow getWindow() {
		return window;
	}
	
	public void init(){
		root = View.inflate(mThis, AppResources.LayoutRes2.setting_text_size_layout, null);
		
		normalTextSizeLinearLayout = root.findViewById(AppResources.IdRes2.normal_text_size_layout);
		largeTextSizeLinearLayout = root.findViewById(AppResources.IdRes2.large_text_size_layout);
		largerTextSizeLinearLayout = root.findViewById(AppResources.IdRes2.larger_text_size_layout);
		transparentView = root.findViewById(AppResources.IdRes2.menu_transparent_view);
		cancelLinearLayout = root.findViewById(AppResources.IdRes2.text_size_cancel_layout);
		
		transparentView.setVisibility(View.GONE);
		// The popup is full width, wraps its content height and is focusable.
		window  = new PopupWindow(root, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background with no animation style, combined with outside-touchable,
		// lets taps outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(0);
		window.setOutsideTouchable(true);

		transparentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PopupWindow window = SettingTextSizeWindow.this.window;
				if (window != null) {
					if (window.isShowing()) {
						window.dismiss();
					}
				}
			}
		});
		// Each option row passes its own layout to its listener, so one callback can tell the rows
		// apart by the view it receives.
		normalTextSizeLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clickedView) {
				if(normalOnClickListener!=null){
					normalOnClickListener.onClickListener(normalTextSizeLinearLayout);
				}
			}
		});
		
		largeTextSizeLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clickedView) {
				if(largeOnClickListener!=null){
					largeOnClickListener.onClickListener(largeTextSizeLinearLayout);
				}
			}
		});		
		
		largerTextSizeLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clickedView) {
				if(largerOnClickListener!=null){
					largerOnClickListener.onClickListener(largerTextSizeLinearLayout);
				}
			}
		});
		
		// Same closing logic as the overlay: it only dismisses when the popup exists and is
		// showing.
		cancelLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clickedView) {
				PopupWindow window = SettingTextSizeWindow.this.window;
				if (window != null) {
					if (window.isShowing()) {
						window.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Each setter replaces the previous listener; passing null stops that row from forwarding
	 * clicks.
	 */
	public void setNormalOnClickListener(OnClickListener normalOnClickListener) {
		this.normalOnClickListener = normalOnClickListener;
	}

	public void setLargeOnClickListener(OnClickListener largeOnClickListener) {
		this.largeOnClickListener = largeOnClickListener;
	}

	public void setLargerOnClickListener(OnClickListener largerOnClickListener) {
		this.largerOnClickListener = largerOnClickListener;
	}
	
	
}
