/*
 * Stand-in for the platform's request/response envelope (com.renrirex.iplat4j.core.ei.EiInfo).
 * The platform itself is not available. It holds attributes, named blocks, a status, messages and
 * method parameters. Keys of the form "<block>-<row>-<col>" read and write block cells.
 */
package com.renrirex.iplat4j.core.ei;

import com.renrirex.iplat4j.core.resource.I18nMessages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EiInfo {
	private Map attr = new HashMap();
	private Map blocks = new LinkedHashMap();
	private Map methodParams = new HashMap();
	private int status = 0;
	private String msg;
	private String msgKey;
	private String detailMsg;

	// ---------------- blocks ----------------

	/** The live block, or null when absent. */
	public EiBlock getBlock(String name) {
		return (EiBlock) blocks.get(name);
	}

	/** Creates and registers an empty block; an existing block of that name is returned as it is. */
	public EiBlock addBlock(String name) {
		EiBlock block = getBlock(name);
		if (block == null) {
			block = new EiBlock(name);
			blocks.put(name, block);
		}
		return block;
	}

	/** Stores the block under its own id, replacing any block of that id; null is ignored. */
	public void setBlock(EiBlock block) {
		if (block != null) {
			blocks.put(block.getBlockId(), block);
		}
	}

	public Map getBlocks() {
		return blocks;
	}

	public void addRow(String blockName, Map row) {
		addBlock(blockName).addRow(row);
	}

	public void setCell(String blockName, int row, String col, Object value) {
		addBlock(blockName).setCell(row, col, value);
	}

	public String getCellStr(String blockName, int row, String col) {
		EiBlock block = getBlock(blockName);
		Object v = block == null ? null : block.getCell(row, col);
		return v == null ? null : v.toString();
	}

	public void setBlockInfoValue(String blockName, String key, Object value) {
		addBlock(blockName).set(key, value);
	}

	// ---------------- attributes ----------------

	/** An attribute, or for a path key "<block>-<row>-<col>" the cell it names; null when absent. */
	public Object get(String key) {
		if (attr != null && attr.containsKey(key)) {
			return attr.get(key);
		}
		Object[] path = path(key);
		if (path != null) {
			EiBlock block = getBlock((String) path[0]);
			return block == null ? null : block.getCell((Integer) path[1], (String) path[2]);
		}
		return null;
	}

	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	/** Sets an attribute, or for a path key "<block>-<row>-<col>" writes that cell. */
	public void set(String key, Object value) {
		Object[] path = path(key);
		if (path != null) {
			setCell((String) path[0], (Integer) path[1], (String) path[2], value);
			return;
		}
		if (attr == null) {
			attr = new HashMap();
		}
		attr.put(key, value);
	}

	/** Splits "<block>-<row>-<col>" into block, row and column; null when the key is no path. */
	private static Object[] path(String key) {
		if (key == null) {
			return null;
		}
		int first = key.indexOf('-');
		int second = first < 0 ? -1 : key.indexOf('-', first + 1);
		if (first <= 0 || second < 0 || second == key.length() - 1) {
			return null;
		}
		String row = key.substring(first + 1, second);
		if (row.length() == 0 || row.length() > 9) {
			return null;
		}
		for (int i = 0; i < row.length(); i++) {
			if (!Character.isDigit(row.charAt(i))) {
				return null;
			}
		}
		return new Object[] { key.substring(0, first), Integer.valueOf(row), key.substring(second + 1) };
	}

	public Map getAttr() {
		return attr;
	}

	public void setAttr(Map attr) {
		this.attr = attr;
	}

	// ---------------- status and messages ----------------

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** Appends to the message, one part per line. */
	public void addMsg(String part) {
		msg = msg == null || msg.length() == 0 ? part : msg + "\n" + part;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	/** Sets the message key and the message formatted from the i18n text of that key; args may be null. */
	public void setMsgByKey(String key, String[] args) {
		this.msgKey = key;
		this.msg = I18nMessages.getMessage(key, args);
	}

	public String getDetailMsg() {
		return detailMsg;
	}

	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}

	// ---------------- method parameters ----------------

	public void setMethodParam(String key, Object value) {
		methodParams.put(key, value);
	}

	public Object getMethodParam(String key) {
		return methodParams.get(key);
	}
}
