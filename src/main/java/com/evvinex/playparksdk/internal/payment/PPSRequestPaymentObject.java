/*
 * Holds the transaction id, customer id and callback of one payment request. They are set once in
 * the constructor and read back through getters, so the three travel together. Nothing here checks
 * the values, so nulls pass through as given.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

public class PPSRequestPaymentObject {
	
	//########## Variables ##########
	private String _transactionId;
	private String _customerId;
	private PlayparkSDKInternal.RequestPaymentCallback _requestPaymentCallback;
	
	//########## Constructors ##########
	public PPSRequestPaymentObject(String transactionId, String customerId,
			PlayparkSDKInternal.RequestPaymentCallback callback) {
		
		this._transactionId 			= transactionId;
		this._customerId 				= customerId;
        this._requestPaymentCallback 	= callback;
		
	}
	
	//########## High level methods ##########
	public String getTransactionId() {
		return _transactionId;
	}
	
	public String getCustomerId() {
		return _customerId;
	}
	
	public PlayparkSDKInternal.RequestPaymentCallback getRequestPaymentCallback() {
		return _requestPaymentCallback;
	}
}
