/*
 * Two calls make up the web-service path: login checks a user's password through the platform user
 * manager and returns a random UUID token, which goes into a static set shared by all instances.
 * invoke runs only if its token is in that set. It parses the JSON request into an EiInfo, passes
 * it to SoaManager.invoke and turns the reply back into JSON. login must come first, and the set
 * only grows, since no method here removes a token.
 */
package com.renrirex.iplat4j.ws;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.ei.json.EiInfo2Json;
import com.renrirex.iplat4j.core.ei.json.Json2EiInfo;
import com.renrirex.iplat4j.core.soa.SoaManager;
import com.renrirex.platform.core.security.base.SecurityFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SoaWsInvoker {
	/**
	 * Wrapped as a synchronized set so that concurrent login and invoke calls can add and look up
	 * tokens without extra locking.
	 */
	private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 登录，用户名和密码正确时返回新的 token，否则返回 null
	 * @param userId
	 * @param pwd
	 * @return token
	 */
	public String login(String userId, String pwd) {
		// A wrong password gives null rather than an exception, so callers must test the result
		// before passing it to invoke.
		if (!SecurityFactory.getInstance().getUserManager().isPasswordCorrect(userId, pwd)) {
			return null;
		}
		String authentication = UUID.randomUUID().toString();
		tokens.add(authentication);
		
		//返回token
		return authentication;
	}

	/**
	 * SoaRequestEiInfo
	 * @param eiInfoJson 请求的数据
	 * @param token 
	 * @return eiInfoJson 返回数据
	 */
	public String invoke(String eiInfoJson,String token) {
		if (!checkToken(token)) {
			// A rejection returns this fixed body instead of throwing, so the client has to read
			// attr.msg to tell it from a service result.
			return "{attr:{msg:not login!}}";
		}
		
		EiInfo reqEi = Json2EiInfo.parse(eiInfoJson);
		EiInfo rspEi = SoaManager.invoke(reqEi);
		// Default body used when the service returns null, so the caller still gets a reply.
		String rspString = "{attr:{msg:ok}}";
		if (rspEi!=null) {
			rspString = EiInfo2Json.toJsonString(rspEi);
		}
		
		return rspString;
		
	}

	private boolean checkToken(String token) {
		// A null or unknown token is simply not found, because login stores only UUID strings.
		boolean rs = tokens.contains(token);
		
		return rs;
	}
}
