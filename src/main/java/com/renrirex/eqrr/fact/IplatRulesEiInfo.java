/*
 * Carries a rule service's result: an error code with context strings, a map of named
 * IplatRulesEiBlock blocks, and a free-form attribute map. Errors are recorded either field by
 * field or copied from an EqException, and getErrorDef turns the stored code back into an
 * EqErrorDefs value. Blocks can be fetched, created on demand by id, added only when absent, or
 * overwritten.
 */
package com.renrirex.eqrr.fact;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * iplatRules服务EI_INFO设计<br/>
 * BOM名为 IplatRules.eiInfo
 */
public class IplatRulesEiInfo implements Serializable {

    private static final long serialVersionUID = 1011873619529994957L;
    private static Logger     logger           = LoggerFactory
                                                       .getLogger(IplatRulesEiInfo.class);
    /**
     * 错误代码，为EqErrorDefs.getCode()<br/>
     */
    private String            errorCode        = null;

    /**
     * 错误详细信息<br/>
     */
    private String[]          errorContext     = null;

    /**
     * Map<"block-id",EiBlock><br/>
     */
    private Map<String, IplatRulesEiBlock> blocks = new HashMap<String, IplatRulesEiBlock>();
    
    /**
     * 属性列表
     */
    private Map               attr             = new HashMap();
    

    /**
     * @see EqErrorDefs#fromErrorCode
     */
    public static EqErrorDefs getErrorDef(IplatRulesEiInfo eid) {

        // The argument must not be null; a null error code returns null without calling
        // fromErrorCode.
        return null == eid.errorCode ? null : EqErrorDefs
                .fromErrorCode(eid.errorCode);
    }

    public String getErrorCode() {

        return errorCode;
    }

    public void setErrorCode(String errorCode) {

        this.errorCode = errorCode;
    }

    public String[] getErrorContext() {

        return errorContext;
    }

    public void setErrorContext(String[] errorContext) {

        this.errorContext = errorContext;
    }

    /**
     * 封装错误EqException
     * 
     * @param ep
     */
    public void setException(EqException ep) {

        // Overwrites both error fields from the exception, which must carry a non-null error code.
        this.errorCode = ep.getErrorCode().getCode();
        this.errorContext = ep.getErrorContext();
    }

    public Map<String, IplatRulesEiBlock> getBlocks() {

        return blocks;
    }

    public void setBlocks(Map<String, IplatRulesEiBlock> blocks) {

        // A null map is ignored and the current blocks are kept; any other map is stored as given,
        // not copied.
        if (blocks == null) {

            return;
        }

        this.blocks = blocks;
    }

    /**
     * 新建一个blockId对象，如果存在，则取出已有对象<br/>
     * 
     * @param blockId
     * @return
     */
    public IplatRulesEiBlock addBlock(String blockId) {

        // A null id returns null and creates nothing; for a new id such as "b1", a block with that
        // id is created and stored, and a second call returns that same block.
        if (blockId == null) {

            return null;
        }

        if (blocks.get(blockId) == null) {

            IplatRulesEiBlock eiBlock = new IplatRulesEiBlock(blockId);
            blocks.put(blockId, eiBlock);
            return eiBlock;
        } else {

            return blocks.get(blockId);
        }
    }

    public IplatRulesEiBlock getBlock(String blockId) {

        IplatRulesEiBlock obj = blocks.get(blockId);
        if (obj != null) {

            return obj;
        }
        return null;
    }

    /**
     * 加block对象，不判断是否已经存在，直接覆盖<br/>
     * 
     * @param eiBlock
     */
    public IplatRulesEiBlock setBlock(IplatRulesEiBlock eiBlock) {

        if (eiBlock != null) {
            // The key is the block's own id, so a block with a null id is stored under the null
            // key.
            blocks.put(eiBlock.getBlockId(), eiBlock);
        }
        return eiBlock;
    }

    /**
     * 加block对象，判断是否已经存在，不覆盖<br/>
     * 
     * @param eiBlock
     */
    public IplatRulesEiBlock addBlock(IplatRulesEiBlock eiBlock) {

        if (eiBlock == null) {
            return null;
        }
        
        // When a block with the same id is already present, it stays in the map, yet the argument
        // is returned rather than the stored block.
        if (getBlock(eiBlock.getBlockId()) == null) {
            blocks.put(eiBlock.getBlockId(), eiBlock);
        }
        return eiBlock;
    }

    public Map getAttr() {
        
        return attr;
    }

    public void setAttr(Map attr) {
        
        this.attr = attr;
    }
    
    public Object get(String key) {
        // attr can be null after setAttr(null); get then yields null, and set creates a fresh map.
        return attr != null ? attr.get(key) : null;
    }
    
    public void set(String key, Object value) {
        if(attr == null) {
            attr = new HashMap();
        }
        attr.put(key, value);
    }
}
