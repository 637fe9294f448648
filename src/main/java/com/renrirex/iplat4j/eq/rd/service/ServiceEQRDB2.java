/*
 * Handles rule-package records for the rule base held in the user session. initLoad reads the rule
 * app and rule base ids from the session. query, insert, update and delete first check or fill in
 * the rows of the "result" block, then pass them to the inherited eqrd* methods with a named SQL
 * statement. Insert gives each new row the session ruleBaseId, the parentPkgId from the first
 * "inqu_status" row and a new UUID key. On a caught exception these four methods log it, set
 * status -1 and return the input EiInfo with a message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRulePkg;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

//规则包信息服务
public class ServiceEQRDB2 extends EqrdServiceEPBase {

    private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB2.class);
    
    /**
     * Used only by delete, to remove the object references of each package before its row is
     * deleted.
     */
    private TreeBuildHelper helper = new TreeBuildHelper();
    
    /**
     * Used only by delete, to look up child packages and rules or rule flows of a package before
     * anything is removed.
     */
    private RulePackageHelper rpHelper = new RulePackageHelper();
    
    
    public ServiceEQRDB2() {
        
        //设置本实例所管理的对象类型为规则包
        super(ObjectType.OT_RulePkg);
        
    }
    
    /**
     * 规则包信息初始化load函数
     * @param inInfo
     * @return
     */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");
        //从session取出ruleBaseId和ruleAppId
        EiInfo eiInfo = UserSessionHelper.getRuleAppIdAndRuleBaseIdFromSession(inInfo);
        logger.debug("initLoad(EiInfo) - end");
        return eiInfo;
    }
    
    /**
     * 查询规则包表中的记录
     * 校验查询条件
     * @param inInfo
     * @return
     */
    public EiInfo query(EiInfo inInfo) {
        logger.debug("query(EiInfo) - start");
        try {
            //校验查询条件
            DataProcess.checkQueryCondition(inInfo);
        } catch (Exception e) {
            logger.error(e);
            // Status -1 marks the failure, and the method returns here, so no query is run when
            // the conditions fail the check.
            inInfo.setStatus(-1);
            inInfo.addMsg(e.getMessage());
            return inInfo;
        }
        TRdDRulePkg tRdDRulePkg = new TRdDRulePkg();
        EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDRulePkg.query", tRdDRulePkg);
        logger.debug("query(EiInfo) - end");
        return outInfo;
    }  
    
    /**
     * 新增规则包
     * @param inInfo
     * @return
     */
    public EiInfo insert(EiInfo inInfo) {
        logger.debug("insert(EiInfo) - start");
        try {
            EiBlock block = inInfo.getBlock("inqu_status");
            // Only the first inqu_status row is read, and its parentPkgId goes on every new row.
            // An empty block throws here and ends in the catch with status -1.
            Map kv = (Map) block.getRows().get(0);
            String parentPkgId = (String) kv.get("parentPkgId");
            // The rule base comes from the session, so any ruleBaseId already in a row is
            // overwritten in the loop below.
            String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
            block = inInfo.getBlock("result");
            //新增的记录
            List list = block.getRows();
            //判断label-name的唯一性
            DataProcess.checkLabelAndNameUniqueness(list);
            // Every row is checked and filled in before eqrdInsert runs, so one bad row throws
            // into the catch and nothing in the batch is inserted.
            for (int i = 0; i < list.size(); i++) {
                Map map = (Map) list.get(i);
                map.put("ruleBaseId", ruleBaseId);
                map.put("parentPkgId", parentPkgId);
                DataProcess.checkSortId(map);
                DataProcess.addInsetInfo(map);
                //初始化主键
                map.put("rulePkgId", UUIDHexIdGenerator.generate().toString());
            }
            // The rows were changed in place inside inInfo, so the insert sees the added
            // ruleBaseId, parentPkgId and keys.
            EiInfo outInfo = super.eqrdInsert(inInfo, "teqRdDRulePkg.insert");
            outInfo.addMsg("新增记录成功!");
            logger.debug("insert(EiInfo) - end");
            return outInfo;
        } catch (Exception e) {
            logger.error(e);
            inInfo.addMsg("新增记录失败!" + e.getMessage());
            inInfo.setStatus(-1);
            return inInfo;
        }
    }    
    
    /**
     * 修改规则包
     * @param inInfo
     * @return
     */
    public EiInfo update(EiInfo inInfo) {
        logger.debug("update(EiInfo) - start");
        try {
            // Unlike insert, the rows keep their own rulePkgId, ruleBaseId and parentPkgId; only
            // sort id checks and update info are applied.
            EiBlock block = inInfo.getBlock("result");
            List list = block.getRows();
            DataProcess.checkLabelAndNameUniqueness(list);
            for (int i = 0; i < list.size(); i++) {
                Map map = (Map) list.get(i);
                DataProcess.checkSortId(map);
                DataProcess.addUpdateInfo(map);
            }
            EiInfo outInfo = super.eqrdUpdate(inInfo, "teqRdDRulePkg.update");
            outInfo.addMsg("修改记录成功!");
            logger.debug("update(EiInfo) - end");
            return outInfo;
        } catch (Exception e) {
            logger.error(e);
            inInfo.addMsg("修改记录失败!" + e.getMessage());
            inInfo.setStatus(-1);
            return inInfo;
        }
    }
    
    /**
     * 删除规则包，及其对应的对象引用
     * 删除规则包之前，判断规则包是否为空规则包：包中，没有规则，没有规则流，没有子包
     */
    public EiInfo delete(EiInfo inInfo) {
        logger.debug("delete(EiInfo) - start");
        try {
            EiBlock block = inInfo.getBlock("result");
            List list = block.getRows();
            // All rows are checked before anything is removed. For rows A (empty) and B (has a
            // child package), the exception at B means A's references and row are left as they
            // were.
            for (int i = 0; i < list.size(); i++) {
                Map map = (Map) list.get(i);
                String rulePkgId = (String) map.get("rulePkgId");
                if (rpHelper.getChildRulePkgByRulePkgId(rulePkgId).size() > 0) {
                    throw new PlatException("不能删除非空规则包：存在子包");
                }
                if (rpHelper.getRuleRfListByRulePkgId(rulePkgId).size() > 0) {
                    throw new PlatException("不能删除非空规则包：存在规则或规则流");
                }
            }
            // Object references are removed for every package first, and only then does eqrdDelete
            // remove the package rows.
            for (int i = 0; i < list.size(); i++) {
                Map map = (Map) list.get(i);
                helper.deleteByObjectRef((String)map.get("rulePkgId"), ObjectType.OT_RulePkg.getCodeName());
            } 
            EiInfo outInfo = super.eqrdDelete(inInfo, "teqRdDRulePkg.delete");
            outInfo.addMsg("删除记录成功!");
            logger.debug("delete(EiInfo) - end");
            return outInfo;
        } catch (Exception e) {
            logger.error(e);
            // The PlatException text, such as the non-empty package message, is added after the
            // failure prefix.
            inInfo.addMsg("删除记录失败!" + e.getMessage());
            inInfo.setStatus(-1);
            return inInfo;
        }
    }
        
}
