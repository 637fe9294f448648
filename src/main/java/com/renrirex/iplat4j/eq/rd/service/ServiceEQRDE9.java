/*
 * Supplies the page with the ids of jars uploaded for the rule application held in the user
 * session. initLoad returns the EiInfo built by UserSessionHelper.getAppIdFromSession rather than
 * the input.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/**
 * 获取服务器上已上传jar包对应的 jarID .
 */
public class ServiceEQRDE9 extends ServiceEPBase {

    /**
     * 获得Logger实例 .
     */
    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE9.class);

    /**
     * Created once per service instance and reused by every getJarId call.
     */
    private ExternalBomHelper ebHelper = new ExternalBomHelper();

    /***
     * 初始化页面方法
     * @param inInfo
     * @return
     */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");

        EiInfo eiInfo = UserSessionHelper.getAppIdFromSession(inInfo);

        logger.debug("initLoad(EiInfo) - end");
        return eiInfo;
    }

    /**
     *查找当前规则应用下已上传jar包的jarId
     *
     */
    public EiInfo getJarId(EiInfo inInfo) {
        // The application id is read from the session, so the request carries no id; the helper's
        // result is stored under "jarIds".
        String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
        inInfo.set("jarIds",ebHelper.getJarIdString(ruleAppId));
        return inInfo;
    }

}
