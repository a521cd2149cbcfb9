/*
 * Requests a web top-up session from the server and reports a token, a decoded top-up URL and the
 * display mode the server chose. The context passed to the constructor is used only to read the
 * stored app key on each call. Unlike the payment requests, every field is form-encoded into the
 * URL's query string and the request body list is left empty. The requested mode goes out as YES
 * or NO and the server's answer is mapped back the same way. A missing field or parse error is
 * reported through onFailure.
 */
package com.evvinex.playparksdk.internal.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;
import com.evvinex.playparksdk.internal.utils.http.HttpRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class WebTopUpHttpRequest extends BaseHttpRequest
{
	public static final int SUCCESS = 0;
	
	public static abstract class GetWebTopUpDataCallback extends PPSCallback
	{
		/**
		 * webtopUpMode is the mode returned by the server, which may differ from the one
		 * requested.
		 */
		public abstract void onSuccess(int status, String msg, String token, String webTopUpUrl, PPSConstants.WebTopUpMode webtopUpMode);
	}
	
	/**
	 * Used only to build a SharedPreferencesManager for reading the app key.
	 */
	private Context _context;
	
	public WebTopUpHttpRequest(Context context)
	{
		_context = context;
	}
	
	public void getWebTopUpData(String partnerCode, PPSConstants.WebTopUpMode webtopUpMode, final GetWebTopUpDataCallback callback)
	{
		String apiUrl;
		if (PlayparkSDKInternal.INSTANCE.isSandbox())
		{
			// The sandbox endpoint is plain http, in line with the secure flag being off in
			// sandbox below.
			apiUrl = "http://testsdk.vendor.example/play/mobile/";
		}
		else
		{
			apiUrl = "https://sdk.vendor.example/play/mobile/";
		}
		
		String webtopUpModeName;
		// Any mode other than WEB_BROWSER, including null, is sent as NO.
		if (webtopUpMode == PPSConstants.WebTopUpMode.WEB_BROWSER)
		{
			webtopUpModeName = "YES";
		}
		else // WEB_VIEW
		{
			webtopUpModeName = "NO";
		}
		
		String deviceOSVersion = PlayparkSDKInternal.INSTANCE.getDeviceOSVersion();
		String deviceName = PlayparkSDKInternal.INSTANCE.getDeviceName();
		String deviceID = PlayparkSDKInternal.INSTANCE.getDeviceId();
		SharedPreferencesManager preferencesManager = new SharedPreferencesManager(_context);
		// The app key is read from preferences on each call, so a key saved after construction is
		// still picked up.
		String appKey = preferencesManager.getAppKey();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("command", "REQUESTWEBTOPUP"));
		nameValuePairs.add(new BasicNameValuePair("action_type", "Mobile"));
		nameValuePairs.add(new BasicNameValuePair("partner_code", partnerCode));
		nameValuePairs.add(new BasicNameValuePair("web_topup_mode", webtopUpModeName));
		nameValuePairs.add(new BasicNameValuePair("device_platform", "Android"));
		nameValuePairs.add(new BasicNameValuePair("device_platform_version", deviceOSVersion));
		nameValuePairs.add(new BasicNameValuePair("device_name", deviceName));
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceID));
		nameValuePairs.add(new BasicNameValuePair("app_key", appKey));
		
		// Form encoding turns spaces into plus signs; for example, partner_code "AB C" becomes
		// partner_code=AB+C in a query that starts command=REQUESTWEBTOPUP&action_type=Mobile.
		String query = URLEncodedUtils.format(nameValuePairs, "UTF-8");
		apiUrl = apiUrl + "?" + query;
		
		boolean isHttpSecure = !PlayparkSDKInternal.INSTANCE.isSandbox();
		// Overwrites any earlier request in the inherited field, so abort cancels only this newest
		// one.
		_httpRequest = new HttpRequest(isHttpSecure);
		_httpRequest.setTimeout(PPSConstants.REQUEST_TIME_OUT);
		// The body list is empty because every field already travels in the URL built above.
		_httpRequest.sendRequest(apiUrl, new ArrayList<NameValuePair>(), new HttpRequest.HttpRequestCallback() {

			@Override
			public void onSuccess(JsonObject jsonObject)
			{
				int error_code;
				String error_description;
				String token;
				String web_topup_url;
				String web_topup_mode;
				
				// A null object leads to no callback at all, neither success nor failure.
				if (jsonObject != null)
				{
					try
					{
						// Any absent key makes get return null and the accessor throw, which is
						// caught below.
						error_code = jsonObject.get("error_code").getAsInt();
						error_description = jsonObject.get("error_description").getAsString();
						token = jsonObject.get("token").getAsString();
						
						web_topup_url = jsonObject.get("url").getAsString();
						// The top-up URL comes percent-encoded and is decoded before being passed
						// on.
						web_topup_url = URLDecoder.decode(web_topup_url, "UTF-8");
						
						web_topup_mode = jsonObject.get("web_topup_mode").getAsString();
						
						PPSConstants.WebTopUpMode webtopUpMode;
						// Only the exact string YES maps to WEB_BROWSER; anything else, including
						// lowercase yes, maps to WEB_VIEW, mirroring the request side.
						if (web_topup_mode.equals("YES"))
						{
							webtopUpMode = PPSConstants.WebTopUpMode.WEB_BROWSER;
						}
						else
						{
							webtopUpMode = PPSConstants.WebTopUpMode.WEB_VIEW;
						}
						
						if (callback != null)
						{
							// status is the raw error_code, so callers must compare it with
							// SUCCESS before using the token or URL.
							callback.onSuccess(error_code, error_description, token, web_topup_url, webtopUpMode);
						}
					}
					catch (Exception e)
					{
						Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
						
						if (callback != null)
						{
							// Wraps the exception message in the SDK's failure format under the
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
					// Transport failures are forwarded to the caller as received.
					callback.onFailure(result);
				}
			}
			
		});
	}
}
