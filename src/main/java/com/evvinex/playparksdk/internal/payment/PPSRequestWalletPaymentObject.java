/*
 * Bundles one wallet payment request: transaction and customer ids, the item's name, amount and
 * currency, and the callback to notify. Values are stored as passed and only read back through
 * getters, with no parsing or checks. Amount and currency stay strings, so any numeric handling is
 * left to whoever reads them.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

public class PPSRequestWalletPaymentObject {
	private String _transactionId;
	private String _customerId;
	private String _itemName;
    /**
     * Kept as text exactly as received; no number format is enforced here.
     */
    private String _itemAmount;
    private String _itemCurrency;
    private PlayparkSDKInternal.RequestWalletPaymentCallback _requestWalletPaymentCallback;

	public PPSRequestWalletPaymentObject(String transactionId, String customerId, String itemName,
                                         String itemAmount, String itemCurrency,
                                         PlayparkSDKInternal.RequestWalletPaymentCallback callback) {
		
		this._transactionId = transactionId;
		this._customerId = customerId;
		this._itemName = itemName;
        this._itemAmount = itemAmount;
        this._itemCurrency = itemCurrency;
        this._requestWalletPaymentCallback = callback;
	}
	
	public String getTransactionId() {
		return _transactionId;
	}
	
	public String getCustomerId() {
		return _customerId;
	}
	
	public String getItemName() {
		return _itemName;
	}

    public String getItemAmount() {
		return _itemAmount;
	}
	
	public String getItemCurrency() {
		return _itemCurrency;
	}
	
	public PlayparkSDKInternal.RequestWalletPaymentCallback getRequestWalletPaymentCallback() {
		return _requestWalletPaymentCallback;
	}
}
