/*
 * Represents one block of rows, each row a map from field name to NamedFact, identified by a block
 * id. Rows are appended one at a time through addRow or replaced in bulk by setRows, which turns
 * maps, DaoEPBase objects and plain beans into row maps. getRowCount reports the live size of the
 * row list.
 */
package com.renrirex.eqrr.fact;

import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class IplatRulesEiBlock implements Serializable {

    private static final long serialVersionUID = -4432385659884096614L;

    private static Logger logger = LoggerFactory.getLogger(IplatRulesEiBlock.class);
    
    /**
     * Block id
     * 
     * 被其所在的IplatRulesEiInfo中blocks.key复制
     */
    private String blockId;

    private int rowCount;

    /**
     * List<Row<key,Fact>><br/>
     * 
     * 一行是一个Map,key是BOM字段名，value是字段值<br/>
     * 像IplatRulesEiInfo的blocks.value(IplatRulesEiBlock)就是List<Map>
     * 
     * 所以下标rowNo < rows.length
     * 
     */
    private List<Map<String, NamedFact>> rows = new ArrayList<Map<String, NamedFact>>();

    public IplatRulesEiBlock() {

    }

    public IplatRulesEiBlock(String blockId) {

        this.blockId = blockId;
    }

    public String getBlockId() {

        return blockId;
    }

    public void setBlockId(String blockId) {

        this.blockId = blockId;
    }

    /**
     * Returns the live list, so changes the caller makes to it alter this block.
     */
    public List<Map<String, NamedFact>> getRows() {

        return rows;
    }

    /**
     * Existing rows are cleared before the null check, so passing null leaves the block empty.
     */
    public void setRows(List<Map<String, NamedFact>> list) {

        if (rows.size() > 0) {

            rows.clear();
        }

        if (list == null) {

            return;
        }

        for (int i = 0; i < list.size(); i++) {

            Object obj = list.get(i);
            if (obj instanceof Map) {
                // The map is added as is; its values are not checked to be NamedFact instances.
                addRow((Map<String, NamedFact>) obj);
            } else if (obj instanceof DaoEPBase) {
                addRow(((DaoEPBase) obj).toMap());
            } else {
                try {
                    // BeanUtils.describe turns the bean's readable properties into a name-to-value
                    // map; if it fails, this element is skipped and the error is only logged at
                    // debug level.
                    addRow(BeanUtils.describe(obj));
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("addRow(List) - e=" + e);
                    }
                }
            }
        }
    }

    public void addRow(Map<String, NamedFact> row) {

        rows.add(row);
    }

    public int getRowCount() {

        return rows.size();
    }

    public void setRowCount(int rowCount) {

        this.rowCount = rowCount;
    }

    public Map<String, NamedFact> getRow(int rowNo) {

        // Indexes outside 0 to size minus one give null instead of throwing; with three rows,
        // getRow(3) returns null.
        if (rowNo < rows.size() && rowNo >= 0) {

            return rows.get(rowNo);
        }
        return null;
    }
}
