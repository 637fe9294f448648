/*
 * Serves two requests on an uploaded external jar. queryFullClassPath returns the jar's stored
 * class names that are not in the trash as one string for the page. update asks ExternalBomHelper
 * to save the jar's full class paths for a given object id. Each call replaces the helper field
 * with a new ExternalBomHelper.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.List;

/**
 * 外部jar包存储代码片段 查询 service 层。
 */
public class ServiceEQRDE8  extends ServiceEPBase{

    /**
     * 获得Logger实例 .
     */
    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE8.class);

    private ExternalBomHelper helper = null;

    /***
     * 初始化页面方法
     * @param inInfo
     * @return
     */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");
        logger.debug("initLoad(EiInfo) - end");
        return inInfo;
    }

    /**
     * 查询上传校验没通过过滤以后的补全classPath
     * @param inInfo jsfile 或  jarFile
     * @return
     */
    public EiInfo queryFullClassPath(EiInfo inInfo) {
        logger.debug("queryFullClassPath(EiInfo) - start");
        String jarId = (String) inInfo.get("jarId");
        helper = new ExternalBomHelper();
        List<String> fullClassNameList = helper.getDBFullClassNameNotTrashList(jarId);
        // Builds entries of the form className#jarId joined by commas. For example, classes a.B
        // and c.D in jar J1 give "a.B#J1,c.D#J1", and a null or empty list yields an empty string.
        StringBuilder fullClassNamePath = new StringBuilder();
        if(fullClassNameList != null && fullClassNameList.size() > 0){
            for(int i=0;i<fullClassNameList.size();i++){
                String fullClassName = fullClassNameList.get(i);
                fullClassNamePath.append(fullClassName).append("#").append(jarId);
                if(i< fullClassNameList.size() - 1){
                    fullClassNamePath.append(",");
                }
            }
        }
        inInfo.set("fullClassNamePath", fullClassNamePath.toString());
        logger.debug("queryFullClassPath(EiInfo) - end");
        return inInfo;
    }

    /**
     * 更新上传外部jar包的配置信息
     * @param inInfo jsfile 或  jarFile
     * @return
     */
    public EiInfo update(EiInfo inInfo) {
        logger.debug("update(EiInfo) - start");
        try {
            String objectId = (String) inInfo.get("objectId");
            System.out.println(objectId);
            helper = new ExternalBomHelper();
            helper.saveJarFullClassPath(objectId);
            // Success only adds a message and leaves the status untouched; a GenericEqException
            // sets status -1 instead.
            inInfo.addMsg("配置成功!");
            logger.debug("update(EiInfo) - end");
            return inInfo;
        } catch (GenericEqException e) {
            e.printStackTrace();
            logger.error(e);
            inInfo.setStatus(-1);
            inInfo.addMsg("配置失败!" + e.getMessage());
            return inInfo;
        }
    }

}
