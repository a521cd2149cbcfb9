/*
 * Bundles a domain type with the callback for a login request so both travel as one object. The
 * one-argument constructor leaves the domain type null until setDomainType is called. The
 * two-argument constructor chains to it and then sets the domain, and either value can be replaced
 * later through the setters.
 */
package com.evvinex.playparksdk.internal.auth;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

public class PPSRequestLoginObject
{
	private PPSConstants.DomainType _domainType;
	private PlayparkSDKInternal.RequestLoginCallback _requestLoginCallback;
	
	public PPSRequestLoginObject(PlayparkSDKInternal.RequestLoginCallback requestLoginCallback)
	{
		_requestLoginCallback = requestLoginCallback;
	}
	
	public PPSRequestLoginObject(PPSConstants.DomainType domainType, PlayparkSDKInternal.RequestLoginCallback requestLoginCallback)
	{
		this(requestLoginCallback);
		_domainType = domainType;
	}

	public PPSConstants.DomainType getDomainType()
	{
		return _domainType;
	}

	public void setDomainType(PPSConstants.DomainType domainType)
	{
		_domainType = domainType;
	}

	public PlayparkSDKInternal.RequestLoginCallback getRequestLoginCallback()
	{
		return _requestLoginCallback;
	}

	public void setRequestLoginCallback(PlayparkSDKInternal.RequestLoginCallback requestLoginCallback)
	{
		_requestLoginCallback = requestLoginCallback;
	}
	
	
}
