/*
 * Handles page requests that move or copy business models (BOMs) into a target package. Both move
 * and copy first validate the destination package id with processInputError. That method returns a
 * ready error EiInfo or null. The actual work then goes to a fresh BomHelper, and its boolean
 * result becomes a page message through setMoveTipInfo or setCopyTipInfo. The helper is also read
 * back for its failure tip or for the label and name it actually assigned. Any exception in either
 * operation is caught and returned as status -1 with the exception message appended.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/**
 * 业务模型移动、复制 service层实现类.
 */
public class ServiceEQRDE6 extends ServiceEPBase implements ISecurityConstants {
    /**
     * 获得Logger实例 .
     */
    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE6.class);

    /**
     * 系统自动调用的页面初始化方法.
     * 
     * @param inInfo
     *            页面传入的参数对象
     * @return
     */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");

        logger.debug("initLoad(EiInfo) - end");
        return inInfo;
    }

    /**
     * 移动.
     * 
     * @param inInfo
     *            页面传入的参数对象
     * @return
     */
    public EiInfo move(EiInfo inInfo) {
        logger.debug("move(EiInfo) - start");
        try {
            String destBomPkgId = inInfo.getString("destBomPkgId");
            // A non-null result means the destination is blank or is the package-tree root;
            // returning it here stops the request before any helper call is made.
            EiInfo errorInfo = processInputError(destBomPkgId);
            if (errorInfo != null){
                return errorInfo;
            }
            String srcBomIds = inInfo.getString("srcBomIds");
            String srcBomPkgId = inInfo.getString("srcBomPkgId");
            BomHelper bomHelper = new BomHelper();

            boolean operateSuccflag = bomHelper.moveBomToBomPkg(srcBomIds, destBomPkgId, srcBomPkgId);
            // srcBomIds is a comma-separated id list, and this count only feeds the success
            // message. For example "b1,b2,b3" gives 3, while split drops trailing empty entries,
            // so "b1,b2," gives 2.
            int moveBomCount = srcBomIds.split(",").length;
            EiInfo outInfo = setMoveTipInfo(bomHelper, operateSuccflag, moveBomCount);

            logger.debug("move(EiInfo) - end");
            return outInfo;
        } catch (Exception e) {
            logger.error(e);
            EiInfo outInfo = new EiInfo();
            outInfo.setStatus(-1);
            outInfo.setMsg("移动失败!");
            outInfo.addMsg(e.getMessage());
            logger.debug("move(EiInfo) - end Exception");
            return outInfo;
        }
    }

    /**
     * 复制.
     * 
     * @param inInfo
     *            页面传入的参数对象
     * @return
     */
    public EiInfo copy(EiInfo inInfo) {
        logger.debug("copy(EiInfo) - start");
        try {
            String destBomPkgId = inInfo.getString("destBomPkgId");
            EiInfo errorInfo = processInputError(destBomPkgId);
            if (errorInfo != null){
                return errorInfo;
            }
            String srcBomId = inInfo.getString("srcBomIds");
            inInfo.getString("srcBomPkgId");
            String destBomLabel = inInfo.getString("label");
            String destBomName = inInfo.getString("name");
            BomHelper bomHelper = new BomHelper();
            boolean operateSuccflag = bomHelper.copyBomToBomPkg(srcBomId, destBomPkgId, destBomLabel, destBomName);

            EiInfo outInfo = setCopyTipInfo(bomHelper, operateSuccflag);
            logger.debug("copy(EiInfo) - end");
            return outInfo;
        } catch (Exception e) {
            logger.error(e);
            EiInfo outInfo = new EiInfo();
            outInfo.setStatus(-1);
            outInfo.setMsg("复制失败!");
            outInfo.addMsg(e.getMessage());
            logger.debug("copy(EiInfo) - end Exception");
            return outInfo;
        }
    }

    /**
     * 处理输入错误.
     * 
     * @param destBomPkgId 输入信息
     * @return
     */
    private EiInfo processInputError(String destBomPkgId){
        // Returns null when the destination is usable, otherwise a status -1 EiInfo carrying a
        // prompt. A value of only spaces counts as blank because of trim. The literal "root" is
        // rejected because it names the tree root rather than a concrete package.
        EiInfo outInfo = new EiInfo();
        outInfo.setStatus(-1);
        if (destBomPkgId == null || destBomPkgId.trim().length() == 0) {
            outInfo.setMsg("请选择一个目标包结点!");
            return outInfo;
        } else if ("root".equals(destBomPkgId)) {
            outInfo.setMsg("请选择一个具体的目标业务模型包!");
            return outInfo;
        }
        return null;
    }

    /**
     * 封装移动操作结果返回信息.
     * 
     * @param bomHelper bom管理帮助类
     * @param moveSuccflag 移动操作是否成功
     * @param moveBomCount 移动bom记录总数
     * @return 返回前台页面提示信息
     */
    private EiInfo setMoveTipInfo(BomHelper bomHelper, boolean moveSuccflag, int moveBomCount){
        EiInfo outInfo = new EiInfo();
        if (moveSuccflag) {
            outInfo.setStatus(1);
            outInfo.setMsg(moveBomCount + "个业务模型移动成功!");
        } else {
            outInfo.setStatus(-1);
            outInfo.setMsg("移动失败!");
            // On failure the helper's own tip text is appended, so the page shows why the move was
            // refused.
            outInfo.addMsg(bomHelper.getOperateTipMsg());
        }
        return outInfo;
    }

    /**
     * 封装复制操作结果返回信息.
     * 
     * @param bomHelper bom管理帮助类
     * @param copySuccflag 复制操作是否成功
     * @return 返回前台页面提示信息
     */
    private EiInfo setCopyTipInfo(BomHelper bomHelper, boolean copySuccflag){
        EiInfo outInfo = new EiInfo();
        if (copySuccflag) {
            outInfo.setStatus(1);
            outInfo.setMsg("复制成功!");
            if (bomHelper.getActualDestBomLabelMsg().contains("CopyOf")
                    || bomHelper.getActualDestBomNameMsg().contains("的副本")) {
                outInfo.addMsg("提示：新复制的业务模型记录的标签名："+bomHelper.getActualDestBomLabelMsg()+"\u3000名称："+bomHelper.getActualDestBomNameMsg());
            }
        } else {
            outInfo.setStatus(-1);
            outInfo.setMsg("复制失败!");
        }
        return outInfo;
    }

}
