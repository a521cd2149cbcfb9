/*
 * A WebView that hides on-screen zoom buttons, pauses itself when its window is hidden, and tears
 * itself down when detached after being hidden. Each constructor calls disableControls once the
 * base view exists. onWindowVisibilityChanged keeps the _isGone flag, which onDetachedFromWindow
 * reads to decide whether to destroy the view. onTouchEvent hides any zoom controller found on
 * older API levels.
 */
package com.evvinex.playparksdk.internal.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class CustomWebView extends WebView
{
	public static final String LOG_TAG = "CustomWebView";
	
	/**
	 * Set when the window becomes GONE and cleared when it becomes VISIBLE; INVISIBLE leaves it as
	 * it was.
	 */
	private boolean _isGone = false;
	/**
	 * Only looked up below Honeycomb, so on newer levels it stays null and onTouchEvent skips it.
	 */
	private ZoomButtonsController _zoomController = null;
	
	public CustomWebView(Context context)
	{
		super(context);
		disableControls();
	}
	
	public CustomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		disableControls();
	}
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		disableControls();
	}
	
	@Override
	public void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.GONE)
		{
			try
			{
				// Called by reflection, so failing to find or invoke onPause is swallowed and the
				// timers below are still paused.
				Method method = WebView.class.getMethod("onPause");
				method.invoke(this);
			}
			catch (Exception ex)
			{
				
			}
			// pauseTimers applies to every WebView in the process, not just this one, and
			// resumeTimers below undoes it the same way.
			pauseTimers();
			_isGone = true;
		}
		else if (visibility == View.VISIBLE)
		{
			// Resume the WebView.
			try
            {
                Method method = WebView.class.getMethod("onResume");
                method.invoke(this);
            }
            catch (Exception ex)
            {
                
            }
			resumeTimers();
			_isGone = false;
		}
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Only a view whose window was last GONE is destroyed; the clients are cleared first so no
		// callbacks reach them during or after destroy.
		if (_isGone)
		{
			// Destroy the WebView.
			try
			{
				setWebViewClient(null);
				setWebChromeClient(null);
				removeAllViews();
				destroy();
			}
			catch (Exception ex)
			{
				
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void disableControls()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Enabling built-in zoom while hiding its display keeps pinch zoom working without
			// drawing the buttons.
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
		}
		else
		{
			findZoomController();
		}
	}
	
	private void findZoomController()
	{
		try
		{
			Class<?> webViewClass = Class.forName("android.webkit.WebView");
			// Reflection keeps this working on levels where the method exists; any failure leaves
			// _zoomController null.
			Method method = webViewClass.getMethod("getZoomButtonsController");
			_zoomController = (ZoomButtonsController) method.invoke(this);
		}
		catch (Exception ex)
		{
			
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		super.onTouchEvent(ev);
		if (_zoomController != null)
		{
			_zoomController.setVisible(false);
		}
		// The event is always reported as consumed, whatever the base view returned.
		return true;
	}
}
