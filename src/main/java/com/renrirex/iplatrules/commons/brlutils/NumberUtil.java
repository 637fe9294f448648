/*
 * Static number helpers: rounding to a given number of decimal places through BigDecimal, and
 * parsing text that may carry a percent sign, thousands commas or Chinese magnitude characters.
 * Lenient converters turn null or blank into zero or false, and there are formatting and
 * range-summing helpers. The rounding methods carry ExternalMethodAnnotation with display names
 * such as ROUND. The get* methods accept any object and fall back on the parse* methods for
 * non-numbers, and rangeRow builds on both.
 */
package com.renrirex.iplatrules.commons.brlutils;

import com.renrirex.iplatrules.commons.annotation.ExternalMethodAnnotation;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字函数库
 */
public class NumberUtil {

	public static void main(String[] args){
		System.out.println(round(221.512,-2));
	}
	
	/**
	 * 四舍五入的数字
	 * 
	 */
	@ExternalMethodAnnotation(methodDesc = "四舍五入的数字", methodDisplayName = "ROUND{arg0,arg1}")
	static public final double round(double number, int numDigits) {
		// Going through Double.toString gives BigDecimal the short decimal text, so round(2.675,2)
		// is 2.68, where new BigDecimal(2.675) would round to 2.67. Dividing by 1 at scale
		// numDigits applies the rounding mode. A negative numDigits rounds left of the point, so
		// round(221.512,-2) is 200.0.
		BigDecimal b1 = new BigDecimal(Double.toString(number));
		BigDecimal b2 = new BigDecimal("1");
		BigDecimal b = b1.divide(b2, numDigits, BigDecimal.ROUND_HALF_UP); 
	
		return b.doubleValue();
	}
		
	/**
	 * 远离零值，向上（绝对值增加的方向）舍入数字
	 * 
	 */
	@ExternalMethodAnnotation(methodDesc = "远离零值，向上（绝对值增加的方向）舍入数字", methodDisplayName = "ROUNDUP{arg0,arg1}")
	static public final double roundUp(double number, int numDigits) {
		BigDecimal b1 = new BigDecimal(Double.toString(number));
		BigDecimal b2 = new BigDecimal("1");
		// ROUND_UP moves away from zero: roundUp(-1.21,1) is -1.3.
		BigDecimal b = b1.divide(b2, numDigits, BigDecimal.ROUND_UP);
	
		return b.doubleValue();
	}

	/**
	 * 靠近零值，向下（绝对值减小的方向）舍入数字
	 * 
	 */
	@ExternalMethodAnnotation(methodDesc = "靠近零值，向下（绝对值减小的方向）舍入数字", methodDisplayName = "ROUNDDOWN{arg0,arg1}")
	static public final double roundDown(double number, int numDigits) {
		BigDecimal b1 = new BigDecimal(Double.toString(number));
		BigDecimal b2 = new BigDecimal("1");
		// ROUND_DOWN truncates toward zero: roundDown(-1.29,1) is -1.2.
		BigDecimal b = b1.divide(b2, numDigits, BigDecimal.ROUND_DOWN);
	
		return b.doubleValue();
	}
	
	
	/**
	 * 解析数字串，变成数字串
	 * @param str
	 * 
	 */
	static public final String parseNumber(String str,boolean isRaw){
		// A trailing half- or full-width percent sign divides by 100 in float and returns at once,
		// so commas before it are not removed. "50%" gives "0.5".
		if ((str.endsWith("%")) || (str.endsWith("％"))) {
			return String.valueOf(Float.parseFloat(str.substring(0, str.length() - 1).trim()) / 100.0F);
		}

		// Commas are removed before the suffix checks, so "1,200万" is read as 1200 times 10000.
		str = replace(",", "", str);
		if (str.endsWith("万")) {
			// isRaw keeps the double product. Otherwise the product is cast to long, dropping any
			// fraction, so "1.5万" gives "15000.0" raw and "15000" otherwise.
			if(isRaw){
				return String.valueOf(Double.parseDouble(str.substring(0,str.length()-1).trim())*10000.0);
			}else{
				return String.valueOf((long) (Double.parseDouble(str.substring(0,str.length()-1).trim())*10000.0));
			}
		} else if (str.endsWith("亿")) {
			if(isRaw){
				return String.valueOf(Double.parseDouble(str.substring(0,str.length()-1).trim())*100000000.0);
			}else{
				return String.valueOf((long) (Double.parseDouble(str.substring(0,str.length()-1).trim())*100000000.0));
			}
		} else if (str.endsWith("千") || str.endsWith("百") || str.endsWith("十")) {
			// 千, 百 and 十 map to 1000, 100 and 10, so "3百" gives "300" when not raw.
			double unit = str.endsWith("千") ? 1000.0 : (str.endsWith("百") ? 100.0 : 10.0);
			if(isRaw){
				return String.valueOf(Double.parseDouble(str.substring(0,str.length()-1).trim())*unit);
			}else{
				return String.valueOf((long) (Double.parseDouble(str.substring(0,str.length()-1).trim())*unit));
			}
		} else {
			// Without a trailing magnitude character, any inside the text are stripped, not
			// applied, so "1万2" becomes "12". The text is returned without being parsed.
			str = replace("亿", "", str);
			str = replace("万", "", str);
			str = replace("千", "", str);
			str = replace("百", "", str);
			str = replace("十", "", str);
			return str.trim();
		}
	}

