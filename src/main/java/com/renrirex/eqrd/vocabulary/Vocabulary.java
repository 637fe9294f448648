/*
 * Defines the base for locale-specific vocabularies. It loads a label bundle at construction and
 * answers lookups for vocabulary objects. Each public lookup tries a UUID first, then falls back
 * to a qualified name or to a master object plus a label, through abstract hooks that subclasses
 * implement. It also turns template strings from the bundle into method signatures, which are
 * arrays mixing text, substituted values, receiver markers and numbered argument slots, and it
 * uses these to build property getters and setters.
 */
package com.renrirex.eqrd.vocabulary;

import com.renrirex.iplatrules.commons.util.ResourceTemplate;
import com.renrirex.iplatrules.commons.util.XmlResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * 具体语义和语法，由具体的子类实现。
 */
public abstract class Vocabulary {

	/**
	 * 前缀Symbol. 此前缀类型的词汇定义了业务模型的术语及其语义
	 */
	public static final String SymbolPrefix = "Symbol.";

	/**
	 * 前缀Template. 此前缀类型的词汇定义了如何用术语进行组句
	 */
	public static final String TemplatePrefix = "Template.";

	/**
	 * 前缀Type. 此前缀类型来源于某个前缀，代表多个同类型术语，例如属性、事件等
	 */
	public static final String TypePrefix = "Type.";

	/**
	 * 存放词汇和标签的资源文件名。
	 */
	private static final String LabelsQName = "com/renrirex/eqrd/vocabulary/Label";

	/**
	 * Loaded once per instance for this vocabulary's locale; getProperty and the templates read
	 * from it.
	 */
	private final XmlResourceBundle resources;

	private final Locale locale;

	protected Vocabulary(Locale loc) {
		this.locale = loc;
		resources = XmlResourceBundle.getBundle(LabelsQName, this.locale);
	}

	/**
	 * 按属性名获取属性标签
	 * 
	 * @param key
	 *            属性名
	 * @return 属性标签
	 */
	public String getProperty(String key) {
		// Also serves template text: createPropertyAccessor asks for keys built as TemplatePrefix
		// plus the accessor's prefix.
		return resources.getProperty(key);
	}

	/**
	 * 优先使用UUID获取词汇。
	 * 
	 * @param vocObjType
	 *            词汇对象的类型
	 * @param uuid
	 *            词汇对象的唯一键值，允许为null
	 * @param qName
	 *            词汇对象的全限定名，为建议参数，如果UUID为null或者查找不到UUID对应的对象，则会被使用，不允许为null
	 * @return
	 */
	public VocObject getVocObject(VocObjectType vocObjType, String uuid,
			String qName) {
		VocObject obj;
		// A null uuid skips straight to the qName lookup, and a UUID that finds nothing (null)
		// falls through to it as well.
		if (uuid != null) {
			obj = this.getVocObject(vocObjType, uuid);
			if (obj != null) {
				return obj;
			}
		}
		return getVocObjectByQName(vocObjType, qName);
	}

