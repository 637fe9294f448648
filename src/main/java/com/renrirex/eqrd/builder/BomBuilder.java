/*
 * Generates JVM bytecode with ASM for a bean class built from a BOM record: each property visited
 * becomes a private field with a getter and setter, and the no-arg constructor puts a new
 * ArrayList into every field whose type id starts with "list". A BOM is found either by id through
 * BomHelper or by walking its qualified name from the application root with a BomHelper.Task
 * callback. getLastModTime walks the same path, then the BOM's properties, keeping the newest
 * last-changed time. Property type ids resolve through TypeFactory to vocabulary types, which
 * static tables map to JVM descriptors, load/return opcodes and generic signatures. The result
 * goes into a ClassDef with the class name and the time it was built.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.common.rd.domain.TRdDBomPkg;
import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypeFactory;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocList;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Implementing Opcodes lets the generator use ASM constants such as ALOAD and V1_5 unqualified.
 */
public class BomBuilder implements Opcodes {
	private static final Logger logger = Logger.getLogger(BomBuilder.class);
	private BomHelper bomHelper = new BomHelper();
	/**
	 * Root of every qualified-name lookup made through bomHelper.
	 */
	private String appId;

	public BomBuilder(String appId) {
		this.appId = appId;
	}

	/**
	 * Holder for generated or loaded class bytes. timeStamp is set only when BomBuilder generates
	 * the class; the class loaders fill only bytes and name, so it stays 0 there.
	 */
	public static class ClassDef {
		public byte[] classData = null;
		long timeStamp = 0L;
		public String qName = null;
	}

	public ClassDef getClassDefFromBomId(String bomId) {
		return getClassDef(BomHelper.getBomByBomId(bomId));
	}

	/**
	 * The class name comes from the BOM itself through getQNameOfBom.
	 */
	public ClassDef getClassDef(TRdDBom bom) {
		ClassDef cdef = new ClassDef();
		getClassDef(bom, bomHelper.getQNameOfBom(bom), cdef);
		return cdef;
	}

	/**
	 * Unlike getClassDef(TRdDBom), the class is emitted under the caller's name, so the bytes
	 * match whatever name a class loader asked for.
	 */
	public ClassDef getClassDef(String bomId, String bomQName) {
		TRdDBom bom = BomHelper.getBomByBomId(bomId);
		ClassDef cdef = new ClassDef();
		getClassDef(bom, bomQName, cdef);
		return cdef;
	}

	/**
	 * Fills the caller's ClassDef in place; a name that does not resolve to a BOM raises
	 * NoExistBOMWithBomQName.
	 */
	public void getClassDef(String bomQName, ClassDef cdef) {
		TRdDBom bom = getBomFromQName(bomQName);

		if (bom == null) {
			throw new GenericEqException(
					EqErrorDefs.NoExistBOMWithBomQName, bomQName);
		}

		getClassDef(bom, bomQName, cdef);
	}

	/**
	 * All public overloads end here. The timestamp is the wall-clock time of generation, not the
	 * BOM's last-changed date.
	 */
	private void getClassDef(TRdDBom bom, String bomQName, ClassDef cdef) {
		logger.debug("building 业务模型 - " + bomQName);
		cdef.qName = bomQName;
		cdef.classData = getClassData(bom, bomQName);
		cdef.timeStamp = new Date().getTime();
	}

	public TRdDBom getBomFromQName(String bomQName) {
		// Keeps the BOM handed to bomHandler; if the trace never reaches one, bom stays null and
		// the method returns null.
		class BomRecevier extends BomHelper.Task {
			public TRdDBom bom = null;
			public boolean bomHandler(TRdDBom bom) {
				this.bom = bom;
				return true;
			}
		};
		BomRecevier br = new BomRecevier();
		bomHelper.tracePkgPathByQName(appId, bomQName, br);
		if (br.bom != null && logger.isDebugEnabled()) logger.debug("found 业务模型 - " + br.bom.getLabel()); 
		return br.bom;
	}