	/**
	 * 判断字符串是否是一个正确的数字
	 * @param str
	 * 
	 */
	static public final boolean isNumber(String str){
		try{
			// A null str throws inside parseNumber and is caught, so the answer is false.
			str=parseNumber(str,true);
			Double.parseDouble(str);
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	public static final String formatDouble(double num,String format){
		DecimalFormat df = new DecimalFormat(format);
		return df.format(num);
	}
	
	public static final String formatBoolean(String format){
		// Only these words map to "true" or "false". Anything else, including "true" itself, comes
		// back unchanged, and a null format throws.
		if(format.equals("是")||format.equals("对")||format.equals("1")||format.equals("成立")||format.equals("正确"))
			return "true";
		if(format.equals("否")||format.equals("错")||format.equals("0")||format.equals("不是")||format.equals("错误"))
			return "false";
		return format;
	}


	/**
	 * 替换target中所有的key为value，替换次数超过上限时抛出异常
	 */
	public static final String replace(String key, String value, String target) {
		if (target == null)
			return null;
		// More than 10000 replacements throws. An empty key matches at every position, so it
		// always reaches this cap.
		int maxinstances = 10000;
		int instances = 0;
		StringBuffer sb = new StringBuffer(target);
		int loc = 0;
		int keysize = key.length();
		int valsize = value.length();
		loc = target.indexOf(key);
		while (loc != -1) {
			sb.replace(loc, loc + keysize, value);
			target = sb.toString();
			// The search resumes after the inserted value, so a value containing the key is not
			// rescanned: replace("a","aa","aa") gives "aaaa".
			loc = target.indexOf(key, loc + valsize);
			instances++;
			if (instances > maxinstances)
				throw new RuntimeException(
						"Error replacing.  Too many instances: " + instances);
		}
		return sb.toString();
	}
	
	
	/**
	 * 将String转Number格式
	 * 
	 */
	public static Number getNumber(String s, String type) {
		if (type.equalsIgnoreCase("int")) return new Integer(Integer.parseInt(s));
		if (type.equalsIgnoreCase("double")) return new Double(Double.parseDouble(s));
		if (type.equalsIgnoreCase("short")) return new Short(Short.parseShort(s));
		if (type.equalsIgnoreCase("long")) return new Long(Long.parseLong(s));
		if (type.equalsIgnoreCase("float")) return new Float(Float.parseFloat(s));
		// Unknown type names fall back to Double.
		return new Double(Double.parseDouble(s));
	}
	/**
	 * 将字符串转化为double数字
	 * @param str
	 * @return
	 */
	public static double parseDouble(String str) {
		// Null or blank text gives 0. Double.parseDouble itself tolerates surrounding spaces.
		if(str!=null&&str.trim().length()!=0)
				return Double.parseDouble(str);
		else 
			return 0;
	}
	
	/**
	 * 将字符串转化为float数字
	 * @param str
	 * @return
	 */
	public static float parseFloat(String str) {
		if(str!=null&&str.trim().length()!=0)
				return Float.parseFloat(str);
		else 
			return 0f;
	}
	
	/**
	 * 将字符串转化为int数字
	 * @param str
	 * @return
	 */
	public static int parseInt(String str) {
		// Trimmed first, because Integer.parseInt rejects spaces; parseLong and parseShort do the
		// same.
		if(str!=null&&str.trim().length()!=0)
				return Integer.parseInt(str.trim());
		else 
			return 0;
	}
	
	/**
	 * 将字符串转化为long数字
	 * @param str
	 * @return
	 */
	public static long parseLong(String str) {
		if(str!=null&&str.trim().length()!=0)
				return Long.parseLong(str.trim());
		else 
			return 0;
	}
	
	/**
	 * 将字符串转化为short数字
	 * @param str
	 * @return
	 */
	public static short parseShort(String str) {
		if(str!=null&&str.trim().length()!=0)
				return Short.parseShort(str.trim());
		else 
			return 0;
	}
	
	/**
	 * 将字符串转化为boolean值
	 * @param str
	 * @return
	 */
	public static boolean parseBoolean(String str) {
		// Only "true", ignoring case, gives true; "是" or "1" give false unless first mapped by
		// formatBoolean.
		if(str!=null&&str.trim().length()!=0)
				return Boolean.parseBoolean(str);
		else 
			return false;
	}
	
	/**
	 * 将两个范围字符串或数字相加，返回 "最小-最大" 或单个数字
	 * @param obj_
	 * @param b
	 * @return
	 */
	public static String rangeRow(Object obj_,Object b)
	{
		// Each argument may be "min-max", "min~max" or a single value, and lows and highs are
		// summed separately. With "1-3" and "2", the low is 3 and the high is 5, returned joined
		// by '-'.
		double v1=0;
		double v2=0;
		// Requiring index above 0 treats a leading minus as a sign, so "-5" is read as one number.
		if(obj_.toString().indexOf("-")>0){
			v1+=parseDouble(obj_.toString().substring(0,obj_.toString().indexOf("-")));
			v2+=parseDouble(obj_.toString().substring(obj_.toString().indexOf("-")+1));
		}
		else if(obj_.toString().indexOf("~")>0){
			v1+=parseDouble(obj_.toString().substring(0,obj_.toString().indexOf("~")));
			v2+=parseDouble(obj_.toString().substring(obj_.toString().indexOf("~")+1));
		}
		else{
			v1+=getDouble(obj_);
			v2+=getDouble(obj_);
		}
		// A null or empty b adds nothing. obj_ must not be null.
		if(b!=null&&b.toString().length()>0)
		{
			if(b.toString().indexOf("-")>0)
			{
				v1+=parseDouble(b.toString().substring(0,b.toString().indexOf("-")));
				v2+=parseDouble(b.toString().substring(b.toString().indexOf("-")+1));
			}
			else if(b.toString().indexOf("~")>0){
				v1+=parseDouble(b.toString().substring(0,b.toString().indexOf("~")));
				v2+=parseDouble(b.toString().substring(b.toString().indexOf("~")+1));
			}
			else{
				v1+=getDouble(b);
				v2+=getDouble(b);
			}					
		}
		// Equal ends collapse to one number: "2" and "3" give a single value 5.
		if(v1==v2)
			return StringUtil.stringValue(v1);
		else return StringUtil.stringValue(v1)+"-"+StringUtil.stringValue(v2);
	}

	/**
	 * 将对象转化为double数字
	 * @param obj
	 * @return
	 */
	public static double getDouble(Object obj) {
		if(obj==null)
			return 0d;
		else if (obj instanceof Number)
		{
			double value=((Number)obj).doubleValue();
			// Only getDouble maps infinite and NaN to 0.
			if(Double.isInfinite(value)||Double.isNaN(value))
				return 0;
			return value;
		}
		else
			return parseDouble(obj.toString());
	}
	
	/**
	 * 将对象转化为float数字
	 * @param obj
	 * @return
	 */
	public static float getFloat(Object obj) {
		if(obj==null)
			return 0f;
		else if (obj instanceof Number)
			return ((Number)obj).floatValue();
		else
			return parseFloat(obj.toString());
	}
	
	/**
	 * 将对象转化为long数字
	 * @param obj
	 * @return
	 */
	public static long getLong(Object obj) {
		if(obj==null)
			return 0l;
		else if (obj instanceof Number)
			return ((Number)obj).longValue();
		else
			return parseLong(obj.toString());
	}
	
	/**
	 * 将对象转化为int数字
	 * @param obj
	 * @return
	 */
	public static int getInt(Object obj) {
		// intValue truncates, so 2.9 gives 2, but the text "2.9" throws NumberFormatException in
		// parseInt.
		if(obj==null)
			return 0;
		else if (obj instanceof Number)
			return ((Number)obj).intValue();
		else
			return parseInt(obj.toString());
	}
	
	/**
	 * 将对象转化为short数字
	 * @param obj
	 * @return
	 */
	public static short getShort(Object obj) {
		if(obj==null)
			return 0;
		else if (obj instanceof Number)
			return ((Number)obj).shortValue();
		else
			return parseShort(obj.toString());
	}
	
	/**
	 * 将对象转化为boolean值
	 * @param obj
	 * @return
	 */
	public static boolean getBoolean(Object obj) {
		// A Boolean is unboxed directly. Other objects go through parseBoolean, so only text equal
		// to "true", ignoring case, gives true.
		if(obj==null)
			return false;
		else if (obj instanceof Boolean)
			return (Boolean)obj;
		else
			return parseBoolean(obj.toString());
	}
}
