/*
 * Supports rule testing: it reads and stores a rule's test input and output XML through the DAO,
 * turns BOM object lists to and from XML, and fills BOM instances with placeholder values by
 * reflection. For a test run, getRuleDrl turns a stored rule artifact into DRL and
 * getStatefulKnowledgeSession compiles that DRL into a new Drools session. The tree methods work
 * on dom4j documents held by a RuleTestDataManager: getTreeBuildMap emits keys of the form
 * kind#id#flag, getTreeNodeKeyParseMap splits them back, and getPageMapList and validateValueType
 * prepare and check the values shown and edited for each node. The helper fields are rebuilt by
 * each call that uses them, so the public methods need no particular call order.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.predefinition.VariableSetToken;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.rule.RuleToken;
import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleTest;
import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.objtype.OtBom;
import com.renrirex.eqrd.ruletest.RuleTestDataManager;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplatrules.commons.brlutils.DateUtil;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.thoughtworks.xstream.security.TypePermission;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseConfiguration;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ReaderResource;
import org.drools.runtime.StatefulKnowledgeSession;

/**
 * 规则测试辅助类
 */
public class RuleTestHelper {
	/**
	 * Looked up from the Spring context by the bean name "rulesDao"; every read and write of test
	 * XML goes through it by mapped statement id.
	 */
	private EqrdDao eqrdDao;
	/**
	 * Replaced with a new instance on each isBuild call, so the stored value only reflects the
	 * latest call.
	 */
	private BomHelper bomHelper = null;
	/**
	 * Likewise replaced on each getRule or getRuleDrl call.
	 */
	private RuleArtifactHelper ruleHelper = null;

	/**
	 * The Spring context must already hold the "rulesDao" bean when this helper is constructed.
	 */
	public RuleTestHelper() {
		eqrdDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
	}

	/** 根据规则ID获取规则测试对象 */
	public TRdDRuleTest getTRdDRuleTest(String ruleArtifactId) {
		Map map = new HashMap();
		map.put("ruleArtifactId", ruleArtifactId);
		// Only the first matching row is returned; the method returns null when the query gives
		// null or no rows.
		List list = eqrdDao.query("teqRdDRuleTest.query", map);
		if (list != null && list.size() > 0) {
			return (TRdDRuleTest) list.get(0);
		}
		return null;
	}

	/** 规则测试时修改输入XML */
	public void updateRuleTestInputXml(String ruleArtifactId, byte[] inputXml) {
		Map kv = new HashMap();
		kv.put("ruleArtifactId", ruleArtifactId);
		// The bytes are handed to the mapped statement as they are; no encoding happens here.
		kv.put("input", inputXml);
		eqrdDao.update("teqRdDRuleTest.updateInput", kv);
	}

	/** 规则测试时修改输出XML */
	public void updateRuleTestOutputXml(String ruleArtifactId, byte[] outputXml) {
		Map kv = new HashMap();
		kv.put("ruleArtifactId", ruleArtifactId);
		kv.put("output", outputXml);
		eqrdDao.update("teqRdDRuleTest.updateOutput", kv);
	}

	/** 创建规则测试时修改输入输出XML */
	public void updateRuleTestXml(String ruleArtifactId, byte[] inputXml) {
		// The input and output columns both get the same bytes, so the stored output equals the
		// input until updateRuleTestOutputXml replaces it.
		Map kv = new HashMap();
		kv.put("ruleArtifactId", ruleArtifactId);
		kv.put("input", inputXml);
		kv.put("output", inputXml);
		eqrdDao.update("teqRdDRuleTest.update", kv);
	}

	/** 创建规则测试时插入输入输出XML */
	public void createRuleTestXml(String ruleArtifactId, byte[] inputXml) {
		Map kv = new HashMap();
		// A new hex UUID becomes the test row's id, and the output column starts as a copy of the
		// input, as in updateRuleTestXml.
		kv.put("ruleTestId", (String) UUIDHexIdGenerator.generate());
		kv.put("ruleArtifactId", ruleArtifactId);
		kv.put("input", inputXml);
		kv.put("output", inputXml);
		eqrdDao.insert("teqRdDRuleTest.insert", kv);
	}

	/** 对象转XML */
	public String convertObjToXml(List<Object> objList) {
		// Uses a default XStream with no type limits, but convertXmlToObj reads through
		// newBomXStream, so any type written here must also be allowed there for the list to be
		// read back.
		XStream xs = new XStream();
		String xml = xs.toXML(objList);
		return xml;
	}

