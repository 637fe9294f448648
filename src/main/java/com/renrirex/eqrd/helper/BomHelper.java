/*
 * Reads and changes BOM, BOM package, BOM property and view-domain records through named DAO
 * statements, each called with a small parameter map. Package paths are built by walking parent
 * links upward from a BOM or enum domain until a package whose parent id is "root", with Task
 * callbacks deciding whether the walk goes on; labels or ids are then joined in reverse to form
 * dotted paths. Copying resolves label and name clashes in the target package by repeatedly adding
 * a prefix or suffix, then inserts the BOM and its properties under newly generated ids. Moving
 * checks every BOM for clashes before any update and brackets the updates with EventManager begin
 * and end calls. Dependency helpers read property type strings to find the ids of nested BOMs, and
 * instance fields carry messages from the last copy or move check for callers to read afterwards.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.common.rd.domain.TRdDBomPkg;
import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomain;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomainRef;
import com.renrirex.eqrd.common.rd.domain.TRdDEnumdomain;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.events.EventManager;
import com.renrirex.eqrd.objtype.OtBomPkg;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 业务模型操作封装类.
 */
public class BomHelper
{
    /**
     * 安全访问的数据存取对象.
     */
    private EqrdDao securedDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
    
    /**
     * Prepended once per clash by getActualLabelAndValidate, so a label that clashes twice becomes
     * this prefix twice followed by the original label.
     */
    public static final String REPEAT_LABEL_PREIX = "CopyOf";
    /**
     * Appended once per clash to a copied name by getActualNameAndValidate, so two clashes append
     * it twice.
     */
    public static final String REPEAT_NAME_SUFFIX = "的副本";

    /**
     * Passed to the EventManager move calls and to the DAO query overload that takes an object
     * type.
     */
    private ObjectType bomObjectType = ObjectType.OT_Bom;
    private ObjectType bomPkgObjectType = ObjectType.OT_BomPkg;
    
    /**
     * Set by hasRepeatBomLabelOrNameRecord only when it finds a clash and never reset, so after a
     * successful move on the same instance it can still hold the text of an earlier failure.
     */
    private String operateTipMsg = "";
    /**
     * Filled by copyBomToBomPkg with the label actually stored after clash handling, e.g. a
     * requested Order that already exists becomes CopyOfOrder here.
     */
    private String actualDestBomLabelMsg = "";
    /**
     * Filled by copyBomToBomPkg with the name actually stored, which may carry a different number
     * of suffixes than the label carries prefixes.
     */
    private String actualDestBomNameMsg = "";
    
    /**
     * Matches non-empty digit strings, optionally preceded by a minus sign.
     */
    private static final Pattern PT_matchInt = java.util.regex.Pattern.compile("^-?[0-9]+$");
    
    /**
     * Read after moveBomToBomPkg returns false to learn which label or name clashed in the
     * destination package.
     */
    public String getOperateTipMsg()
    {
        return operateTipMsg;
    }

    public void setOperateTipMsg(String operateTipMsg)
    {
        this.operateTipMsg = operateTipMsg;
    }

    public String getActualDestBomLabelMsg()
    {
        return actualDestBomLabelMsg;
    }

    public void setActualDestBomLabelMsg(String actualDestBomLabelMsg)
    {
        this.actualDestBomLabelMsg = actualDestBomLabelMsg;
    }
    
    public String getActualDestBomNameMsg()
    {
        return actualDestBomNameMsg;
    }

    public void setActualDestBomNameMsg(String actualDestBomNameMsg)
    {
        this.actualDestBomNameMsg = actualDestBomNameMsg;
    }

    /**
     * 获取ruleBaseId获取规则库所关联的业务域关联对象.
     * @param ruleBaseId
     * @return Domain Association Object 域关联对象
     */
    public TRdDBomViewDomainRef getBomViewDomainRefByRuleBaseId(String ruleBaseId)
    {
        Map map = new HashMap();
        TRdDBomViewDomainRef bomViewDoaminRef = null;
        
        map.put("ruleBaseId", ruleBaseId);
        // Only the first row is used; further refs for the same rule base are ignored, and no row
        // at all gives null.
        List<TRdDBomViewDomainRef> bomViewDomainRefList = this.securedDao.query("teqRdDBomViewDomainRef.query", map);
        if (bomViewDomainRefList != null && bomViewDomainRefList.size() > 0)
        {
            bomViewDoaminRef = bomViewDomainRefList.get(0);
        }
        
        return bomViewDoaminRef;
    }

    /**
     * 根据业务域di获取业务域全局对象.
     * @param bomViewDomainId
     * @return TRdDBomViewDomain 全局业务域
     */
    public TRdDBomViewDomain getBomViewDomainByBomViewDomainId(String bomViewDomainId)
    {
        Map map = new HashMap();
        TRdDBomViewDomain bomViewDoamin = null;
        
        map.put("bomViewDomainId", bomViewDomainId);
        // First matching row or null, so callers must check for null.
        List<TRdDBomViewDomain> bomViewDomainList = this.securedDao.query("teqRdDBomViewDomain.query", map);
        if (bomViewDomainList != null && bomViewDomainList.size() > 0)
        {
            bomViewDoamin = bomViewDomainList.get(0);
        }
        
        return bomViewDoamin;
    }
    
    /**
     * 根据业务域di获取bom和业务域的关系对象集合.
     * @param bomViewDomainId
     * @return List<TRdDBomRef> bom和业务域的关系对象集合
     */
    public List<TRdDBomRef> getBomRefByBomViewDomainId(String bomViewDomainId)
    {
        
        Map map = new HashMap();
        
        map.put("bomViewDomainId", bomViewDomainId);
        // Returned directly without null or empty checks, so callers get whatever the DAO gives
        // back.
        List<TRdDBomRef> bomRefList = this.securedDao.query("teqRdDBomRef.query", map);
        return bomRefList;
    }
    
    /**
     * 根据业务模型对Id获取模型属性对象集合.
     * @param bomId
     * @return List<TRdDBomProp> 模型属性对象集合
     */
    public List<TRdDBomProp> getBomPropByBomId(String bomId)
    {
        Map map = new HashMap();
        
        map.put("bomId", bomId);
        // Returned as the DAO gives it; getNestedBomIdsOfBom and the bom-id helpers below check
        // for null, getBasicTypeMap does not.
        List<TRdDBomProp> bomPropList = this.securedDao.query("teqRdDBomProp.query", map);
        return bomPropList;
    }
    
