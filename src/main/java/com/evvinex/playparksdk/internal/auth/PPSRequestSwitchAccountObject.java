/*
 * Bundles a domain type with the callback for an account-switch request as one mutable pair. Its
 * only constructor takes both values, and either one can be replaced later through the setters.
 * Nothing here checks either value for null, so callers reading them must handle that case.
 */
package com.evvinex.playparksdk.internal.auth;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

public class PPSRequestSwitchAccountObject
{
	private PPSConstants.DomainType _domainType;
	private PlayparkSDKInternal.RequestSwitchAccountCallback _switchAccountCallback;
	
	public PPSRequestSwitchAccountObject(PPSConstants.DomainType domainType, PlayparkSDKInternal.RequestSwitchAccountCallback requestSwitchAccountCallback)
	{
		_domainType=domainType;
		_switchAccountCallback = requestSwitchAccountCallback;
	}

	public PPSConstants.DomainType getDomainType()
	{
		return _domainType;
	}

	public void setDomainType(PPSConstants.DomainType domainType)
	{
		_domainType = domainType;
	}

	public void setRequestSwitchAccountCallback(PlayparkSDKInternal.RequestSwitchAccountCallback requestSwitchAccountCallback)
	{
		_switchAccountCallback = requestSwitchAccountCallback;
	}
	
	public PlayparkSDKInternal.RequestSwitchAccountCallback getRequestSwitchAccountCallback()
	{
		return _switchAccountCallback;
	}
}