	/**
	 * 优先使用UUID获取词汇。从缓存的词汇中获取指定的主词汇对象的子词汇对象
	 * 
	 * @param masterVocObjType
	 *            主词汇对象的类型
	 * @param masterUuid
	 *            主词汇对象的唯一键值，允许为null
	 * @param masterQName
	 *            主词汇对象的全限定名，为建议参数，如果masterUuid为null或者查找不到masterUuid对应的主词汇对象，则使用QName获取
	 * @param slaveVocObjType
	 *            字词汇对象的类型
	 * @param slaveUuid
	 *            字词汇对象的唯一键值，允许为null
	 * @param slaveLabel
	 *            字词汇对象的标签，为建议参数，如果slaveUuid为null或者查找不到slaveUuid对应的字词汇对象，则使用此标签获取
	 * @return
	 */
	public VocObject getVocObject(VocObjectType masterVocObjType,
			String masterUuid, String masterQName,
			VocObjectType slaveVocObjType, String slaveUuid, String slaveLabel) {
		VocObject obj;
		// 字词汇对象首先使用UUID获取
		if (slaveUuid != null) {
			// A slave found by its own UUID is returned at once, and the master arguments are then
			// never used.
			obj = getVocObject(slaveVocObjType, slaveUuid);
			if (obj != null) {
				return obj;
			}
		}

		// 如果无法获取字词汇对象，再通过对象的类型和名称获取主词汇对象，并通过主词汇对象获取字词汇对象
		obj = getVocObject(masterVocObjType, masterUuid, masterQName);
		// The master is resolved by UUID-then-qName; if it cannot be found, no slave lookup by
		// label is attempted.
		if (obj == null) {
			return null;
		}

		// The resolved master must be a VocMasterObject, or this cast throws ClassCastException.
		return getVocObject((VocMasterObject) obj, slaveVocObjType, slaveLabel);
	}

	/**
	 * 优先使用UUID获取词汇。从缓存的词汇中获取指定的主词汇对象的子词汇对象
	 * 
	 * @param master
	 *            主词汇对象
	 * @param vocObjType
	 *            字词汇对象的类型
	 * @param uuid
	 *            字词汇对象的唯一键值，允许为null
	 * @param label
	 *            字词汇对象的标签，为建议参数，如果uuid为null或者查找不到uuid对应的字词汇对象，则使用此标签获取
	 * @return 满足查询条件的字词汇对象，可能为null
	 */
	public VocSlaveObject getVocObject(VocObject master,
			VocObjectType vocObjType, String uuid, String label) {
		// Same UUID-first rule, with the master already given; a UUID hit must be a
		// VocSlaveObject, and a miss falls back to the label lookup under the master.
		VocSlaveObject obj;

		// 首先使用UUID获取字词汇对象
		if (uuid != null) {
			obj = (VocSlaveObject) getVocObject(vocObjType, uuid);
			if (obj != null) {
				return obj;
			}
		}

		// 如果无法通过UUID获取字词汇对象，则使用label获取
		return getVocObject((VocMasterObject) master, vocObjType, label);
	}

	/**
	 * 获取指定的词汇对象
	 * 
	 * @param vocObjType
	 *            词汇对象的类型
	 * @param uuid
	 *            词汇对象的唯一键值
	 * @return 如果存在满足UUID和类型的词汇，则返回此词汇对象；否则返回null
	 */
	public abstract VocObject getVocObject(VocObjectType vocObjType, String uuid);

	/**
	 * 获取指定的字词汇对象
	 * 
	 * @param master
	 *            主词汇对象
	 * @param vocObjType
	 *            字词汇对象的类型
	 * @param label
	 *            字词汇对象的名称
	 * @return 满足查询条件的字词汇对象，可能为null
	 */
	protected abstract VocSlaveObject getVocObject(VocMasterObject master,
			VocObjectType vocObjType, String label);

	/**
	 * 获取指定的词汇对象
	 * 
	 * @param vocObjType
	 *            词汇对象的类型
	 * @param qName
	 *            词汇对象的全限定名
	 * @return 满足查询条件的字词汇对象，可能为null
	 */
	protected abstract VocObject getVocObjectByQName(VocObjectType vocObjType,
			String qName);

	/**
	 * 获取指定的词汇主对象
	 * 
	 * @param qualifiedName
	 *            主词汇对象的全限定名
	 * @return 满足查询条件的主词汇对象，可能为null
	 */
	@Deprecated
	public abstract VocObject getVocObject(String qualifiedName);

	public static Vocabulary fromXml(InputSource xmlSource) {
		throw new UnsupportedOperationException();
	}

	public abstract String toXml();

	/**
	 * 简单的参数类型，不包括任何类型信息
	 * 
	 */
	private static class SimpleArgument implements VocArgument {
		/**
		 * Taken from the digits after ArgPrefix, so "arg2" gives index 2; a suffix such as "argX"
		 * makes parseInt throw NumberFormatException.
		 */
		private final int index;