	/**
	 * Newest change time over the packages on the path, the BOM and its properties, in epoch
	 * millis. For example, package 10:00, BOM 11:00, property 09:00 gives 11:00. If no handler
	 * runs, Long.MIN_VALUE is returned.
	 */
	public long getLastModTime(String bomQName) {
		class LastModTime extends BomHelper.Task {
			public long lastModTime = Long.MIN_VALUE;
			public TRdDBom bom;

			public boolean pkgHandler(TRdDBomPkg pkg) {
				long t = DateUtils.toDateTime19(pkg.getLastChangedDate()).getTime();
				if (t > lastModTime)
					lastModTime = t;
				return true;
			}

			public boolean bomHandler(TRdDBom bom) {
				long t = DateUtils.toDateTime19(bom.getLastChangedDate()).getTime();
				if (t > lastModTime)
					lastModTime = t;
				this.bom = bom;
				return true;
			}

			public boolean propHandler(TRdDBomProp prop) {
				long t = DateUtils.toDateTime19(prop.getLastChangedDate()).getTime();
				if (t > lastModTime)
					lastModTime = t;
				return true;
			}
		};
		LastModTime lmt = new LastModTime();
		bomHelper.tracePkgPathByQName(appId, bomQName, lmt);
		// Second pass over the properties of the BOM captured by the path trace above, so it must
		// run after that trace.
		bomHelper.traceBomProps(lmt.bom, lmt);
		return lmt.lastModTime;
	}

	// Generates a bean class with a private field and getter/setter per BOM property;
	// list-typed fields are initialised with an ArrayList in the constructor.
	private byte[] getClassData(final TRdDBom bom, final String bomQName) {
		// Flag 0 means ASM computes neither max stack nor max locals, so every visitMaxs call
		// below must hold exact values; V1_5 classes need no stack map frames.
		ClassWriter cw = new ClassWriter(0);
		// ASM wants internal names, e.g. "a.b.Order" becomes "a/b/Order".
		final String slashName = bomQName.replace('.', '/');
		MethodVisitor mv;
		// Collected during the property pass because the constructor is emitted only after all
		// properties.
		final List<TRdDBomProp> ListProperties = new ArrayList<TRdDBomProp>();

		cw.visit(V1_5, ACC_PUBLIC + ACC_SUPER, slashName, null, "java/lang/Object", null);

		bomHelper.traceBomProps(bom, new BomHelper.Task() {
			public boolean propHandler(TRdDBomProp prop) {
				// Field name gets a lowercase first letter and accessors an uppercase one: label
				// "OrderNo" gives field orderNo with getOrderNo/setOrderNo. An empty label makes
				// substring(0, 1) throw.
				String lowerCaseName = prop.getLabel().substring(0, 1).toLowerCase() + prop.getLabel().substring(1);
				String upperCaseName = prop.getLabel().substring(0, 1).toUpperCase() + prop.getLabel().substring(1);
				FieldVisitor fv;
				MethodVisitor mv;

				// Matches on the raw type id prefix ("list:x", "list" or the older "List<x>"). The
				// fields collected here get an ArrayList in the constructor.
				if (prop.getBomPropType().toLowerCase().startsWith("list")) {
					ListProperties.add(prop);
				}

				TypeBase propType = TypeFactory.fromTypeId(prop
					.getBomPropType(), EqrdVocabularyFactory.getVocabulary());
				// Descriptor and signature differ only for lists: descriptor "Ljava/util/List;"
				// and signature such as "Ljava/util/List<Ljava/lang/Integer;>;".
				String fieldDesc = getFieldDesc(propType);
				String fieldSig = getFieldSignature(propType);

				fv = cw.visitField(ACC_PRIVATE, lowerCaseName, fieldDesc, fieldSig, null);
				fv.visitEnd();

				mv = cw.visitMethod(ACC_PUBLIC, "get" + upperCaseName, "()" + fieldDesc, "()" + fieldSig, null);
				mv.visitCode();
				mv.visitVarInsn(ALOAD, 0);
				mv.visitFieldInsn(GETFIELD, slashName, lowerCaseName, fieldDesc);
				// The opcode is looked up by signature; for non-list types the signature equals
				// the descriptor, and lists fall through to ARETURN.
				mv.visitInsn(getReturnCode(fieldSig));
				// long and double take two stack slots, so the getter needs stack 2; locals stay 1
				// for this.
				if (DWordType.contains(fieldSig)) {
					mv.visitMaxs(2, 1);
				} else {
					mv.visitMaxs(1, 1);
				}
				mv.visitEnd();

				mv = cw.visitMethod(ACC_PUBLIC, "set" + upperCaseName, "(" + 
					fieldDesc + ")V", "(" + fieldSig + ")V", null);
				mv.visitCode();
				mv.visitVarInsn(ALOAD, 0);
				mv.visitVarInsn(getLoadCode(fieldSig), 1);
				mv.visitFieldInsn(PUTFIELD, slashName, lowerCaseName, fieldDesc);
				mv.visitInsn(RETURN);
				// The setter stack holds this plus the value, and locals hold this plus the value;
				// a wide value adds one slot to each, giving 3/3 instead of 2/2.
				if (DWordType.contains(fieldSig)) {
					mv.visitMaxs(3, 3);
				} else {
					mv.visitMaxs(2, 2);
				}
				mv.visitEnd();

				return true;
			}
		});

		// The constructor must call Object.<init> before any field is stored.
		mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V");

		for (TRdDBomProp prop : ListProperties) {
			String lowerCaseName = prop.getLabel().substring(0, 1).toLowerCase() + prop.getLabel().substring(1);
			// Each list field pushes this, the new ArrayList and its DUP: three stack entries,
			// hence max stack 3 below.
			mv.visitVarInsn(ALOAD, 0);
			mv.visitTypeInsn(NEW, "java/util/ArrayList");
			mv.visitInsn(DUP);
			mv.visitMethodInsn(INVOKESPECIAL, "java/util/ArrayList", "<init>", "()V");
			// Stored with descriptor "Ljava/util/List;", which getJavaType produces for VocList
			// types.
			mv.visitFieldInsn(PUTFIELD, slashName, lowerCaseName, "Ljava/util/List;");
		}
		mv.visitInsn(RETURN);
		// Without list fields only this is on the stack for the super call.
		mv.visitMaxs(ListProperties.size() == 0 ? 1 : 3, 1);
		mv.visitEnd();

		cw.visitEnd();
		return cw.toByteArray();		
	}

