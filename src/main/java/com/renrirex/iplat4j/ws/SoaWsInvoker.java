package com.renrirex.iplat4j.ws;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.ei.json.EiInfo2Json;
import com.renrirex.iplat4j.core.ei.json.Json2EiInfo;
import com.renrirex.iplat4j.core.soa.SoaManager;

public class SoaWsInvoker {
	/**
	 * 登录，当前总是返回 "ok"
	 * @param userId
	 * @param pwd
	 * @return token
	 */
	public String login(String userId, String pwd) {
		String authentication = "ok";
		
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
			return "{attr:{msg:not login!}}";
		}
		
		EiInfo reqEi = Json2EiInfo.parse(eiInfoJson);
		EiInfo rspEi = SoaManager.invoke(reqEi);
		String rspString = "{attr:{msg:ok}}";
		if (rspEi!=null) {
			rspString = EiInfo2Json.toJsonString(rspEi);
		}
		
		return rspString;
		
	}

	private boolean checkToken(String token) {
		boolean rs = true;
		
		return rs;
	}
}