		public SimpleArgument(String indexStr) {
			index = Integer.parseInt(indexStr);
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public Object getType() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Merges adjacent text so that two strings are never neighbours: appending "b" to ["a"] gives
	 * ["ab"], while appending "b" to [arg0] gives [arg0, "b"].
	 */
	private static void appendString(List<Object> objList, String str) {
		if (objList.size() > 0
				&& objList.get(objList.size() - 1) instanceof String) {
			String last = (String) objList.remove(objList.size() - 1);
			objList.add(last + str);
		} else {
			objList.add(str);
		}
	}

	public VocMethod createPropertyAccessor(PropertyAccessorType accessorType,
			VocBomProperty property) {
		// Maps "propName" to the property name so that a placeholder of that name becomes plain
		// text; Getter selects a Getter and any other accessor type selects a Setter.
		HashMap<String, Object> nameValueMap = new HashMap<String, Object>(1);
		nameValueMap.put("propName", property.getName());

		Object[] template = createMethodSignature(
				getProperty(TemplatePrefix + accessorType.prefix), nameValueMap);
		return accessorType == PropertyAccessorType.Getter ? new PropertyAccessor.Getter(
				property, template) : new PropertyAccessor.Setter(property,
				template);
	}

	/**
	 * 根据模板创建方法签名
	 * 
	 * @param templateStr
	 * @return
	 */
	protected static Object[] createMethodSignature(String templateStr) {
		// With no map, every placeholder must be "this" or argN, otherwise the parse throws
		// IllegalArgumentException.
		return createMethodSignature(templateStr, null);
	}

	/**
	 * 根据模板创建方法签名
	 * 
	 * @param templateStr
	 * @return
	 */
	protected static Object[] createMethodSignature(String templateStr,
			Map<String, Object> nameValueMap) {
		// 分析模板
		ResourceTemplate.Slot[] template = ResourceTemplate.parse(templateStr);
		// The capacity is the slot count, and merged labels can make the list shorter.
		List<Object> result = new ArrayList<Object>(template.length);

		for (int i = 0; i < template.length; ++i) {
			String slotValue = template[i].value;

			switch (template[i].type) {
			case Label:
				appendString(result, slotValue);
				break;
			case PlaceHolder:
				
				/* 如果动态标识的值在nameValueMap中，则按照nameValueMap替换
				 * 否则分析slot，如果是数字类型的，则创建参数填充位，
				 * 否则抛出异常
				 */
				if (nameValueMap != null && nameValueMap.containsKey(slotValue)) {
					// A map entry wins over "this" and argN; a String value merges into nearby
					// text, while any other value, including a mapped null, becomes its own
					// element.
					Object userValue = nameValueMap.get(slotValue);
					if (userValue instanceof String) {
						appendString(result, (String) userValue);
					} else {
						result.add(userValue);
					}
					break;
				}
				// An unmapped "this" becomes a null element that marks the receiver position.
				if ("this".equals(slotValue)) {
					result.add(null);
					break;
				}
				
				// 索引即参数名，要求必须是以arg开头
				if (slotValue != null
						&& slotValue.length() > ArgPrefix.length()
						&& slotValue.startsWith(ArgPrefix)) {
					// The length check rejects a bare "arg", which falls through to the exception
					// below.
					result.add(new SimpleArgument(slotValue
							.substring(ArgPrefix.length())));
					break;
				}
				// Any other unmapped name rejects the whole template.
				throw new IllegalArgumentException("unexpected slot value: "
						+ slotValue);

			}
		}

		// Example: slots Label "set ", PlaceHolder propName mapped to "age", Label " of ",
		// PlaceHolder this, Label " to ", PlaceHolder arg0 give ["set age of ", null, " to ",
		// SimpleArgument(0)].
		return result.toArray();
	}
	
	private static final String ArgPrefix = "arg";
}
