/*
 * Keeps two dom4j trees, one for rule test input and one for output, and lets callers edit the
 * input tree by opaque ids instead of element references. Building a tree parses the XML and tags
 * each element with a type attribute, plus genericType for list fields. The type comes from
 * XStream deserialization or from reflection on the parent's recorded class. Each element then
 * gets a fresh id in a pair of inverse maps. Adding, removing and updating nodes resolve an id
 * through the input maps, so constructInputTree must run first; generateInputXml strips the tags
 * from a copy, while generateOutputXml returns the output tree as it stands.
 */
package com.renrirex.eqrd.ruletest;

import com.renrirex.eqrd.helper.RuleTestHelper;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Handlers Rule test inputdata relative tasks:
 * 1.input data Populate
 * 2.Add node for Collection
 * 3.Remove node for Collection
 * 4.Parse&LoadInputData from XStream xml String<BR>
 * 5.Convert Input/Output data to XStream xml String<BR>
 *
 */
public class RuleTestDataManager {
	
	//track input data element
	private Map<Element, String> inEtToIdMap = new HashMap<Element, String>();
	/**
	 * Inverse of inEtToIdMap; generateMap fills both in step, and removeNodeFromInputTestData
	 * drops the matching entry from each.
	 */
	private Map<String, Element> inIdToEtMap = new HashMap<String, Element>();

    //track output data element
	private Map<Element, String> outEtToIdMap = new HashMap<Element, String>();
	private Map<String, Element> outIdToEtMap = new HashMap<String, Element>();

    private Document inputTreeDoc = null;
    private Document outputTreeDoc = null;

    /**
     * Used for every Class.forName lookup of the class names recorded in type and genericType
     * attributes.
     */
    private ClassLoader classLoader = null;
    private XStream xs = null;

