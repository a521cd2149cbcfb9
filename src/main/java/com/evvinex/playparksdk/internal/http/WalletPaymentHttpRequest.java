/*
 * Asks the payment server, with command CMD-2001, for a token and a payment gateway URL for a
 * wallet purchase, and passes the parsed result to a callback. Besides the merchant and device
 * fields, the request carries the item's name, amount and currency, all as strings sent unchanged.
 * The sandbox flag picks both the endpoint and the secure setting of the request. The request is
 * kept in the inherited field so abort can cancel it. The response handler reads four fields and
 * URL-decodes the gateway URL; any missing field or parse error is reported through onFailure.
 */
package com.evvinex.playparksdk.internal.http;

import android.util.Log;

import com.google.gson.JsonObject;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.evvinex.playparksdk.internal.utils.http.HttpRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WalletPaymentHttpRequest extends BaseHttpRequest
{
	public static final int SUCCESS = 0;
	
	public static abstract class GetWalletPaymentDataCallback extends PPSCallback
	{
		/**
		 * status carries the raw error_code, so onSuccess can be called for a server-side error;
		 * compare it with SUCCESS.
		 */
		public abstract void onSuccess(int status, String msg, String token, String pgwUrl);
	}
	
	public void getWalletPaymentData(String merchantCode, String merchantKey, String merchantTransactionId, String userID, String itemName, String itemAmount, String itemCurrency, final GetWalletPaymentDataCallback callback)
	{
		String apiUrl;
		if (PlayparkSDKInternal.INSTANCE.isSandbox())
		{
			apiUrl = PPSConstants.TEST_PAYMENT_URL;
		}
		else
		{
			apiUrl = "https://sdk.vendor.example/Refill/Agent/api/";
		}
		
		String deviceOSVersion = PlayparkSDKInternal.INSTANCE.getDeviceOSVersion();
		String deviceName = PlayparkSDKInternal.INSTANCE.getDeviceName();
		String deviceID = PlayparkSDKInternal.INSTANCE.getDeviceId();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("command", "CMD-2001"));
		nameValuePairs.add(new BasicNameValuePair("merchant_code", merchantCode));
		nameValuePairs.add(new BasicNameValuePair("merchant_key", merchantKey));
		nameValuePairs.add(new BasicNameValuePair("merchant_transaction_id", merchantTransactionId));
		nameValuePairs.add(new BasicNameValuePair("merchant_customer_id", userID));
		nameValuePairs.add(new BasicNameValuePair("merchant_item_name", itemName));
		// The amount is passed as the caller's string with no formatting or validation here, so,
		// for example, "10.50" reaches the server exactly as written.
		nameValuePairs.add(new BasicNameValuePair("merchant_item_amount", itemAmount));
		nameValuePairs.add(new BasicNameValuePair("merchant_item_currency", itemCurrency));
		nameValuePairs.add(new BasicNameValuePair("device_platform", "Android"));
		nameValuePairs.add(new BasicNameValuePair("device_platform_version", deviceOSVersion));
		nameValuePairs.add(new BasicNameValuePair("device_name", deviceName));
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceID));
		
		// Live requests set the secure flag and sandbox ones do not.
		boolean isHttpSecure = !PlayparkSDKInternal.INSTANCE.isSandbox();
		// Replaces any earlier request in the field, so abort then cancels only this one.
		_httpRequest = new HttpRequest(isHttpSecure);
		_httpRequest.setTimeout(PPSConstants.REQUEST_TIME_OUT);
		_httpRequest.sendRequest(apiUrl, nameValuePairs, new HttpRequest.HttpRequestCallback () {

			@Override
			public void onSuccess(JsonObject jsonObject)
			{
				int error_code;
				String error_description;
				String token;
				String pgw_url;
				
				// When the parsed object is null, no callback method is called at all.
				if (jsonObject != null)
				{
					try
					{
						// A missing key makes get return null and the following accessor throw,
						// which is handled by the catch below.
						error_code = jsonObject.get("error_code").getAsInt();
						error_description = jsonObject.get("error_description").getAsString();
						
						token = jsonObject.get("token").getAsString();
						
						pgw_url = jsonObject.get("pgw_url").getAsString();
						// Decodes percent-escapes in the gateway URL before it is handed to the
						// caller.
						pgw_url = URLDecoder.decode(pgw_url, "UTF-8");
						
						if (callback != null)
						{
							callback.onSuccess(error_code, error_description, token, pgw_url);
						}
					}
					catch (Exception e)
					{
						Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
						
						if (callback != null)
						{
							// Converts the exception into the SDK's failure message using the
							// exception error code.
							String result = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
							callback.onFailure(result);
						}
					}
				}
			}

			@Override
			public void onFailure(String result)
			{
				if (callback != null)
				{
					// Failures from the transport layer pass through unchanged.
					callback.onFailure(result);
				}
			}

			
		});
	}
}