	/** XML转对象 */
	public List<Object> convertXmlToObj(String inputXml, ClassLoader classLoader) {
		// The cast relies on the XML root being a list, as convertObjToXml writes it; the list
		// class itself is granted by the List hierarchy permission.
		List<Object> objList = (List<Object>) newBomXStream(classLoader).fromXML(inputXml);
		return objList;
	}

	/** An XStream that reads only BOM objects of the given class loader and the types of their properties. */
	public static XStream newBomXStream(ClassLoader classLoader) {
		XStream xs = new XStream();
		xs.setClassLoader(classLoader);
		// 仅允许BOM类及其属性所用的类型
		final ClassLoader bomClassLoader = classLoader;
		// NONE comes first so that only the permissions added after it grant types; each later
		// call widens the allowed set.
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		// String is granted as an exact type, while Date and List also grant their subtypes, such
		// as ArrayList.
		xs.allowTypes(new Class[] { String.class });
		xs.allowTypeHierarchy(Date.class);
		xs.allowTypeHierarchy(List.class);
		xs.addPermission(new TypePermission() {
			public boolean allows(Class type) {
				// Grants any class defined by exactly this loader, not by its parents; with a null
				// loader this check grants nothing, leaving only the types above.
				return type != null && bomClassLoader != null && type.getClassLoader() == bomClassLoader;
			}
		});
		return xs;
	}

