/*
 * Serves custom-attribute history. initLoad returns its input unchanged. query runs the
 * "teqRdDCustomAttributeHistory.query" statement through the inherited ServiceEPBase query, with a
 * new TRdDCustomAttribute passed as the bean argument, and returns what that call produces.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDCustomAttribute;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/**
 * <p>Description: 自定义属性历史信息</p>
 */
public class ServiceEQRDB301 extends ServiceEPBase implements ISecurityConstants{

    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB301.class);
    /**
     * serviceid:eqrdb301
     * 初始化
     * @param inInfo
     * @return
     */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");
        logger.debug("initLoad(EiInfo) - end");
        // Nothing is loaded or changed, so the caller gets back the same EiInfo it passed in.
        return inInfo;
    }
    
    
    /**
     * serviceid:eqrdb301
     * 自定义属性历史查询
     * @param inInfo
     * @return
     */
    public EiInfo query(EiInfo inInfo) {
        logger.debug("query(EiInfo) - start");
        TRdDCustomAttribute tRdDCustomAttribute = new TRdDCustomAttribute();
        EiInfo outInfo = super.query(inInfo, "teqRdDCustomAttributeHistory.query", tRdDCustomAttribute);
        logger.debug("query(EiInfo) - end");
        return outInfo;
    }    

}