    /**
     * 根据业务模型对Id获取业务模型对象.
     * @param bomId
     * @return TRdDBom 业务模型对象
     */
    public static TRdDBom getBomByBomId(String bomId)
    {
        // Static, so it cannot use the instance DAO and looks up the rulesDao bean on every call;
        // the Spring context must already be running.
        EqrdDao eqrdDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
        Map map = new HashMap();
        
        map.put("bomId", bomId);
        List<TRdDBom> bomList = eqrdDao.query("teqRdDBom.query", map);
        if (bomList != null && bomList.size() > 0)
        {
            return bomList.get(0);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 根据bomPkgId查询某个模型包对象.
     * @param bomPkgId
     * @return TRdDBomPkg 模型包对象
     */
    public TRdDBomPkg getBomPkgByBomPkgId(String bomPkgId)
    {
        Map map = new HashMap();
        TRdDBomPkg bomPkg = null;
        
        map.put("bomPkgId", bomPkgId);
        List<TRdDBomPkg> bomPkgList = this.securedDao.query("teqRdDBomPkg.query", map);
        // Unlike the other lookups this one needs exactly one row: zero rows and several rows both
        // give null.
        if (bomPkgList != null && bomPkgList.size() == 1)
        {
            bomPkg = bomPkgList.get(0);
        }
        
        return bomPkg;
    }
    
    /**
     * 根据模型包Id获取模型包路径.
     * @param bomPkgId
     * @return 模型包路径字符串
     */
    public String getBomPkgPath(String bomPkgId)
    {
        // Resolves the package through ObjectManager rather than the DAO, and OtBomPkg builds the
        // qualified name from that object.
        return OtBomPkg.getQName(ObjectManager.getInstance().getObject(ObjectType.OT_BomPkg, bomPkgId));
    }
    
    /**
     * 点分层次编码去除最后一段,得到父层次编码.
     * @param bomQName
     * @return parent QName or null
     */
    public static String ripPkgName(String bomQName)
    {
        // Example: a.b.Order gives a.b, while a label with no dot gives null; a null argument
        // throws NullPointerException.
        int lastDot = bomQName.lastIndexOf('.');
        
        if (lastDot == -1)
        {
            return null;
        }
        else
        {
            return bomQName.substring(0, lastDot);
        }
    }
    
    /**
     * Callback for the trace methods: each handler returns true to keep going or false to stop at
     * once. The defaults accept everything, so an anonymous subclass overrides only the handler it
     * needs, as the path builders below do with pkgHandler.
     */
    public static class Task
    {
        public boolean pkgHandler(TRdDBomPkg pkg)
        {
            return true;
        }
        
        public boolean bomHandler(TRdDBom bom)
        {
            return true;
        }
        
        public boolean propHandler(TRdDBomProp prop)
        {
            return true;
        }
    }
    
    /**
     * 从起始BOM按顺序找到每个包并进行处理.
     * @param bom: 起始BOM
     * @param t: 包处理事件
     */
    public void tracePkgPathFromBom(TRdDBom bom, Task t)
    {
        // Walks from the BOM's own package up through parent links, calling pkgHandler on each,
        // nearest first. The walk ends after handling the package whose parent id is the literal
        // root, when a parent lookup returns no row, or when the handler returns false. Example:
        // Order in C, C under B, B under root: the handler sees C, then B.
        Map<String, String> params = new HashMap<String, String>();
        // The same map is reused for every step; each iteration overwrites bomPkgId with the next
        // parent id.
        params.put("bomPkgId", bom.getBomPkgId());
        List result = securedDao.query("teqRdDBomPkg.query", params);
        
        // No package row means the handler is never called, which the path builders below turn
        // into an exception.
        if (result.size() == 0)
        {
            return;
        }
        TRdDBomPkg pkg = (TRdDBomPkg) result.get(0);
        
        if (!t.pkgHandler(pkg))
        {
            return;
        }
        
        // The comparison is made from the package side, so a null parent id throws
        // NullPointerException; the top level must be stored as the literal string root.
        while (!pkg.getParentPkgId().equals("root"))
        {
            params.put("bomPkgId", pkg.getParentPkgId());
            result = securedDao.query("teqRdDBomPkg.query", params);
            if (result.size() == 0)
            {
                return;
            }
            pkg = (TRdDBomPkg) result.get(0);
            
            if (!t.pkgHandler(pkg))
            {
                return;
            }
        }
    }
    
    /**
     * 从起始枚举找到每个包并进行处理.
     * @param enumdomain: 起始枚举
     * @param t: 包处理事件
     */
    public void tracePkgPathFromEnumdomain(TRdDEnumdomain enumdomain, Task t)
    {
    	// Same upward walk as tracePkgPathFromBom, but it starts from the enum domain's package
    	// id, which is looked up in the same package statement under the bomPkgId key.
    	String enumdomainPkgId = enumdomain.getEnumdomainPkgId();
    	
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomPkgId", enumdomainPkgId);
        List result = securedDao.query("teqRdDBomPkg.query", params);
        
        if (result.size() == 0)
        {
            return;
        }
        TRdDBomPkg pkg = (TRdDBomPkg) result.get(0);
        
        if (!t.pkgHandler(pkg))
        {
            return;
        }
        
        // Stops after the package whose parent is root, on a missing parent row, or when the
        // handler returns false.
        while (!pkg.getParentPkgId().equals("root"))
        {
            params.put("bomPkgId", pkg.getParentPkgId());
            result = securedDao.query("teqRdDBomPkg.query", params);
            if (result.size() == 0)
            {
                return;
            }
            pkg = (TRdDBomPkg) result.get(0);
            
            if (!t.pkgHandler(pkg))
            {
                return;
            }
        }
    }
    
    /**
     * 按给定的名字查找BOM并进行处理.
     * @param appId
     * @param bomQName
     * @param t: 包处理事件
     */
    public void tracePkgPathByQName(String appId, String bomQName, Task t)
    {
        // Resolves a dotted name top-down: each leading token is looked up as a package label
        // under the package found before it, or under root for the first, and the last token is
        // looked up as a BOM label in the last package found.
        TRdDBomPkg parentPkg = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomBaseId", appId);
        // Example: a.b.Order gives tokens a, b and Order; a name with no dot is a single BOM label
        // looked up directly under root.
        String[] tokens = bomQName.split("\\.");
        
        // Package names
        for (int i = 0; i < tokens.length - 1; ++i)
        {
            String pkgLabel = tokens[i];
            // bomBaseId stays in the map for every query, together with the current label and
            // parent id.
            params.put("label", pkgLabel);
            if (parentPkg != null)
            {
                params.put("parentPkgId", parentPkg.getBomPkgId());
            }
            else
            {
                params.put("parentPkgId", "root");
            }
            
            // Each package query is filtered by the base id, label and parent id currently in the
            // map.
            List result = securedDao.query("teqRdDBomPkg.queryStrict", params);
            if (result.size() == 0)
            {
                // A missing segment is skipped rather than fatal: parentPkg keeps its last value,
                // so the next token is searched under the same parent and the handler is not
                // called for the missing one. Example: if b is absent in a.b.Order, Order is
                // searched in a.
                continue;
            }
            else
            {
                parentPkg = (TRdDBomPkg) result.get(0);
            }
            if (!t.pkgHandler(parentPkg))
            {
                return;
            }
        }
        
        // BOM name
        String bomLabel = tokens[tokens.length - 1];
        // The map still holds parentPkgId from the loop; the BOM query uses bomPkgId instead, set
        // to the last package found or to root.
        params.put("label", bomLabel);
        if (parentPkg != null)
        {
            params.put("bomPkgId", parentPkg.getBomPkgId());
        }
        else
        {
            params.put("bomPkgId", "root");
        }
        
        List result = securedDao.query("teqRdDBom.queryStrict", params);
        if (result.size() > 0)
        {
            // bomHandler's return value is ignored because this is the last step.
            t.bomHandler((TRdDBom) result.get(0));
        }
    }
    
    /**
     * 依次处理BOM的每个属性.
     * @param bom
     * @param t: 属性处理事件
     */
    public void traceBomProps(TRdDBom bom, Task t)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("bomId", bom.getBomId());
        // Properties are passed in the order the query returns them; a false from propHandler
        // skips the rest.
        List propList = securedDao.query("teqRdDBomProp.query", args);
        
        for (int i = 0; i < propList.size(); ++i)
        {
            TRdDBomProp prop = (TRdDBomProp) propList.get(i);
            if (!t.propHandler(prop))
            {
                return;
            }
        }
    }
    
    /**
     * Collects packages leaf-first through tracePkgPathFromBom and joins their labels root-first,
     * e.g. C, B, A collected gives A.B.C; throws when the BOM's own package is not found.
     */
    public String getPkgNameOfBom(TRdDBom bom)
    {
        final List<TRdDBomPkg> pkgs = new ArrayList<TRdDBomPkg>();
        tracePkgPathFromBom(bom, new Task()
        {
            @Override
            public boolean pkgHandler(TRdDBomPkg pkg)
            {
                pkgs.add(pkg);
                return true;
            }
        });
        if (pkgs.size() == 0)
        {
            throw new GenericEqException(EqErrorDefs.BomNotInAnyBomPkg, bom.getBomId(), bom.getName());
        }
        // Starts from the last collected entry, the outermost package, and walks back toward the
        // BOM's own package.
        StringBuffer sb = new StringBuffer(pkgs.get(pkgs.size() - 1).getLabel());
        for (int i = pkgs.size() - 2; i >= 0; --i)
        {
            sb.append('.').append(pkgs.get(i).getLabel());
        }
        return sb.toString();
    }
    
    /**
     * Same as getPkgNameOfBom but joins package ids instead of labels, giving a dot-separated id
     * path from the outermost package inward.
     */
    public String getUuidPkgNameOfBom(TRdDBom bom)
    {
        final List<TRdDBomPkg> pkgs = new ArrayList<TRdDBomPkg>();
        tracePkgPathFromBom(bom, new Task()
        {
            @Override
            public boolean pkgHandler(TRdDBomPkg pkg)
            {
            	pkgs.add(pkg);
                return true;
            }
        });
        if (pkgs.size() == 0)
        {
            throw new GenericEqException(EqErrorDefs.BomNotInAnyBomPkg, bom.getBomId(), bom.getName());
        }
        StringBuffer sb = new StringBuffer(pkgs.get(pkgs.size() - 1).getBomPkgId());
        for (int i = pkgs.size() - 2; i >= 0; --i)
        {
            sb.append('.').append(pkgs.get(i).getBomPkgId());
        }
        return sb.toString();
    }
    
    /**
     * Id path for an enum domain's package chain; an enum domain with no package row throws with
     * the enum-domain error code instead of the BOM one.
     */
    public String getUuidPkgNameOfEnumdomain(TRdDEnumdomain enumdomain)
    {
        final List<TRdDBomPkg> pkgs = new ArrayList<TRdDBomPkg>();
        tracePkgPathFromEnumdomain(enumdomain, new Task()
        {
            @Override
            public boolean pkgHandler(TRdDBomPkg pkg)
            {
            	pkgs.add(pkg);
                return true;
            }
        });
        if (pkgs.size() == 0)
        {
            throw new GenericEqException(EqErrorDefs.EnumDomainNotInAnyPkg, enumdomain.getEnumdomainId(), enumdomain.getName());
        }
        StringBuffer sb = new StringBuffer(pkgs.get(pkgs.size() - 1).getBomPkgId());
        for (int i = pkgs.size() - 2; i >= 0; --i)
        {
            sb.append('.').append(pkgs.get(i).getBomPkgId());
        }
        return sb.toString();
    }
    
    /**
     * Qualified name is the package path plus the BOM label, e.g. A.B and Order give A.B.Order;
     * the exception from getPkgNameOfBom passes through when the BOM has no package.
     */
    public String getQNameOfBom(TRdDBom bom)
    {
        return getPkgNameOfBom(bom) + "." + bom.getLabel();
    }
    
    /**
     * Follows rule base to view-domain ref, to BOM refs, to BOMs. Returns null rather than an
     * empty list when the rule base has no view-domain ref or the domain has no BOM refs; a ref
     * whose BOM row no longer exists adds a null element.
     */
    public List<TRdDBom> getBOMsUsedByRuleBase(String ruleBaseId)
    {
        TRdDBomViewDomainRef viewRef = getBomViewDomainRefByRuleBaseId(ruleBaseId);
        if (viewRef == null)
        {
            return null;
        }
        List<TRdDBomRef> bomRefs = getBomRefByBomViewDomainId(viewRef.getBomViewDomainId());
        List<TRdDBom> boms = new ArrayList<TRdDBom>();
        if (bomRefs == null || bomRefs.size() <= 0)
        {
            return null;
        }
        
        for (TRdDBomRef bomRef: bomRefs)
        {
            // One query per ref through the static lookup, which fetches the DAO bean each time.
            boms.add(getBomByBomId(bomRef.getBomId()));
        }
        
        return boms;
    }
    
    /**
     * Turns the null result of getBOMsUsedByRuleBase into an empty list, then builds one qualified
     * name per BOM, each of which walks its package chain with its own queries.
     */
    public List<String> getQNamesOfBOMsUsedByRuleBase(String ruleBaseId)
    {
        List<TRdDBom> boms = getBOMsUsedByRuleBase(ruleBaseId);
        List<String> qNames = new ArrayList<String>();
        if (boms == null || boms.size() <= 0)
        {
            return qNames;
        }
        
        for (TRdDBom bom: boms)
        {
            qNames.add(getQNameOfBom(bom));
        }
        
        return qNames;
    }
    /**
     * <pre>
     * 检查BomPkg下面是否有label或者name相同的业务模型.
     * 1）已经存在label或name相同的业务模型,弹出提示"目标业务模型包中已经存在标签名为"XX"的业务模型"
     * 2）不存在label或者name相同的业务模型
     * </pre>
     * 
     * @param destBomPkgId
     * @param bomId
     * @return
     */
    private boolean hasRepeatBomLabelOrNameRecord(String destBomPkgId, String bomId)
    {
        // Loads the source BOM to read its label and name, then counts BOMs in the destination
        // package with the same label and, only if there are none, with the same name. The first
        // clash found sets operateTipMsg and returns true; a missing source BOM throws instead of
        // returning.
        Map paramMap = new HashMap();
        paramMap.put("bomId", bomId);
        
        List bomList = this.securedDao.query("teqRdDBom.query", paramMap);
        if (bomList == null || bomList.size() == 0)
        {
            throw new GenericEqException(EqErrorDefs.NoExistBOMWithBomId, bomId);
        }
        
        TRdDBom srcBom = (TRdDBom) bomList.get(0);
        String label = srcBom.getLabel();
        String name = srcBom.getName();
        // Cleared so the bomId filter does not reach the count queries.
        paramMap.clear();
        
        paramMap.put("bomPkgId", destBomPkgId);
        paramMap.put("label", label);
        // The count statement returns one row whose string form is parsed as an int.
        int labelCount = Integer.parseInt(this.securedDao.query("teqRdDBom.insertCheckLabel", paramMap).get(0).toString());
        if (labelCount > 0)
        {
            operateTipMsg = "目标业务模型包中已经存在标签名为" + "\"" + label + "\"" + "的业务模型";
            return true;
        }
        
        paramMap.clear();
        
        paramMap.put("bomPkgId", destBomPkgId);
        paramMap.put("name", name);
        int nameCount = Integer.parseInt(this.securedDao.query("teqRdDBom.insertCheckName", paramMap).get(0).toString());
        if (nameCount > 0)
        {
            operateTipMsg = "目标业务模型包中已经存在名称为" + "\"" + name + "\"" + "的业务模型";
            return true;
        }
        
        return false;
    }
    /**
     * 将业务模型从一个包转移到另外一个包中,查询该包中的所有业务模型，将bomPkgId改为目标bomPkgId.
     * 
     * @param 业务模型Id
     * @param 目标业务模型包Id
     * @param 源业务模型包Id
     * @return boolean 移动成功为true,否则为false
     */

    public boolean moveBomToBomPkg(String srcBomIds, String destBomPkgId, String srcBomPkgId)
    {
        //先存储被移动的业务模型Id集合,然后再依次更新这些业务模型的bomPkgId值
        String[] srcBomIdArray = srcBomIds.split(",");
        // Ids come from splitting on commas with no trimming. Every id is checked before anything
        // changes, so a clash on any one of them returns false with no BOM moved and operateTipMsg
        // set.
        for (String bomId : srcBomIdArray)
        {
            if (hasRepeatBomLabelOrNameRecord(destBomPkgId, bomId))
            {
                return false;
            }
        }
        
        EventManager em = EventManager.getInstance();
        
        // beginMove receives the destination package object and endMove the source package object,
        // bracketing the updates of the whole batch.
        em.beginMove(this.bomObjectType, srcBomIdArray, ObjectManager.getInstance().getObject(this.bomPkgObjectType,
                        destBomPkgId));
        
        for (String bomId: srcBomIdArray)
        {
            Map paraMap = new HashMap();
            paraMap.put("bomPkgId", destBomPkgId);
            paraMap.put("bomId", bomId);
            // Each update must change exactly one row; zero or several rows make the method return
            // false at once.
            int updateCount = this.securedDao.update("teqRdDBom.updateBomPkgIdByBomId", paraMap);
            
            if (updateCount != 1)
            {
                return false;
            }
        }
        
        em.endMove(this.bomObjectType, srcBomIdArray, ObjectManager.getInstance().getObject(this.bomPkgObjectType,
                        srcBomPkgId));
        
        return true;
    }

    /**
     * 复制业务模型.
     * @param srcBomId
     * @param destBomPkgId
     * @param destBomLabel
     * @param destBomName
     * @return
     */
    public boolean copyBomToBomPkg(String srcBomId, String destBomPkgId, String destBomLabel, String destBomName)
    {
        // The order matters: input characters are checked first, then label and name are adjusted
        // independently against the destination package, then the copy is inserted, and only after
        // that are the values actually used stored for the caller.
        Map map = new HashMap();
        map.put("label", destBomLabel);
        map.put("name", destBomName);
        //验证输入的字符是否合法
        DataProcess.checkBaseData(map);
        //处理重复的标签和名称
        String actualDestBomLabel = getActualLabelAndValidate(destBomPkgId, destBomLabel);
        // The name gets its own clash count, so label and name may receive different numbers of
        // prefixes and suffixes, e.g. the label clashes once and the name twice.
        String actualDestBomName = getActualNameAndValidate(destBomPkgId, destBomName);
        
        // An exception from the checks or the copy leaves the two message fields holding their
        // earlier values.
        copyBomAndBomProp(srcBomId, destBomPkgId, actualDestBomLabel, actualDestBomName);
        
        this.actualDestBomLabelMsg = actualDestBomLabel;
        this.actualDestBomNameMsg = actualDestBomName;
        
        // Failures surface as exceptions, so this method only ever returns true.
        return true;
    }

    /**
     * 生成一个依赖列表，模型不论被那个其它模型使用了都应该把那些模型一起导出.
     * @param bomIdList 业务模型对象Id集合
     * @return 依赖列表.
     */
    public List<String> getCompleteRefBomList(List<String> bomIdList)
    {
        // The accumulator starts empty, so the result lists each given id and every id reached
        // through nested property types, each once, in depth-first order.
        List<String> handledBomList = new ArrayList<String>();
        return handleRefBom(bomIdList, handledBomList);
    }
    
    /**
     * 递归找出bomIdList中所有的引用业务模型，并保存到bomList中，然后返回bomList.
     * @param 业务模型对象Id集合
     * @param 业务模型对象Id集合
     * @return 存放引用的业务模型对象Id集合
     */
    private List<String> handleRefBom(List<String> bomIdList, List<String> handledBomList)
    {
        // handledBomList is shared through the whole recursion; the contains check stops revisits,
        // which also ends cycles. Example: A nests B and B nests A, so input [A] gives [A, B] and
        // the second visit to A is skipped.
        for (String bomId : bomIdList)
        {
            // 非已处理业务模型，需要查询嵌套bom
            if (!handledBomList.contains(bomId))
            {
                // 添加当前业务模型
                handledBomList.add(bomId);
                // 查询嵌套业务模型
                List<String> childrenBomList = getNestedBomIdsOfBom(bomId);
                // 该业务模型没有嵌套其他业务模型，或者是嵌套业务模型都已处理完成，则返回
                if (childrenBomList == null || childrenBomList.size() < 1)
                {
                    continue;
                }
                // 处理嵌套业务模型
                handledBomList = handleRefBom(childrenBomList, handledBomList);
            }
        }
        // Returned so the caller's reference and the recursive result stay the same list.
        return handledBomList;
    }
    /**
     * 得到bomId业务模型所引用的所有业务模型集合.
     * @param bomId
     * @return
     */
    private List<String> getNestedBomIdsOfBom(String bomId)
    {
        // Takes the last 32 characters of each property type that is at least 32 long and whose
        // first four characters are not enum, treating them as a referenced BOM id; short types
        // such as string or int are left out. A null property list gives null, which handleRefBom
        // treats as no children.
        List<String> bomList = new ArrayList<String>();
        
        List<TRdDBomProp> props = getBomPropByBomId(bomId);
        if (props == null)
        {
            return null;
        }
        for (TRdDBomProp prop : props)
        {
            String propType = prop.getBomPropType();
            if (propType.length() >= 32 && !propType.substring(0, 4).equals("enum"))
            {
                bomList.add(propType.substring(propType.length() - 32, propType.length()));
            }
        }
        return bomList;
    }
    /**
     * 验证业务模型标签是否正确,校验相同的label个数,并修改label.
     * label值最长为64位.
     * 
     * @param destBomPkgId
     * @param destBomLabel
     * @return 返回一个处理过的label值
     */
    public String getActualLabelAndValidate(String destBomPkgId, String destBomLabel)
    {
        // Adds the prefix once per clash counted by countRepeatBomLabelRecord. Example: Order,
        // with Order and CopyOfOrder already in the package, counts 2 and returns
        // CopyOfCopyOfOrder.
        String actualDestBomLabel = destBomLabel;
        int repeatBomLabelCount = countRepeatBomLabelRecord(destBomPkgId, destBomLabel);

        //添加N个"CopyOf"
        for (int i = 0; i < repeatBomLabelCount; i++)
        {
            actualDestBomLabel = REPEAT_LABEL_PREIX + actualDestBomLabel;
        }
        // The 64-character limit applies only to a label that contains the prefix, so a long
        // requested label that already contains it fails even with no clash, while a long label
        // without it passes through unchanged.
        if (actualDestBomLabel.contains(REPEAT_LABEL_PREIX) && actualDestBomLabel.length() > 64)
        {
            throw new GenericEqException(EqErrorDefs.ExistSameLabelObject, destBomLabel);
        }
        return actualDestBomLabel;
    }
    /**
     * 验证业务模型名称是否正确,校验相同的name个数,并修改name.
     * name值最长为64位.
     * 
     * @param destBomPkgId
     * @param destBomName
     * @return 返回一个处理过的name值
     */
    public String getActualNameAndValidate(String destBomPkgId, String destBomName)
    {
        // Appends the suffix once per clash counted by countRepeatBomNameRecord; a name taken
        // once, with its one-suffix form free, gets the suffix once.
        String actualDestBomName = destBomName;
        int repeatBomNameCount = countRepeatBomNameRecord(destBomPkgId, destBomName);
        
        //在尾部添加N个"的副本"
        for (int i = 0; i < repeatBomNameCount; i++)
        {
            actualDestBomName = actualDestBomName + REPEAT_NAME_SUFFIX;
        }
        // Same rule as for labels: the length limit is checked only when the result contains the
        // suffix.
        if (actualDestBomName.contains(REPEAT_NAME_SUFFIX) && actualDestBomName.length() > 64)
        {
            throw new GenericEqException(EqErrorDefs.ExistSameNameObject, destBomName);
        }
        return actualDestBomName;
    }

    /**
     * 判断业务模型标签label是否已经存在.
     * 
     * @param destBomPkgId
     * @param destBomLabel
     * @return
     */
    public boolean hasRepeatBomLabelRecord(String destBomPkgId, String destBomLabel)
    {
        // True when the destination package already has a BOM with exactly this label, using the
        // same one-row count statement as the move check.
        Map paramMp = new HashMap();
        paramMp.put("bomPkgId", destBomPkgId);
        paramMp.put("label", destBomLabel);
        
        int labelCount = Integer.parseInt(this.securedDao.query("teqRdDBom.insertCheckLabel", paramMp).get(0).toString());
        
        if (labelCount > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断业务模型名称name是否已经存在.
     * 
     * @param destBomPkgId
     * @param destBomName
     * @return
     */
    public boolean hasRepeatBomNameRecord(String destBomPkgId, String destBomName)
    {
        // True when the destination package already has a BOM with exactly this name; a count of
        // zero is the only free case.
        Map paramMp = new HashMap();
        
        paramMp.put("bomPkgId", destBomPkgId);
        paramMp.put("name", destBomName);
        
        int nameCount = Integer.parseInt(this.securedDao.query("teqRdDBom.insertCheckName", paramMp).get(0).toString());
        
        if (nameCount != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断业务模型中是否存在重复的label.
     * 
     * @param destBomPkgId
     * @param destBomLabel
     * @return
     */
    private int countRepeatBomLabelRecord(String destBomPkgId, String destBomLabel)
    {
        // Counts how many prefixes are needed before the label is free: each clash adds one and
        // recurses on the prefixed label, and the first free label ends the recursion. Example:
        // Order and CopyOfOrder taken, CopyOfCopyOfOrder free gives 2. Each level costs one count
        // query.
        int repeatCount = 0;

        //判断带有一个"CopyOf"标签是否与已经获取的目标包的业务模型重复.
        boolean hasRepeatBomLabelRecordFlag = hasRepeatBomLabelRecord(destBomPkgId, destBomLabel);

        //如果该标签与目标包中的业务模型重复,继续判断该标签前面是否还添加"CopyOf",如果该标签与目标包中的业务模型没有重复
        if (hasRepeatBomLabelRecordFlag)
        {
            repeatCount++;

            //在label字段值前继续添加"CopyOf"
            destBomLabel = REPEAT_LABEL_PREIX + destBomLabel;
            // destBomLabel here is the local parameter; the caller rebuilds the final label itself
            // from the returned count.
            int againRepeatCount = countRepeatBomLabelRecord(destBomPkgId, destBomLabel);
            repeatCount += againRepeatCount;
        }

        return repeatCount;
    }

    /**
     * 判断业务模型中是否存在重复的name.
     * 
     * @param destBomPkgId
     * @param destBomName
     * @return
     */
    private int countRepeatBomNameRecord(String destBomPkgId, String destBomName)
    {
        // Same recursion as for labels, adding the suffix at the end instead of a prefix at the
        // front; each level costs one count query.
        int repeatCount = 0;

        //判断name标签是否与已经获取的目标包的业务模型重复.
        boolean hasRepeatBomNameRecordFlag = hasRepeatBomNameRecord(destBomPkgId, destBomName);

        //如果该标签与目标包中的业务模型重复,继续判断该标签后面是否还添加"的副本",如果该标签与目标包中的业务模型没有重复
        if (hasRepeatBomNameRecordFlag)
        {
            repeatCount++;
            //在name字段值后继续添加"的副本"
            destBomName = destBomName + REPEAT_NAME_SUFFIX;
            // Recurses on the suffixed name until a free one is found, summing one per clash.
            int againRepeatCount = countRepeatBomNameRecord(destBomPkgId, destBomName);
            repeatCount += againRepeatCount;
        }

        return repeatCount;
    }
    /**
     * 复制业务模型和业务模型属性.
     * @param srcBomId
     * @param destBomPkgId
     * @param actualDestBomLabel
     * @param actualDestBomName
     */
    public void copyBomAndBomProp(String srcBomId, String destBomPkgId, String actualDestBomLabel, String actualDestBomName)
    {
        //复制源业务模型.设置目标业务模型包Id
        Map paraMap = new HashMap();
        // The source row is fetched and reused as the destination: its id, package, label and name
        // are overwritten, while every other field carries over. The source must exist, since
        // get(0) on an empty list throws IndexOutOfBoundsException.
        paraMap.put("bomId", srcBomId);
        List srcBomList = this.securedDao.query("teqRdDBom.query", paraMap);
        TRdDBom destBom = (TRdDBom) srcBomList.get(0);

        // 修改新的bom
        String destBomId = UUIDHexIdGenerator.generate().toString();
        // A newly generated id, so the copy does not reuse the source id, and copyBomProp uses it
        // as the owner of the copied properties.
        destBom.setBomId(destBomId);
        destBom.setBomPkgId(destBomPkgId);
        destBom.setLabel(actualDestBomLabel);
        destBom.setName(actualDestBomName);
        // 添加到数据库
        Map destBomMap = destBom.toMap();
        // An extra bom entry placed in the insert map beside the object's own fields.
        destBomMap.put("bom", "true");

        paraMap.put("bomId", srcBomId);
        //验证字符是不是合法的
        DataProcess.checkBaseData(destBomMap);
        DataProcess.addInsetInfo(destBomMap);
        EventManager.getInstance();

        // The BOM is inserted before its properties so the id they point to already exists.
        this.securedDao.insert(ObjectType.OT_Bom, "teqRdDBom.insert", destBomMap);
        // 复制业务模型属性
        copyBomProp(srcBomId, destBomId);
    }
    /**
     * 复制业务模型属性.
     * @param srcBomId
     * @param destBomId
     */
    private void copyBomProp(String srcBomId, String destBomId)
    {
        // Loads all properties of the source, with a bomProp entry in the query map, and inserts
        // each with a fresh property id and the destination BOM id. Every other field, including
        // the type string, is copied unchanged, so references to other BOMs still point at the
        // same targets.
        Map srcBomPropParaMap = new HashMap();
        srcBomPropParaMap.put("bomId", srcBomId);
        srcBomPropParaMap.put("bomProp", "true");
        List srcBomPropList = this.securedDao.query("teqRdDBomProp.query", srcBomPropParaMap);
        
        // A null or empty result means the source has no properties, so nothing is inserted.
        if ((srcBomPropList == null)
                || (srcBomPropList != null && srcBomPropList.size() == 0))
        {
            return;
        }
        
        Map bomPropMap = null;
        EventManager.getInstance();
        for (Object bomPropObj: srcBomPropList)
        {
            bomPropMap = ((TRdDBomProp) bomPropObj).toMap();
            bomPropMap.put("bomId", destBomId);
            // A new property id per row, generated inside the loop so no two copies share one.
            String destDomPropId = UUIDHexIdGenerator.generate().toString();
            bomPropMap.put("bomPropId", destDomPropId);
            DataProcess.addInsetInfo(bomPropMap);
            this.securedDao.insert(ObjectType.OT_BomProperty, "teqRdDBomProp.insert", bomPropMap);
        }
    }
    
    /**
     * 根据业务模型库统计该模型库的业务域数量.
     * 
     * @param appId
     * @return 业务域数量
     */
    public int getBomViewDomainAmount(String appId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomBaseId", appId);
        // Like the other count helpers below, it passes one filter key and parses the first row of
        // the count statement as an int.
        return Integer.parseInt(this.securedDao.query("teqRdDBomViewDomain.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型库统计该模型库的业务域.
     * 
     * @param appId
     * @return 业务域数据集合
     */
    public List getBomViewDomainList(String appId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomBaseId", appId);
        return this.securedDao.query("teqRdDBomViewDomain.query", params);
    }
    
    /**
     *  根据业务域id统计该业务域下规则库的个数.
     *  
     * @param bomViewDomainId
     * @return 规则库数量
     */
    public int getBomViewDomainRefAmount(String bomViewDomainId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomViewDomainId", bomViewDomainId);
        // Counts view-domain refs for one domain, which getBomViewDomainRefByRuleBaseId looks up
        // from the rule base side.
        return Integer.parseInt(this.securedDao.query("teqRdDBomViewDomainRef.count", params).get(0).toString());
    }

    /**
     * 根据业务模型库统计该模型库的包的数量.
     * 
     * @param appId
     * @return 模型包数量
     */
    public int getBomPkgAmount(String appId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomBaseId", appId);
        // Counts packages in a base by bomBaseId; getSubBomPkgAmount uses the same statement with
        // a parent filter instead.
        return Integer.parseInt(this.securedDao.query("teqRdDBomPkg.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型库统计该模型库的JAR包数量.
     * 
     * @param appId
     * @return JAR包数量
     */
    public int getExternalJarAmount(String appId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomBaseId", appId);
        // Counts external JARs of a base with the same one-row pattern.
        return Integer.parseInt(this.securedDao.query("teqRdDExternaljar.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型库的包统计该包的业务模型数量.
     * 
     * @param bomPkgId
     * @return 业务模型数量
     */
    public int getBomAmount(String bomPkgId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomPkgId", bomPkgId);
        // Counts BOMs whose package id matches, so BOMs in child packages are not included.
        return Integer.parseInt(this.securedDao.query("teqRdDBom.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型库的包统计该包的子包的数量.
     * 
     * @param bomPkgId
     * @return 子包数量
     */
    public int getSubBomPkgAmount(String bomPkgId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parentPkgId", bomPkgId);
        // Same statement as getBomPkgAmount but filtered by parent id, giving only the direct
        // child packages.
        return Integer.parseInt(this.securedDao.query("teqRdDBomPkg.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型统计该模型的属性数量.
     * 
     * @param bomId
     * @return 模型属性数量
     */
    public int getBomPropAmount(String bomId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomId", bomId);
        // Filtering by bomId counts the BOM's own properties; getBomPropTypeAmount uses the same
        // statement with a type pattern instead.
        return Integer.parseInt(this.securedDao.query("teqRdDBomProp.count", params).get(0).toString());
    }
    
    /**
     * 根据业务模型统计引用该模型的类型数量.
     * 
     * @param bomId
     * @return 此模型被引用的数量
     */
    public int getBomPropTypeAmount(String bomId)
    {
        Map<String, String> params = new HashMap<String, String>();
        // Type ids end with the uuid ("bom:qName:uuid", "list:enum:qName:uuid"), so this is a LIKE
        // pattern that counts the properties typed by this BOM or enum domain, or by a list of it.
        params.put("bomPropType", "%:" + bomId);
        return Integer.parseInt(this.securedDao.query("teqRdDBomProp.count", params).get(0).toString());    
    }
    
    /**
     * 根据业务模型统计业务域中该模型被使用的数量.
     * 
     * @param bomId
     * @return 此模型被引用的数量
     */
    public int getBomRefAmount(String bomId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bomId", bomId);
        // Counts BOM refs, i.e. how many view domains link this BOM, as read by
        // getBOMsUsedByRuleBase.
        return Integer.parseInt(this.securedDao.query("teqRdDBomRef.count", params).get(0).toString());
    }
    
    /**
     * 得到包名称 UUID标识.
     * @param bomId业务模型ID
     * @return 业务模型UUID路径
     */
    public String getUuidPkgPathOfBom( String bomId)
    {
        // Looks up the BOM first and returns an empty string when it is missing; a BOM found
        // without a package throws from getUuidPkgNameOfBom instead.
        Map<String, String> args = new HashMap<String, String>();
        args.put("bomId", bomId);
        List result = securedDao.query("teqRdDBom.query", args);

        if (result.size() > 0)
        {
            TRdDBom bom = (TRdDBom) result.get(0);
            return getUuidPkgNameOfBom(bom);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * 得到包名称 UUID标识.
     * @param enumdomainId枚举ID
     * @return 枚举UUID路径
     */
    public String getUuidPkgPathOfEnumdomain( String enumdomainId)
    {
        // Same shape for enum domains: empty string when the enum domain is missing, an exception
        // when its package is.
        Map<String, String> args = new HashMap<String, String>();
        args.put("enumdomainId", enumdomainId);
        List result = securedDao.query("teqRdDEnumdomain.query", args);

        if (result.size() > 0)
        {
            TRdDEnumdomain enumdomain = (TRdDEnumdomain) result.get(0);
            return getUuidPkgNameOfEnumdomain(enumdomain);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * 根据业务模型对Id获取bom.
     * @param bomId
     * @return BOM对象集合
     */
    public List getBomList(String bomId)
    {
        Map map = new HashMap();
        map.put("bomId", bomId);
        // Plain query by id with no object type, unlike getAccessBomList.
        return this.securedDao.query("teqRdDBom.query", map);
    }
    
    /**
     * 访问控制实现.
     * @param bomPkgId
     * @return 可访问的bom
     */
    public List getAccessBomList(String bomPkgId)
    {
        Map bomParaMap = new HashMap();
    	bomParaMap.put("bomPkgId", bomPkgId);
        // Uses the DAO overload that also takes the BOM object type, filtering by package rather
        // than by BOM id.
        return this.securedDao.query(this.bomObjectType, "teqRdDBom.query", bomParaMap);
    }
    
    /**
     * 根据parentPkgId查询bom包列表.
     * @param bomBaseId
     * @param parentPkgId
     * @return List<TRdDBomPkg> bomPkgList
     */
    public List getAccessTopBomPkgList(String bomBaseId, String parentPkgId)
    {
        Map map = new HashMap();
        map.put("parentPkgId", parentPkgId);
        map.put("bomBaseId", bomBaseId);
        // Top and child package queries differ only in the statement name; both pass the package
        // object type.
        return this.securedDao.query(this.bomPkgObjectType, "teqRdDBomPkg.topPkgListQuery", map);
    }
    
    /**
     * 根据parentPkgId查询bom包列表.
     * @param bomBaseId
     * @param parentPkgId
     * @return List<TRdDBomPkg> bomPkgList
     */
    public List getAccessChildBomPkgList(String bomBaseId, String parentPkgId)
    {
        Map map = new HashMap();
        map.put("parentPkgId", parentPkgId);
        map.put("bomBaseId", bomBaseId);
        // Same parameters as getAccessTopBomPkgList with the child-list statement.
        return this.securedDao.query(this.bomPkgObjectType, "teqRdDBomPkg.childPkgListQuery", map);
    }
    
    /**
     * 根据支持按名称排序查询业务模型.
     * @param bomPkgId
     * @return List<TRdDBom> bomList
     */
    public List getAccessBomListOrderByName(String bomPkgId)
    {
        Map map = new HashMap();
        map.put("bomPkgId", bomPkgId);
        // The statement named for property use supplies the ordering; this method only passes the
        // package id and object type.
        return this.securedDao.query(this.bomObjectType, "teqRdDBom.childBomListQueryForBomProp", map);
    }
    
    /**
     * 获取bomPropId获取业务模型对象属性.
     * @param bomPropId
     * @return TRdDBomProp
     */
    public static TRdDBomProp getBomPropByBomPropId(String bomPropId)
    {
        // Static like getBomByBomId, so it looks up the DAO bean itself and returns the first row
        // or null.
        EqrdDao eqrdDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
        Map map = new HashMap();
        
        map.put("bomPropId", bomPropId);
        List<TRdDBomProp> bomPropList = eqrdDao.query("teqRdDBomProp.query", map);
        if (bomPropList != null && bomPropList.size() > 0)
        {
            return bomPropList.get(0);
        }
        else 
        {
            return null;
        }
    }
    /**
     * 动态编译，为生成bom代码时返回依赖的bom ID编码.
     * @param bomId
     * @return 此bom及其属性所引用的bom Id的集合
     */
    public List<String> getBomIdList(String bomId)
    {
        // The result starts with the BOM itself, then one id per property whose type starts with
        // bom, taken after the last colon, e.g. bom:a.b.Item:x1 gives x1. Only one level is read
        // and duplicates are kept.
        List<String> bomIdList = new ArrayList<String>();
        
        bomIdList.add(bomId);
        List<TRdDBomProp> bomPropList =  getBomPropByBomId(bomId);
        
        if (bomPropList != null && bomPropList.size() > 0)
        {
            for (TRdDBomProp bomProp: bomPropList)
            {
                String bomPropType = bomProp.getBomPropType();
                // Types such as list:... or enum ones do not start with bom and are left out.
                if (bomPropType.startsWith("bom"))
                {
                    //得到内嵌对象的Id
                    int lastIndex1 = bomPropType.lastIndexOf(":");
                    bomIdList.add(bomPropType.substring(lastIndex1 + 1));
                }
            }
        }
        
        return bomIdList;
    }
    /**
     * 动态编译，为生成bom代码时，找到业务模型属性中的ID编码.
     * @param bomIdList
     * @return BomIdList集合
     */
    public Set<String> getBomIdList(List<String> bomIdList)
    {
        // Set version of the same lookup over several BOMs: duplicates collapse, order is lost, a
        // null input gives null rather than an empty set, and still only one level is read.
        Set<String> set = new HashSet<String>();
        if (bomIdList == null)
        {
            return null;
        }
        for (String bomId: bomIdList)
        {
            set.add(bomId);
            List<TRdDBomProp> bomPropList =  getBomPropByBomId(bomId);
            if(bomPropList != null && bomPropList.size() > 0)
            {
                for (TRdDBomProp bomProp: bomPropList)
                {
                    String bomPropType = bomProp.getBomPropType();
                    if (bomPropType.startsWith("bom"))
                    {
                        //得到内嵌对象的Id
                        int lastIndex1 = bomPropType.lastIndexOf(":");
                        set.add(bomPropType.substring(lastIndex1+1));
                    }
                }
            }
        }
        
        return set;
    }
    /**
     * 按属性类型将属性值转换后以label为键放入Map.
     * @param bomId
     * @param label
     * @param propValue
     * @return
     */
    public Map getBasicTypeMap(String bomId, String label, String propValue)
    {
        // Finds properties with the given label and converts the raw string by declared type:
        // string as is, int and bool checked strictly, double by Double.parseDouble. Other types
        // add nothing, so the map may be empty; if several properties share the label, the last
        // one wins.
        List<TRdDBomProp> bomPropList =  getBomPropByBomId(bomId);
        Map kv = new HashMap();
        
        for (TRdDBomProp bomProp: bomPropList)
        {
            if (bomProp.getLabel().equals(label))
            {
                String bomPropType = bomProp.getBomPropType();
                if ("string".equals(bomPropType))
                {
                    kv.put(label, propValue);
                }
                else if ("int".equals(bomPropType))
                {
                    //判断propValue能否用int类型来存储
                    if(!PT_matchInt.matcher(propValue).matches())
                    {
                        throw new PlatException("类型不匹配!");
                    }
                    // The regex rejects forms such as +5, 5.0 or blanks; a digit string outside
                    // int range, e.g. 3000000000, passes it but fails parseInt, and is mapped to
                    // the same error.
                    try
                    {
                        kv.put(label, Integer.parseInt(propValue));
                    }
                    catch (NumberFormatException e)
                    {
                        throw new PlatException("类型不匹配!");
                    }
                }
                else if ("double".equals(bomPropType))
                {
                    // An unparsable value here lets NumberFormatException escape rather than
                    // PlatException.
                    kv.put(label, Double.parseDouble(propValue));
                }
                else if ("bool".equals(bomPropType))
                {
                    // Only lowercase true or false pass; Boolean.parseBoolean alone would quietly
                    // turn any other text into false.
                    if(!"true".equals(propValue) && !"false".equals(propValue))
                    {
                        throw new PlatException("类型不匹配!");
                    }
                    kv.put(label, Boolean.parseBoolean(propValue));
                }
            }
        }
        
        return kv;
    }
    /**
     * 动态编译，为生成bom代码,获取模型属性要生成的内嵌bom名字的集合.
     * @param bomId
     * @return subClassNameList.
     */
    public List<String> getSubClassNameList(String bomId)
    {
        // Takes the text between the first and last colon of each bom type, e.g. bom:a.b.Item:x1
        // gives a.b.Item; one entry per property, so repeated nested types stay repeated.
        List<String> subClassNameList = new ArrayList<String>();
        List<TRdDBomProp> bomPropList =  getBomPropByBomId(bomId);
        if (bomPropList != null && bomPropList.size() > 0)
        {
            for (TRdDBomProp bomProp: bomPropList)
            {
                String bomPropType = bomProp.getBomPropType();
                if (bomPropType.startsWith("bom"))
                {
                    
                    int index = bomPropType.indexOf(":");
                    int lastIndex = bomPropType.lastIndexOf(":");
                    //得到内嵌对象的名字
                    String subClassName = bomPropType.substring(index + 1, lastIndex);
                    subClassNameList.add(subClassName);
                }
            }
        }
        
        return subClassNameList;
    }
    
}