	/**
	 * 实例化对象的属性值
	 * 
	 * @param obj
	 * @param classLoader
	 * @param list
	 *            BOM的名称
	 * @param set
	 *            BOM的名称
	 */
	public void initAttribute(Object obj, ClassLoader classLoader, List<String> list, Set<String> set) {
		/** 默认的基本类型的值 */
		boolean BOOLEAN_FIELD = false;
		// Default values written into each field of the matching type; list fields receive
		// LIST_ARRAY_FIELD_SIZE copies.
		int INT_FIELD = 0;
		long LONG_FIELD = 0L;
		double DOUBLE_FIELD = 0D;
		String STRING_FIELD = "string";

		// Each call appends exactly two elements to whatever a list already holds, so a list with
		// one element ends with three.
		int LIST_ARRAY_FIELD_SIZE = 2; // List数组默认长度

		// 判断BOM是否存在循环调用的情况
		if (obj != null && list != null && set != null) {
			// The list keeps duplicates and the set does not, so their sizes differ once a class
			// name repeats. Both are shared by every recursive call, and each call removes its
			// name again when it ends, so only a name repeated along one path raises CircleBom.
			list.add(obj.getClass().getName());
			set.add(obj.getClass().getName());
			// Example: the top-level call passes null lists, so for A holding B holding A, B's
			// call starts with [B]; its A field gives [B, A]; A's B field gives [B, A, B] against
			// the set {B, A}, sizes 3 and 2, and CircleBom is thrown.
			if (list.size() != set.size()) {
				throw new GenericEqException(EqErrorDefs.CircleBom, obj.getClass().getName());
			}
		}

		if (obj == null) {
			return;
		}

		try {
			String objectName = obj.getClass().getName();
			// Only fields declared by the class itself are visited; inherited fields keep their
			// values.
			Field[] fields = obj.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// 防止在运行的时候出现java.lang.IllegalAccessException
				field.setAccessible(true);
				String fieldType = field.getType().getName();
				// A field of the object's own type would recurse without end, so it is rejected at
				// once rather than instantiated.
				if (fieldType.equals(objectName)) { // 递归对象
					// 如果类型与上层一致,则视为循环BOM并报错
					throw new GenericEqException(EqErrorDefs.CircleBom, objectName);
				} else if (fieldType.equals("boolean")) {
					field.setBoolean(obj, BOOLEAN_FIELD);
				} else if (fieldType.equals("int")) {
					field.setInt(obj, INT_FIELD);
				} else if (fieldType.equals("long")) {
					field.setLong(obj, LONG_FIELD);
				} else if (fieldType.equals("double")) {
					field.setDouble(obj, DOUBLE_FIELD);
				} else if (fieldType.equals("java.lang.String")) {
					field.set(obj, STRING_FIELD);
				} else if (fieldType.equals("java.util.Date")) {
					field.set(obj, new Date());
				} else if (fieldType.equals("java.util.List")) { // List属性操作
					// The element type is cut from the type's text between the first '<' and the
					// first '>', e.g. java.util.List<com.x.Item> gives com.x.Item.
					Type type = field.getGenericType(); // 获取列表的泛型
					int index1 = type.toString().indexOf("<");
					int index2 = type.toString().indexOf(">");
					String typeName = type.toString().substring(index1 + 1, index2);
					if ("java.lang.Boolean".equals(typeName)) {
						List booleanListField = null;
						// An existing list is reused so earlier elements stay; only a null field
						// gets a new ArrayList.
						if (field.get(obj) == null) {
							booleanListField = new ArrayList();
						} else {
							booleanListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							booleanListField.add(BOOLEAN_FIELD);
						}
						field.set(obj, booleanListField);
					} else if ("java.lang.Integer".equals(typeName)) {
						List intListField = null;
						if (field.get(obj) == null) {
							intListField = new ArrayList();
						} else {
							intListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							intListField.add(INT_FIELD);
						}
						field.set(obj, intListField);
					} else if ("java.lang.Long".equals(typeName)) {
						List longListField = null;
						if (field.get(obj) == null) {
							longListField = new ArrayList();
						} else {
							longListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							longListField.add(LONG_FIELD);
						}
						field.set(obj, longListField);
					} else if ("java.lang.Double".equals(typeName)) {
						List doubleListField = null;
						if (field.get(obj) == null) {
							doubleListField = new ArrayList();
						} else {
							doubleListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							doubleListField.add(DOUBLE_FIELD);
						}
						field.set(obj, doubleListField);
					} else if ("java.lang.String".equals(typeName)) {
						List stringListField = null;
						if (field.get(obj) == null) {
							stringListField = new ArrayList();
						} else {
							stringListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							stringListField.add(STRING_FIELD);
						}
						field.set(obj, stringListField);
					} else if ("java.util.Date".equals(typeName)) {
						List dateListField = null;
						if (field.get(obj) == null) {
							dateListField = new ArrayList();
						} else {
							dateListField = (List) field.get(obj);
						}
						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							dateListField.add(new Date());
						}
						field.set(obj, dateListField);
					} else {
						List objListField = null;
						if (field.get(obj) != null) {
							objListField = (List) field.get(obj);
						} else {
							objListField = new ArrayList();
						}

						for (int j = 0; j < LIST_ARRAY_FIELD_SIZE; j++) {
							// Each element class is looked up by name through the given loader
							// with initialization deferred, then instantiated through its no-arg
							// constructor and filled recursively before being added.
							Object object = Class.forName(typeName, false, classLoader).newInstance();
							// Without tracking lists, each nested call gets a fresh list and set,
							// so cycle checking starts below the top-level object.
							if (list == null) {
								initAttribute(object, classLoader, new ArrayList<String>(), new HashSet<String>());
							} else {
								initAttribute(object, classLoader, list, set);
							}
							objListField.add(object);
						}
						field.set(obj, objListField);
					}
				} else { // 引用类型属性操作
					// An existing nested object is kept and refilled; only a null field gets a new
					// instance of its declared type.
					Object sub = field.get(obj);
					if (sub == null) {
						sub = Class.forName(fieldType, false, classLoader).newInstance();
					}
					if (list == null) {
						initAttribute(sub, classLoader, new ArrayList<String>(), new HashSet<String>());
					} else {
						initAttribute(sub, classLoader, list, set);
					}
					field.set(obj, sub);
				}
			}
		} catch (Exception e) {
			// Any failure from reflection or instantiation is rethrown wrapped in a
			// GenericEqException.
			e.printStackTrace();
			throw new GenericEqException(e);
		}
		// Undoes this call's entry so sibling fields may hold the same class again; the last list
		// element is this call's name, because each nested call already removed its own.
		if (list != null && set != null) {
			list.remove(list.size() - 1);
			set.remove(obj.getClass().getName());
		}
	}

	/**
	 * 对象属性为null
	 * 
	 * @param obj
	 * @param classLoader
	 */
	public void setAttributeToNull(Object obj, ClassLoader classLoader) {
		// Counterpart of setAttribute: empty-string String fields and empty lists become null,
		// while other values, other types and nested objects are left as they are, one level deep.
		// The classLoader argument is not read.
		if (obj == null) {
			return;
		}
		try {
			String objectName = obj.getClass().getName();
			Field[] fields = obj.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// 防止在运行的时候出现java.lang.IllegalAccessException
				field.setAccessible(true);
				String fieldType = field.getType().getName();
				// Unlike initAttribute, a field of the object's own type is skipped here rather
				// than treated as an error.
				if (fieldType.equals(objectName)) { // 递归对象
					// 如果类型与上层一致,则直接跳过不处理
					continue;
				} else if (fieldType.equals("java.lang.String") && "".equals(field.get(obj))) {
					field.set(obj, null);
				} else if (fieldType.equals("java.util.List")) {// List属性操作
					List objListField = null;
					if (field.get(obj) != null) {
						objListField = (List) field.get(obj);
						if (objListField.size() == 0) {
							field.set(obj, null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GenericEqException(e);
		}
	}

	/**
	 * 对象属性为空字符串
	 * 
	 * @param obj
	 * @param classLoader
	 */
	public void setAttribute(Object obj, ClassLoader classLoader) {
		// Null String fields become "" and null List fields a new empty ArrayList, one level deep;
		// fields holding values keep them.
		if (obj == null) {
			return;
		}
		try {
			String objectName = obj.getClass().getName();
			Field[] fields = obj.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// 防止在运行的时候出现java.lang.IllegalAccessException
				field.setAccessible(true);
				String fieldType = field.getType().getName();
				if (fieldType.equals(objectName)) { // 递归对象
					// 如果类型与上层一致,则直接跳过不处理
					continue;
				} else if (fieldType.equals("java.lang.String") && field.get(obj) == null) {
					field.set(obj, "");
				} else if (fieldType.equals("java.util.List") && field.get(obj) == null) {// List属性操作
					field.set(obj, new ArrayList());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GenericEqException(e);
		}
	}

	/** 获取知识库 */
	public StatefulKnowledgeSession getStatefulKnowledgeSession(String ruleArtifactId, String ruleArtifactType,
			ClassLoader classLoader) {
		// The same properties feed both the knowledge base and the builder configuration, and
		// passing the loader lets the DRL refer to BOM classes defined by it.
		Properties properties = new Properties();
		properties.setProperty("drools.maxThreads", "5");
		properties.setProperty("drools.indexLeftBetaMemory", "false");
		properties.setProperty("drools.indexRightBetaMemory", "true");

		KnowledgeBaseConfiguration kbConf = KnowledgeBaseFactory.newKnowledgeBaseConfiguration(properties, classLoader);
		KnowledgeBuilderConfiguration bdConf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties,
				classLoader);
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(bdConf);

		// Each call rebuilds the DRL and compiles a new knowledge base, so nothing is cached
		// between test runs.
		String drl = getRuleDrl(ruleArtifactId, ruleArtifactType);
		// 规则测试时修改DRL规则中的规则激活状态
		if (drl.contains("enabled false")) {
			drl = drl.replace("enabled false", "enabled true");
		}
		kbuilder.add(new ReaderResource(new StringReader(drl)), ResourceType.DRL);

		// Compile errors stop the method before a knowledge base is built, passing the builder's
		// error text along with RuleCompileFailed.
		if (kbuilder.hasErrors()) {
			throw new GenericEqException(EqErrorDefs.RuleCompileFailed, kbuilder.getErrors().toString());
		}

		KnowledgeBase kbase = KnowledgeBaseFactory.newKnowledgeBase(kbConf);
		kbase.addKnowledgePackages(kbuilder.getKnowledgePackages());

		// The session is returned open; this method keeps no reference to it.
		return kbase.newStatefulKnowledgeSession();
	}

	/** 获取初始化的BOM对象集合 */
	public List<Object> getInitAttributeBomList(String ruleArtifactId, ClassLoader classLoader) {
		// One object is built for each local variable that has a value type id, in token order;
		// variables without one are skipped, and a rule with no variable set yields an empty list.
		List<LocalVariableToken> list = getLocalVariableTokenList(ruleArtifactId);
		List<Object> objList = new ArrayList<Object>();
		try {
			if (list != null && list.size() > 0) {
				for (LocalVariableToken lvt : list) {
					if (lvt.getValueTypeId() != null) {
						String bomId = lvt.getValueTypeId();
						// The BOM id is resolved to its qualified class name through the object
						// manager, and the class is then loaded from the test class loader.
						ManagedObject mobj = ObjectManager.getInstance().getObject(ObjectType.OT_Bom, bomId);
						String bomClassPath = OtBom.getQName(mobj);

						Class<?> clazz = Class.forName(bomClassPath, false, classLoader);
						Object obj = clazz.newInstance();
						// 遍历初始化任一对象的属性
						initAttribute(obj, classLoader, null, null);
						objList.add(obj);
					}
				}
			}
			return objList;
		} catch (Exception e) {
			throw new GenericEqException(e);
		}
	}

	/** 获取局部变量Token集合 */
	private List<LocalVariableToken> getLocalVariableTokenList(String ruleArtifactId) {
		// Walks rule token, predefinition token and variable set; the result is null when the rule
		// has no variable set.
		Rule rule = getRule(ruleArtifactId);
		RuleToken rt = rule.getRuleToken();
		PredefinitionToken pt = rt.getPredefinitionToken();
		VariableSetToken vst = pt.getVariableSetToken();
		List<LocalVariableToken> list = null;
		if (vst != null) {
			list = vst.getLocalVariableTokens(); 
		}
		return list;
	}

	/** 循环构建树节点 */
	@SuppressWarnings("unchecked")
	private boolean isBuild(Element el, String bomId, String bomName) {
		// 初始化
		bomHelper = new BomHelper();
		// For an element that is not of a basic type and whose name equals bomName, the child
		// count must equal the BOM's property count unless there are no children; elements with
		// another name pass. The returned value reflects this level's count check only.
		List<TRdDBomProp> bomPropList = bomHelper.getBomPropByBomId(bomId);
		String type = el.attributeValue("type");
		if (!isBasicType(type) && bomName.equals(el.getName())) {
			List<Element> elementList = el.elements();
			if (elementList != null && elementList.size() > 0) {
				if (elementList.size() != bomPropList.size()) {
					return false;
				}
			}
			// For a list element, its children are checked only when its genericType attribute
			// names a non-basic type.
			if ("java.util.List".equals(type)) {
				String genericType = el.attributeValue("genericType");
				if (!isBasicType(genericType)) {
					recursion(elementList, bomPropList);
				}
			} else {
				recursion(elementList, bomPropList);
			}
		}
		return true;
	}

	/**
	 * For each child element and each property whose type text starts with "bom", the text between
	 * the first and last colon is taken as the name and the part after the last colon as the id,
	 * e.g. bom:Order:42 gives name Order and id 42.
	 */
	private void recursion(List<Element> elementList, List<TRdDBomProp> bomPropList) {
		for (Element element : elementList) {
			for (TRdDBomProp bomProp : bomPropList) {
				String bomPropType = bomProp.getBomPropType();
				if (bomPropType.startsWith("bom")) {
					int index = bomPropType.indexOf(":");
					int lastIndex = bomPropType.lastIndexOf(":");
					String subBomId = bomPropType.substring(lastIndex + 1);
					String subBomName = bomPropType.substring(index + 1, lastIndex);
					isBuild(element, subBomId, subBomName);
				}
			}
		}
	}

	/** 判断规则参数Tree是否可构建 */
	@SuppressWarnings("unchecked")
	public boolean isConstructTree(String ruleArtifactId, RuleTestDataManager dataManager) {
		// Collects bomId#label for each variable with a value type id, e.g. id 42 and label order
		// give 42#order, which is later split at the first '#'.
		List<LocalVariableToken> list = getLocalVariableTokenList(ruleArtifactId);
		List<String> bomIdList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (LocalVariableToken lvt : list) {
				String bomId = lvt.getValueTypeId();
				String label = lvt.getId();
				if (bomId != null) {
					bomIdList.add(bomId + "#" + label);
				}
			}
		}
		Document doc = dataManager.getInputTreeDoc();
		List<Element> attrList = doc.getRootElement().elements();
		// 获取输入Tree下的所有Bom名称
		List<String> bomNameList = new ArrayList<String>();
		for (Element el : attrList) {
			String name = el.getName();
			bomNameList.add(name);
		}
		// 判断Tree的根节点下是否有自定义的Bom
		if (bomIdList.size() != attrList.size()) {
			return false;
		}
		for (String bomId : bomIdList) {
			int index = bomId.indexOf("#");
			String bomName = bomId.substring(index + 1);
			bomId = bomId.substring(0, index);
			if (!bomNameList.contains(bomName)) {
				return false;
			}
			// Every root child is checked against every BOM, but isBuild applies its count check
			// only to the child whose name matches.
			for (Element el : attrList) {
				if (!isBuild(el, bomId, bomName)) {
					return false;
				}
			}
		}
		return true;
	}

	/** 获取Rule对象 */
	private Rule getRule(String ruleArtifactId) {
		// The artifact's stored content is decoded and parsed as rule XML into a Rule model.
		ruleHelper = new RuleArtifactHelper();
		TRdDRuleArtifact ruleArtifact = ruleHelper.getRuleArtifact(ruleArtifactId);
		String ruleXml = EncodingHelper.getString(ruleArtifact.getContent());
		RuleParser rp = new RuleParser(ruleArtifact);
		return rp.parseToRule(ruleXml);
	}

	/** 获取规则的DRL */
	public String getRuleDrl(String ruleArtifactId, String ruleArtifactType) {
		ruleHelper = new RuleArtifactHelper();
		TRdDRuleArtifact rule = ruleHelper.getRuleArtifact(ruleArtifactId);

		// Missing content ends with the compile-failed PlatException before the type is examined.
		if (rule.getContent() == null) {
			throw new PlatException("规则编译失败!");
		}
		// Technical rules store DRL as their content, so it is returned as text without parsing.
		if (RuleArtifactConstants.RULE_ARTIFACT_TYPE_TECHNICAL_RULE.equals(ruleArtifactType)) {// 0:技术规则，内容即为drl
			return EncodingHelper.getString(rule.getContent());
		}
		RuleParser parser = new RuleParser(rule);
		String ruleXml = EncodingHelper.getString(rule.getContent());
		// Decision tables need both the rule XML and the separately stored table content.
		if (RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE.equals(ruleArtifactType)) {// 4:DecisionTable规则
			String dtXml = EncodingHelper.getString(rule.getDtContent());
			return parser.parseToDrl(ruleXml, dtXml);
		}
		return parser.parseToDrl(ruleXml);
	}

	/** 获取Tree中各个节点的映射 */
	public Map<String, String> getTreeNodeKeyParseMap(String key) {
		// Splits keys built by getTreeBuildMap: bom#abc#input gives type bom, uuid abc and flag
		// input; since the first and last '#' are used, a uuid containing '#' stays whole.
		int index = key.indexOf("#");
		int lastIndex = key.lastIndexOf("#");
		String type = key.substring(0, index);
		String uuid = key.substring(index + 1, lastIndex);
		String flag = key.substring(lastIndex + 1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("uuid", uuid);
		map.put("flag", flag);
		return map;
	}

	/** 根据Tree节点的元素返回页面数据 */
	@SuppressWarnings("unchecked")
	public List getPageMapList(String type, String uuid, Map<Element, String> map, Map<String, Element> map1)
			throws ParseException {
		// Only bom and list nodes have children listed; any other type yields an empty list.
		List mapList = new ArrayList();
		if (type.equals("bom") || type.equals("list")) {
			Element el = map1.get(uuid);
			List<Element> elements = el.elements();
			for (Element element : elements) {
				Map kv = new HashMap();
				// map gives each element's tree id, while map1 goes the other way, from id to
				// element.
				String id = map.get(element);
				String label = element.getName();

				String value = element.getText();
				String bropType = element.attributeValue("type"); // Bom属性的类型
				kv.put("id", id);
				kv.put("label", label);
				kv.put("type", bropType);
				// Values are shown for basic types and for children without a type attribute;
				// nested BOM or list children get a null value.
				if (isBasicType(bropType) || bropType == null) {
					if ("java.util.Date".equals(bropType)) {// 时间(日期)类型的修改
						try {
							// Date text in the tree is parsed and re-rendered through DateUtil for
							// display; a parse failure is wrapped in GenericEqException.
							Date date = DateUtil.formatDate(value);
							kv.put("value", DateUtil.stringDate(date));
						} catch (Exception e) {
							throw new GenericEqException(e);
						}
					} else {
						kv.put("value", value);
					}
				} else {
					kv.put("value", null);
				}
				mapList.add(kv);
			}
		}
		return mapList;
	}

	/**
	 * 规则测试Tree构建所需参数
	 * 
	 * @param uuid
	 *            节点id
	 * @param flag
	 *            数据来源类型：input、output
	 * @param map
	 * @param map1
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map getTreeBuildMap(String uuid, String flag, Map<Element, String> map, Map<String, Element> map1) {
		// One entry per child of the node with the given id, keyed kind#childId#flag and mapped to
		// the child's name; kind is basic, list or bom, so a child without a type attribute counts
		// as bom.
		Map kv = new HashMap();
		Element el = map1.get(uuid);
		List<Element> list = el.elements();
		for (Element element : list) {
			String type = element.attributeValue("type"); // Bom属性的类型
			String key = map.get(element); // 规则测试子节点的ID值
			if (isBasicType(type)) {
				kv.put("basic" + "#" + key + "#" + flag, element.getName());
			} else if ("java.util.List".equals(type)) {
				kv.put("list" + "#" + key + "#" + flag, element.getName());
			} else {
				kv.put("bom" + "#" + key + "#" + flag, element.getName());
			}
		}
		return kv;
	}

	/** 判断是否为基本类型 */
	public boolean isBasicType(String type) {
		// Null and any class name not listed here give false.
		if ("int".equals(type) || "java.lang.Integer".equals(type) || "long".equals(type)
				|| "java.lang.Long".equals(type) || "double".equals(type) || "java.lang.Double".equals(type)
				|| "boolean".equals(type) || "java.lang.Boolean".equals(type) || "java.lang.String".equals(type)
				|| "java.util.Date".equals(type)) {
			return true;
		}
		return false;
	}

	/** 获取input和output树的根节点UUID */
	public Map<String, String> getRootUuidMap(RuleTestDataManager dataManager) {
		// Each root id comes from its document's element-to-id map; a root with no entry yields
		// null.
		Map<Element, String> map = dataManager.getInEtToIdMap();
		Document doc = dataManager.getInputTreeDoc();
		Element root = doc.getRootElement();
		String inputTreeRootUuid = map.get(root);

		Map<Element, String> map1 = dataManager.getOutEtToIdMap();
		Document doc1 = dataManager.getOutputTreeDoc();
		Element root1 = doc1.getRootElement();
		String outputTreeRootUuid = map1.get(root1);

		Map<String, String> rootUuidMap = new HashMap<String, String>();
		rootUuidMap.put("inputTreeRootUuid", inputTreeRootUuid);
		rootUuidMap.put("outputTreeRootUuid", outputTreeRootUuid);
		return rootUuidMap;
	}

	/** 验证输入值类型与传入值是否匹配 */
	public String validateValueType(String type, String label, String value) {
		// 不属于基本数据类型，修改值为null则报错
		if (!"int".equals(type) && !"java.lang.Integer".equals(type) && !"long".equals(type)
				&& !"java.lang.Long".equals(type) && !"double".equals(type) && !"java.lang.Double".equals(type)
				&& !"boolean".equals(type) && !"java.lang.Boolean".equals(type) && !"java.util.Date".equals(type)
				&& !"java.lang.String".equals(type) && value == null) {
			throw new PlatException("值不能修改!");
		}
		// Date类型时间不能为空字符串
		if ("java.util.Date".equals(type) && (value == null || "".equals(value.trim()))) {
			throw new PlatException("值不能为空!");
		}
		// 类型不匹配时报错
		try {
			// Parsing normalizes the text, e.g. "007" for int becomes "7" and "1.50" for double
			// becomes "1.5"; non-numeric or null text throws and is reported as ValueTypeError
			// with the label.
			if ("int".equals(type) || "java.lang.Integer".equals(type)) {
				value = String.valueOf(Integer.parseInt(value));
			} else if ("long".equals(type) || "java.lang.Long".equals(type)) {
				value = String.valueOf(Long.parseLong(value));
			} else if ("double".equals(type) || "java.lang.Double".equals(type)) {
				value = String.valueOf(Double.parseDouble(value));
			} else if ("boolean".equals(type) || "java.lang.Boolean".equals(type)) {
				// parseBoolean never throws: "TRUE" gives "true" and any other text gives "false".
				value = String.valueOf(Boolean.parseBoolean(value));
			} else if ("java.util.Date".equals(type)) {
				// The date is only checked by parsing here; the value returned is the input with
				// the fixed time suffix appended, and String values are returned as given.
				DateUtil.formatDatetime(value);
				value = value + " 00:00:00 CST";
			}
		} catch (Exception e) {
			throw new GenericEqException(EqErrorDefs.ValueTypeError, label);
		}
		return value;
	}
}
