/*
 * Static conversion helpers move values between arrays, lists, delimited strings and primitive
 * arrays, and test whether a value occurs in a list or in a comma- or newline-separated string.
 * The typed parsers choose a conversion by a case-insensitive type name; "string" and unknown
 * names fall back to plain string lists. Turning list elements into primitives goes through
 * NumberUtil, so blank text becomes zero. changeValue edits one cell of a list of row lists in
 * place and keeps a status flag in the same row.
 */
package com.renrirex.iplatrules.commons.brlutils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListUtil {
	public final static ArrayList EMPTYLIST = new ArrayList(0);
	
	public static List arrayToList(Object[] ds) {
		// A null array yields a new empty list rather than null, so callers can iterate without
		// checking.
		if (ds == null)
			return new ArrayList(0);
		List l = new ArrayList(ds.length);
		for (int i = 0; i < ds.length; i++) {
			l.add(ds[i]);
		}
		return l;
	}

	/**
	 * 检查某个变量值是否存在于list里的某个值中
	 * @param oValue
	 * @param oList
	 * @return
	 */
	public static boolean checkExits(Object oValue,List oList){
		// Each element's equals is called, so a null element met before a match throws
		// NullPointerException.
		if (oList == null || oValue == null) return false;
		for(int i = 0; i < oList.size(); i++){
			if (oList.get(i).equals(oValue))
				return true;
		}
		return false;
	}
	
	/**
	 * 检查某个变量值是否存在于字符串里的某个值中
	 * @param oValue
	 * @param oList
	 * @return
	 */
	public static boolean checkExits(Object oValue,String oList){
		if (oList == null || oValue == null) return false;
		String[] strArray = null; 
		// Newlines also count as separators, so "a\nb,c" holds a, b and c. Entries are not
		// trimmed, so "a, b" holds " b", not "b".
		oList = oList.replace('\n', ',');
	    // Without a comma the whole string is the single candidate, the same array split would
	    // give.
	    if(oList.indexOf(",")>=0) {
	        strArray = oList.split(","); 
	      }else {
	        strArray = new String[1];
	        strArray[0] = oList;
	      }	
		if(strArray!=null)
		{
			for(int i = 0; i < strArray.length; i++){
				// String.equals is true only when oValue is itself a String, so Integer 5 never
				// matches "5" here, while checkExitsNoCase would match it.
				if (strArray[i].equals(oValue))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查某个变量值是否存在于字符串里的某个值中(忽略大小写)
	 * @param oValue
	 * @param oList
	 * @return
	 */
	public static boolean checkExitsNoCase(Object oValue,String oList){
		if (oList == null || oValue == null) return false;
		String[] strArray = null; 
		oList = oList.replace('\n', ',');
	    if(oList.indexOf(",")>=0) {
	        strArray = oList.split(","); 
	      }else {
	        strArray = new String[1];
	        strArray[0] = oList;
	      }	
		if(strArray!=null)
		{
			for(int i = 0; i < strArray.length; i++){
				// Comparing with oValue.toString() lets non-string values match, so Integer 5 is
				// found in "3,5". Case is ignored, so "ABC" matches "abc".
				if (strArray[i].equalsIgnoreCase(oValue.toString()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Each string goes through the wrapper constructor for the named type, so an empty or
	 * malformed entry throws NumberFormatException, unlike stringToList, which skips empty
	 * entries. type must not be null.
	 */
	public static List stringArrayToList(String[] ds,String type) {
		if (ds == null)
			return new ArrayList(0);
		if (type.equalsIgnoreCase("string")) {
			return arrayToList(ds);
		}
		List l = new ArrayList(ds.length);
		if (type.equalsIgnoreCase("short")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Short(ds[i]));
			}
		}else if (type.equalsIgnoreCase("int")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Integer(ds[i]));
			}
		}else if (type.equalsIgnoreCase("byte")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Byte(ds[i]));
			}
		}else if (type.equalsIgnoreCase("long")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Long(ds[i]));
			}
		}else if (type.equalsIgnoreCase("float")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Float(ds[i]));
			}
		}else if (type.equalsIgnoreCase("double")) {
			for (int i = 0; i < ds.length; i++) {
				l.add(new Double(ds[i]));
			}
		}else if (type.equalsIgnoreCase("date")) {
			for (int i = 0; i < ds.length; i++) {
			}
		}else if (type.equalsIgnoreCase("time")) {
			for (int i = 0; i < ds.length; i++) {
			}
		}else if (type.equalsIgnoreCase("datetime")) {
			for (int i = 0; i < ds.length; i++) {
			}
		}else {
			return arrayToList(ds);
		}
		return l;
	}
	
	/**
	 * 将字符串转化为指定类型的List
	 * @param str 逗号分隔的字段(last list<list> )
	 * @param type
	 * @return
	 */
	public static List stringToList(String str,String type) {
		// For "list<list>", rows split on ';' and cells on ',', so "a,b;c" gives [[a,b],[c]].
		// Parsing stops at the first empty row, so "a;;b" gives only [[a]].
		if (str == null)
			return new ArrayList(0);
		if (type.equalsIgnoreCase("list<list>")) {
			String[] ds = str.split(";");
			ArrayList v = new ArrayList(ds.length);
			for(int i=0;i<ds.length;i++){
				if(ds[i].length()>0){
					String[] ds2 = ds[i].split(",");
					ArrayList v2 = new ArrayList(ds2.length);
					for(int i2=0;i2<ds2.length;i2++){
						v2.add(ds2[i2]);
					}
					v.add(v2);
				}else break;
			}
			return v;
		}
		// String.split drops trailing empty strings, so "1,2," yields two items.
		String[] ds = str.split(",");
		if (type.equalsIgnoreCase("string")) {
			return arrayToList(ds);
		}
		List l = new ArrayList(ds.length);
		if (type.equalsIgnoreCase("short")) {
			for (int i = 0; i < ds.length; i++) {
				// Empty cells, as in "1,,2", are skipped, so the list can be shorter than the
				// split array. Cells are not trimmed, so " 2" throws NumberFormatException for the
				// integer types.
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Short(ds[i]));
			}
		}else if (type.equalsIgnoreCase("int")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Integer(ds[i]));
			}
		}else if (type.equalsIgnoreCase("byte")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Byte(ds[i]));
			}
		}else if (type.equalsIgnoreCase("long")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Long(ds[i]));
			}
		}else if (type.equalsIgnoreCase("float")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Float(ds[i]));
			}
		}else if (type.equalsIgnoreCase("double")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0)
					l.add(new Double(ds[i]));
			}
		}else if (type.equalsIgnoreCase("date")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0){
				}
			}
		}else if (type.equalsIgnoreCase("time")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0){
				}
			}
		}else if (type.equalsIgnoreCase("datetime")) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i]!=null&&ds[i].length()>0){
				}
			}
		}else {
			return arrayToList(ds);
		}
		return l;
	}
	
	
	public static String[] addArray(String m[], String n[]) {
		// m comes first and then n. With {a,b} and {c}, index 2 is read from n[2-2], giving
		// {a,b,c}. A null array throws.
		String s[] = new String[m.length + n.length];
		for (int i = 0; i < s.length; i++) {
			if (i < m.length)
				s[i] =m[i];
			else
				s[i] = n[i-m.length];
		}
		return s;
	}
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static Object[] toArray(List oList){
		Object[]objects = new Object[oList.size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = oList.get(i);
		}
		return objects;
	}
	
	/**
	 * 将List转化为字符串数组
	 * @param oList
	 * @return
	 */
	public static String[] toStringArray(List oList){
		String[]objects = new String[oList.size()];
		for(int i=0;i<oList.size();i++){
			// A null element throws NullPointerException on toString.
			objects[i] = oList.get(i).toString();
		}
		return objects;
	}
	
	/**
	 * 将数组以逗号分隔成字符串
	 * @param values
	 * @return
	 */
	public static String arrayToString(Object[] values){
		if(values==null||values.length==0)
			return "";
		StringBuffer objects = new StringBuffer();
		for(int i=0;i<values.length;i++){
			// Values are joined by ',' with no trailing separator, so {1,2,3} gives "1,2,3". A
			// null element throws.
			objects.append(values[i].toString());
			if(i<values.length-1)
				objects.append(",");
		}
		return objects.toString();
	}
	
	/**
	 * 将List转化为字符串
	 * @param oList
	 * @return
	 */
	public static String ListToString(List oList){
		String objects ="";
		for(int i=0;i<oList.size();i++){
			// Every element gets a trailing comma, and the last one is cut after the loop. An
			// empty list returns "".
			objects += StringUtil.stringValue(oList.get(i))+",";
		}
		if(objects.length()>0)
			objects = objects.substring(0,objects.length()-1);
		return objects;
	}
	
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static int[] toIntArray(List oList){
		int[]objects = new int[oList.size()];
		for(int i=0;i<oList.size();i++){
			// Each element's text goes to NumberUtil.parseInt, so blank text gives 0 and " 7 "
			// gives 7, but a null element throws. The short, long, float and double variants below
			// work the same way.
			objects[i] = NumberUtil.parseInt(oList.get(i).toString());
		}
		return objects;
	}
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static short[] toShortArray(List oList){
		short[]objects = new short[oList.size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = NumberUtil.parseShort(oList.get(i).toString());
		}
		return objects;
	}
	
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static long[] toLongArray(List oList){
		long[]objects = new long[oList.size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = NumberUtil.parseLong(oList.get(i).toString());
		}
		return objects;
	}
	
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static float[] toFloatArray(List oList){
		float[]objects = new float[oList.size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = NumberUtil.parseFloat(oList.get(i).toString());
		}
		return objects;
	}
	/**
	 * 将List转化为Array
	 * @param oList
	 * @return
	 */
	public static double[] toDoubleArray(List oList){
		double[]objects = new double[oList.size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = NumberUtil.parseDouble(oList.get(i).toString());
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static Object[][] toTwoArray(List oList){
		// Only the first element is checked. An empty list or a non-List first element gives an
		// empty array, while a later non-List element throws ClassCastException.
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new Object[0][0];
		// The inner size comes from the first row, but each row is then replaced by toArray's
		// result, so rows keep their own lengths: [[1,2],[3]] gives rows of length 2 and 1.
		Object[][]objects = new Object[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static int[][] toIntTwoArray(List oList){
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new int[0][0];
		// Same shape rules as toTwoArray, with cells parsed through toIntArray.
		int[][]objects = new int[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toIntArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static short[][] toShortTwoArray(List oList){
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new short[0][0];
		short[][]objects = new short[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toShortArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static long[][] toLongTwoArray(List oList){
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new long[0][0];
		long[][]objects = new long[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toLongArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static float[][] toFloatTwoArray(List oList){
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new float[0][0];
		float[][]objects = new float[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toFloatArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	/**
	 * 将List转化为二维Array
	 * @param oList
	 * @return
	 */
	public static double[][] toDoubleTwoArray(List oList){
		if(oList.size()==0||!(oList.get(0) instanceof List))
			return new double[0][0];
		double[][]objects = new double[oList.size()][((List)(oList.get(0))).size()];
		for(int i=0;i<oList.size();i++){
			objects[i] = toDoubleArray((List)(oList.get(i)));
		}
		return objects;
	}
	
	
	/**
	 * 修正取到的值，并在valueLength位置记录修改标记
	 * @return 修改记录或错误信息
	 */
	public static String changeValue(List sourceList,int valueIndex, int valuePos, String newValue, String valueType, int valueLength){
		// Row valueIndex of sourceList is edited in place. Cell valuePos receives newValue
		// converted to the old value's type, and cell valueLength holds a flag: 1 for a non-empty
		// value, 2 for an empty one. The result is an <s> record of the old and new values, an <e>
		// message on failure, or "" when valueIndex is negative.
		StringBuffer outBuffer=new StringBuffer();
		try
		{		
			if(valueIndex>=0){
				List valueList=(List)sourceList.get(valueIndex);
				if(valueList.size()>valueLength){
					// The flag is read through NumberUtil.getInt, so a null flag counts as 0.
					// Flags below 3 are overwritten. Otherwise the flag stays, and an empty
					// newValue removes the whole row from sourceList; the detached row is still
					// updated below and reported.
					if(NumberUtil.getInt(valueList.get(valueLength))<3){
						if(newValue!=null&&newValue.length()!=0){
							valueList.set(valueLength, new Integer(1));
						}
						else 
						{
							valueList.set(valueLength, new Integer(2));
						}
					}
					else
					{
						if((newValue==null)||(newValue.length()==0))
						{
							sourceList.remove(valueIndex);
						}
					}
				}
				else
				{
					// The row has at most valueLength cells here. Adding at index valueLength
					// works only when the size equals valueLength exactly; otherwise
					// IndexOutOfBoundsException reaches the catch and the error string is
					// returned.
					if(newValue!=null&&newValue.length()!=0){
						valueList.add(valueLength,new Integer(1));
					}
					else 
					{
						valueList.add(valueLength,new Integer(2));
					}				
				}

				Object oldValue=valueList.get(valuePos);
				if(newValue!=null&&newValue.length()!=0)
				{
					// The old value's runtime type chooses the parser: an old Integer 5 with "7"
					// stores Integer 7. A null old value, or any other type, stores the string
					// itself.
					if(oldValue instanceof Double){
						valueList.set(valuePos, Double.valueOf(newValue));
					}else if(oldValue instanceof Integer){
						valueList.set(valuePos, Integer.valueOf(newValue));
					}else if(oldValue instanceof Float){
						valueList.set(valuePos, Float.valueOf(newValue));
					}else if(oldValue instanceof Long){
						valueList.set(valuePos, Long.valueOf(newValue));
					}else if(oldValue instanceof Short){
						valueList.set(valuePos, Short.valueOf(newValue));
					}else if(oldValue instanceof Date){
						valueList.set(valuePos, DateUtil.getDate(newValue));
					}else
					{
						valueList.set(valuePos, newValue);
					}
				}
				else
				{
					valueList.set(valuePos, null);
				}
				outBuffer.append("<s>"+oldValue+"被修改为"+newValue+"</s>");
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a bad index, a row that is not a List or an unparsable number,
			// comes back as an <e> string, and changes made before it stay in place.
			e.printStackTrace();
			return "<e>修改值时发生错误："+e.getLocalizedMessage()+"</e>";
		}
		return outBuffer.toString();
	}
}