	/**
	 * Descriptors for scalar static types; a StaticType missing here makes getJavaType return
	 * null.
	 */
	private static Map<StaticType, String> TypeDescMap = new HashMap<StaticType, String>() {{
		put(StaticType.Integer, "I");
		put(StaticType.Double, "D");
		put(StaticType.Bool, "Z");
		put(StaticType.Long, "J");
		put(StaticType.String, "Ljava/lang/String;");
		put(StaticType.Date, "Ljava/util/Date;");
	}};

	/**
	 * Boxed forms used inside List<...> signatures, since type arguments cannot be primitive.
	 */
	private static Map<String, String> PTypeOTypeMap = new HashMap<String, String>() {{
		put("I", "Ljava/lang/Integer;");
		put("D", "Ljava/lang/Double;");
		put("Z", "Ljava/lang/Boolean;");
		put("J", "Ljava/lang/Long;");
	}};

	/**
	 * boolean is an int on the JVM, so Z uses ILOAD like I; reference types miss the map and
	 * getLoadCode falls back to ALOAD.
	 */
	private static Map<String, Integer> TypeLoadMap = new HashMap<String, Integer>() {{
		put("I", ILOAD);
		put("D", DLOAD);
		put("Z", ILOAD);
		put("J", LLOAD);
	}};

	private static Map<String, Integer> TypeReturnMap = new HashMap<String, Integer>() {{
		put("I", IRETURN);
		put("D", DRETURN);
		put("Z", IRETURN);
		put("J", LRETURN);
	}};

	/**
	 * Types taking two JVM slots, used to size max stack and max locals.
	 */
	private static Set<String> DWordType = new HashSet<String>() {{
		add("D");
		add("J");
	}};

	private int getLoadCode(String type) {
		Integer code = TypeLoadMap.get(type);
		if (code != null) return code.intValue();
		return ALOAD;
	}

	private int getReturnCode(String type) {
		Integer code = TypeReturnMap.get(type);
		if (code != null) return code.intValue();
		return ARETURN;
	}

	protected String getFieldDesc(TypeBase propType) {
		return getJavaType(propType);
	}

	/**
	 * Enum domains are stored as String and BOM references as their class type, e.g. a.b.Item
	 * gives "La/b/Item;". Any other vocabulary type throws IllegalArgumentException.
	 */
	protected String getJavaType(TypeBase propType) {
		if (propType instanceof StaticType) {
			return TypeDescMap.get(propType);
		}
		if (propType instanceof VocEnumDomain) {
			return "Ljava/lang/String;";
		}
		if (propType instanceof VocBom) {
			return 'L' + ((VocBom)propType).getQName().replace('.', '/') + ';';
		}
		if (propType instanceof VocList) {
			return "Ljava/util/List;";
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Recursive for nested lists: List of List of Integer gives the inner signature
	 * "Ljava/util/List<Ljava/lang/Integer;>;"; that string has no boxed form, so it is nested as
	 * is.
	 */
	private String getFieldSignature(TypeBase propType) {
		if (propType instanceof VocList) {
			String subSig = getFieldSignature(((VocList)propType).getElementType());
			String objSig = PTypeOTypeMap.get(subSig);
			return "Ljava/util/List<" + (objSig == null ? subSig : objSig) + ">;";
		}
		return getJavaType(propType);
	}
}
