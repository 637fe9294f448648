/*
 * Registers an external helper jar, already placed in the server's configured upload directory,
 * under a given jar id. uploadExternalHelperJar checks, in order, that the directory is
 * configured, that the file name stays inside it and can be opened, and that the current user may
 * update the jar object's contents. Only after all of these does ExternalBomHelper.upload run. A
 * successful upload then marks the rule base vocabulary of the session's rule application dirty
 * and writes an upload log entry. Each failure returns the input EiInfo with status -1 and a
 * message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BusinessLogHelper;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.security.PropertyCategary;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 总的负责外部jar包上传的service操作.
 */
public class ServiceEQRDE7 extends ServiceEPBase {

    /**
     * 获得Logger实例 .
     */
    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE7.class);

    private BusinessLogHelper logHelper;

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
     * 通过上传的jar包全名称及jarId创建jar对象并获得该jar下的所有方法信息
     *
     * @param inInfo jsfile 或  jarFile
     * @return
     */
    public EiInfo uploadExternalHelperJar(EiInfo inInfo) {
       logger.debug("uploadExternalHelperJar(EiInfo) - start");
        // The rule application id comes from the user session, not the request, and is used only
        // after a successful upload to flag its vocabulary.
        String appId = (String)UserSession.getInSessionProperty("ruleAppId");
        String jarId = (String) inInfo.get("jarId");
        String fileName = (String) inInfo.get("fileName");
        String fileDirectory = Resources.getValue("message", "updownload.uploadfilekeepeddir");
        if(fileDirectory == null){
            inInfo.setMsg("获取服务器上传文件路径失败！\n请在[国际化资源管理-->资源信息页面]配置路径！");
            inInfo.setStatus(-1);
            return inInfo;
        }
        String jarUrl = fileDirectory + "/" + fileName;
        File file = new File(jarUrl);
        InputStream is;
        try {
            // Runs before the file is opened, so a name such as "../x.jar" that resolves outside
            // the upload directory is refused. IOExceptions from resolving canonical paths also
            // land in the catch below.
            if (!isInsideDirectory(new File(fileDirectory + "/"), file)) {
                inInfo.setMsg("获取服务器上传文件路径失败！\n请在[国际化资源管理-->资源信息页面]配置正确的路径！");
                inInfo.setStatus(-1);
                return inInfo;
            }
            is = new FileInputStream(file);
            is.close();
        } catch (Exception e) {
            inInfo.setMsg("获取服务器上传文件路径失败！\n请在[国际化资源管理-->资源信息页面]配置正确的路径！");
            inInfo.setStatus(-1);
            return inInfo;
        }

        /*************更新jar包权限验证************************/
        com.renrirex.eqrd.security.SecurityManager sm = com.renrirex.eqrd.security.SecurityManager.getInstance();
        ManagedObject mobj=ObjectManager.getInstance().getObject(ObjectType.OT_ExternalJar,jarId);
        boolean flag = sm.verifyUpdate(mobj,PropertyCategary.CONTENTS);
        if(flag==false){
            inInfo.setStatus(-1);
            inInfo.setMsg("上传jar文件失败，没有更新内容权限！");
            return inInfo;
        }

        helper = new ExternalBomHelper();
        try {
            helper.upload(jarId, jarUrl, fileName);
        } catch (GenericEqException e) {
            inInfo.setStatus(-1);
            inInfo.setMsg("上传jar文件失败!" + e.getMessage());
            return inInfo;
        }

        // Flags the application's rule base vocabulary as dirty only once the upload has
        // succeeded; every earlier failure returns before reaching this point.
        VocabularyManager vm = VocabularyManager.getInstance();
        vm.setDirtyFlagForVocOfRuleBase(appId);

        logHelper = new BusinessLogHelper();
        logHelper.getUploadLogger(logger,"externalJar",jarId);
       logger.debug("uploadExternalHelperJar(EiInfo) - end");
        return inInfo;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and links. The separator is appended
     * so that a sibling such as /data/up2/a.jar is not accepted for the base /data/up. The base
     * directory itself also fails, since /data/up does not start with /data/up/.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }


}