    public RuleTestDataManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
        // 与RuleTestHelper.convertXmlToObj相同，仅允许BOM类及其属性所用的类型
        xs = RuleTestHelper.newBomXStream(classLoader);
    }

	/**
	 * Construct input tree<BR>
	 * 1.Parse XStream String and do the population<BR>
	 * 2.Genrate Mapping
	 *
	 * @param inputXml
	 */
	public void constructInputTree(String inputXml) {
        try {
            this.inputTreeDoc = parseXml(inputXml);
        } catch (DocumentException e) {
            throw new GenericEqException(e);
        }

        Element root = null;
        root = this.inputTreeDoc.getRootElement();
        generateTypeAttribute(root);
        // Clearing first means ids issued for an earlier tree stop resolving; every call hands out
        // new ids, so callers must read them again from the maps.
        inEtToIdMap.clear();
        inIdToEtMap.clear();
        generateMap(root, inEtToIdMap, inIdToEtMap);
    }

    /**
	 * 为每一个Element设定type属性
	 *
	 * @param et
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void generateTypeAttribute(Element et) {
        // 首先判断该元素的type属性是否为空
        // 如果Element的attribute type不为空,则说明该文档已经被处理过
        // 如果Element有子节点,则需要用反射处理
        String xml = et.asXML();
        String type = null;
        type = et.attributeValue("type");

        // An element already tagged with a class name and holding children is typed by reflection
        // on that class, without deserializing it again; this is the path taken by children that
        // setTypeAttribute tagged.
        if (type != null && et.elements().size() > 0) {
            Field[] fs = null;
            try {
                // Class.forName with initialize set to true runs the class's static initializers;
                // getDeclaredFields covers only the class's own fields, so a child named after an
                // inherited field gets no type here and goes through the XStream branch when the
                // recursion reaches it.
                fs = Class.forName(type, true, classLoader)
                        .getDeclaredFields();
            } catch (SecurityException e1) {
                throw new GenericEqException(e1);
            } catch (ClassNotFoundException e1) {
                throw new GenericEqException(e1);
            }

            for (Iterator it = et.elements().iterator(); it.hasNext(); ) {
                Element e = (Element) it.next();

                for (Field f : fs) {
                    if (e.getName().equals(f.getName())) {
                        setTypeAttribute(e, f);
                    }
                }
                generateTypeAttribute(e);
            }
            return;
        }

        // A typed leaf, such as a String field, needs no further work.
        if (type != null && et.elements().size() == 0) {
            return;
        }

        Object obj = null;
        // 先设置根类的type
        try {
            // With no type known, the whole subtree, serialized before any tagging, is
            // deserialized by XStream only to learn the root object's class; a failure is printed
            // and rethrown wrapped.
            obj = xs.fromXML(xml);
        } catch (Exception e) {
            System.out.println("--------" + e.getLocalizedMessage());
            e.printStackTrace();
            throw new GenericEqException(e);
        }

        // A null result leaves the element untagged and its children unvisited.
        if (obj != null) {
            type = obj.getClass().getName();
            et.addAttribute("type", type);

            Field[] fs = obj.getClass().getDeclaredFields();
            for (Iterator it = et.elements().iterator(); it.hasNext(); ) {
                Element e = (Element) it.next();

                for (Field f : fs) {
                    if (e.getName().equals(f.getName())) {
                        setTypeAttribute(e, f);
                    }
                }
                generateTypeAttribute(e);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void setTypeAttribute(Element et, Field field) {

        // The raw field type is recorded, so generic arguments survive only in genericType, and
        // only for List and ArrayList fields.
        String fieldType = field.getType().getName();

        et.addAttribute("type", fieldType);

        if (fieldType.equals("java.util.List")
                || fieldType.equals("java.util.ArrayList")) {
            Type type = field.getGenericType();
            // For a field declared as List of com.x.Item, Type.toString reads
            // "java.util.List<com.x.Item>", and the text between the first '<' and the first '>'
            // gives genericType "com.x.Item"; a raw List has no '<' and gets no genericType.
            int index1 = type.toString().indexOf("<");
            int index2 = type.toString().indexOf(">");
            if (index1 > -1) {
                String genericType = type.toString().substring(index1 + 1,
                        index2);
                et.addAttribute("genericType", genericType);
            }
        }
    }
	
	/**
	 * Add node to Collection
	 *
	 * @param etId
	 * @param nodeName
	 * @param nodeValue
	 */
	public String addNodeToInputTestData(String etId, String nodeName, String nodeValue) {
		RuleTestHelper rtHelper = new RuleTestHelper();

        // etId must be an id from the input maps, and the element it names must be tagged exactly
        // java.util.List, which setTypeAttribute writes for List fields but not for ArrayList
        // fields.
        Element et = getInIdToEtMap().get(etId);

        String type = et.attributeValue("type");
        String genericType = et.attributeValue("genericType");
        if (!type.equals("java.util.List")) {
            throw new GenericEqException("Only support adding Node in the list");
        }

        // For a basic element type, the new child is a single element named nodeName holding
        // nodeValue as text; it is typed and given an id, and that id is returned.
        if (rtHelper.isBasicType(genericType)) {
            Element ett = et.addElement(nodeName);
            ett.setText(nodeValue);
            generateTypeAttribute(ett);
            generateMap(ett, inEtToIdMap, inIdToEtMap);
            return inEtToIdMap.get(ett);
        }

        // construct the fact
        Object obj;
        try {
            // For a complex element type, the object is built with its no-arg constructor, filled
            // by RuleTestHelper.initAttribute, then turned into XML through the same XStream so
            // the new subtree has the shape deserialized input would have.
            obj = Class.forName(genericType, true, classLoader).newInstance();
        } catch (ClassNotFoundException e) {
            throw new GenericEqException(e);
        } catch (InstantiationException e) {
            throw new GenericEqException(e);
        } catch (IllegalAccessException e) {
            throw new GenericEqException(e);
        }

        rtHelper.initAttribute(obj, classLoader, null, null);
        Document doc = null;
        try {
            doc = DocumentHelper.parseText(xs.toXML(obj));
        } catch (DocumentException e) {
            throw new GenericEqException(e);
        }

        // The new root and all its descendants are typed and given ids before the root is attached
        // to the list element; the root's id is returned.
        Element ett =  doc.getRootElement();
        generateTypeAttribute(ett);
        generateMap(ett, inEtToIdMap, inIdToEtMap);
        et.add(ett);

        return inEtToIdMap.get(ett);
	}
	
	/**
	 * Remove node from Collection
	 * 
	 * @param etId
	 */
	public void removeNodeFromInputTestData(String etId) {

        Element et = getInIdToEtMap().get(etId);
        // Detaching takes the element out of its parent, so it no longer appears in
        // generateInputXml, and its two map entries are removed so the id stops resolving.
        et.detach();

        inEtToIdMap.remove(et);
        inIdToEtMap.remove(etId);
	}

	/**
	 * Update input node's value
	 * 
	 * @param etId
	 * @param value
	 */
	public void updateInputTestData(String etId, String value) {
        Element et = getInIdToEtMap().get(etId);
        // setText replaces the element's text content; its type attributes are left unchanged.
        et.setText(value);
	}
	
	

	/**
	 * Mirrors constructInputTree for the output tree, filling the output maps instead.
	 */
	public void constructOutTree(String outputXml) {
		
		try {
			this.outputTreeDoc = parseXml(outputXml);
		} catch (DocumentException e) {
			throw new GenericEqException(e);
		}
	
		Element root = null;
		root = this.outputTreeDoc.getRootElement();
		generateTypeAttribute(root);
		outEtToIdMap.clear();
		outIdToEtMap.clear();
		generateMap(root, outEtToIdMap, outIdToEtMap);

	}

	// Parses test data XML with DOCTYPE declarations (and thus external entities) disallowed
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			// Wrapping the SAXException lets callers handle a single DocumentException for both
			// reader setup and parse failures.
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(xml));
	}
	
	public String generateInputXml() {
		// Working on a clone keeps the type and genericType attributes on the live tree, which
		// later adds and generateTypeAttribute calls rely on.
		Document tempDoc = (Document)this.inputTreeDoc.clone();
		
		removeAttributes(tempDoc.getRootElement());
		
		return tempDoc.asXML();
		
	}
	
	@SuppressWarnings({ "unchecked" })
	private void removeAttributes(Element et) {
        // 移除所有属性
        while (et.attributeIterator().hasNext()) {
            // Removing attribute 0 until none remain strips every attribute, including any that
            // came with the original input XML, not only the added tags.
            et.remove(et.attribute(0));
        }

        for (Iterator it = et.elements().iterator(); it.hasNext(); ) {
            removeAttributes((Element) it.next());
        }
    }
	
	public String generateOutputXml() {
		// Unlike the input, the output is returned with its type and genericType attributes still
		// present.
		return this.outputTreeDoc.asXML();
	}

	
	
	public void setInputTreeDoc(Document inputTreeDoc) {
		this.inputTreeDoc = inputTreeDoc;
	}

	public Document getInputTreeDoc() {
		return inputTreeDoc;
	}

	
	/**
	 * A map set here is the one the next constructOutTree clears and refills.
	 */
	public void setOutEtToIdMap(Map<Element, String> outEtToIdMap) {
		this.outEtToIdMap = outEtToIdMap;
	}

	public Map<Element, String> getOutEtToIdMap() {
		return outEtToIdMap;
	}

	

	public void setOutIdToEtMap(Map<String, Element> outIdToEtMap) {
		this.outIdToEtMap = outIdToEtMap;
	}

	public Map<String, Element> getOutIdToEtMap() {
		return outIdToEtMap;
	}




	public Map<Element, String> getInEtToIdMap() {
		return inEtToIdMap;
	}

	public void setInEtToIdMap(Map<Element, String> inEtToIdMap) {
		this.inEtToIdMap = inEtToIdMap;
	}

	public Map<String, Element> getInIdToEtMap() {
		return inIdToEtMap;
	}
	public void setInIdToEtMap(Map<String, Element> inIdToEtMap) {
		this.inIdToEtMap = inIdToEtMap;
	}
	public void setOutputTreeDoc(Document outputTreeDoc) {
		this.outputTreeDoc = outputTreeDoc;
	}

	public Document getOutputTreeDoc() {
		return outputTreeDoc;
	}
	
	
	private void generateMap(Element element, Map<Element, String> etToIdMap, Map<String, Element>idToEtMap) {

		List<Element> elements = element.elements();
		// Pre-order walk: the element gets a fresh id from UUIDHexIdGenerator, then each child and
		// its descendants in document order.
		String etId = UUIDHexIdGenerator.generate().toString();
		etToIdMap.put(element, etId);
		idToEtMap.put(etId, element);
		for (Iterator<Element> it = elements.iterator(); it.hasNext();) {
			Element e = it.next();
			generateMap(e, etToIdMap, idToEtMap);
		}

	}

	public static void main(String[] args) {
		
		// Loads a sample file from the classpath and builds its input tree with a null class
		// loader, then serializes each mapped element, discarding the results.
		String filename = RuleTestDataManager.class.getResource( "/com/renrirex/eqrd/ruletest/ipo.xml" ).getPath();
		RuleTestDataManager helper = null;
		try {
			helper = new RuleTestDataManager(null);
			helper.constructInputTree(IOUtils.read(new File(filename)) );
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		Set<Element> ets = helper.getInEtToIdMap().keySet();
		
		Iterator<Element> it = ets.iterator();
		while (it.hasNext()) {
			Element et = it.next();
			et.asXML();
		}
	}
}
