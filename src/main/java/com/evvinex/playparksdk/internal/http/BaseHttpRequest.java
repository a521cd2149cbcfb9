/*
 * Keeps a subclass's latest request so abort can cancel it; before any request, abort does
 * nothing.
 */
package com.evvinex.playparksdk.internal.http;

import com.evvinex.playparksdk.internal.utils.http.HttpRequest;

public class BaseHttpRequest
{
	protected HttpRequest _httpRequest;
	
	public void abort()
	{
		if (_httpRequest != null)
		{
			_httpRequest.abort();
		}
	}
}
