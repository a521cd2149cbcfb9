/*
 * Pairs a web top-up mode with the callback for that top-up request. Both are stored at
 * construction and returned through getters, and neither is checked for null.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

public class PSSRequestWebTopUpObject {
	
	//########## Variables ##########
	private PPSConstants.WebTopUpMode _webTopUpMode;
	private PlayparkSDKInternal.RequestWebTopUpCallback _requestWebTopUpCallback;
	
	//########## Constructors ##########
	public PSSRequestWebTopUpObject(PPSConstants.WebTopUpMode mode, 
			PlayparkSDKInternal.RequestWebTopUpCallback callback) {
		
		this._webTopUpMode 				= mode;
		this._requestWebTopUpCallback 	= callback;
		
	}
	
	//########## High level methods ##########
	public PPSConstants.WebTopUpMode getWebTopUpMode() {
		return _webTopUpMode;
	}
	
	public PlayparkSDKInternal.RequestWebTopUpCallback getRequestWebTopUpCallback() {
		return _requestWebTopUpCallback;
	}
}
