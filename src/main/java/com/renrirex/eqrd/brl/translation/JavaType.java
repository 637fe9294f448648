package com.renrirex.eqrd.brl.translation;

import com.renrirex.iplatrules.commons.brlutils.DateUtil;
import com.renrirex.iplatrules.commons.brlutils.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classifies a type only by its name string. The predicates overlap: "java.util.Date" is date,
 * time and datetime at once, and isClass also holds for strings, dates, lists and decimals. Where
 * several predicates are tested in turn, their order decides the result.
 */
public class JavaType implements Serializable
{
    private String typeName;
    private String dateFormat = "yyyy-MM-dd";
    private String timeFormat = "HH:mm:ss";
    private String datetimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe, so one JavaType must not parse from several threads at
     * once.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
    private SimpleDateFormat simpleTime = new SimpleDateFormat(timeFormat);
    private SimpleDateFormat simpleDatetime = new SimpleDateFormat(datetimeFormat);

    public JavaType(String s)
    {
        setTypeName(s);
    }

    public JavaType(JavaType javatype)
    {
        setTypeName(javatype.typeName);
    }

    public String getTypeName()
    {
        return typeName; 
    }

    public void setTypeName(String s)
    {
        // Names are stored trimmed, so " int " matches "int". A null name throws
        // NullPointerException.
        typeName = s.trim();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return new JavaType(this);
    }

    public boolean isArray()
    {
        return !typeName.equals("binary") && typeName.trim().endsWith("]"); 
    }

    public boolean isBoolean()
    {
        return typeName.equals("boolean") || typeName.equals("bool");
    }

    public boolean isNull()
    {
        return typeName.length() == 0; 
    }

    public boolean isClass()
    {
        return !isNumber() && !isBoolean() && !isArray() && !isVoid() && !isNull();
    }

    public boolean isCustomClass()
    {
        return (!isString() && !isDate() && !isTime() && !isDateTime() && !isList() && 
                !isObject() && isClass());
    }

    public boolean isDate()
    {
        return typeName.equalsIgnoreCase("date") || typeName.equals("java.util.Date")
            || typeName.equals("java.sql.Date");
    }

    public boolean isDateOrTime()
    {
        return isDate() || isTime() || isDateTime();         
    }

    public boolean isObject() {
        return typeName.equalsIgnoreCase("object") || typeName.equals("java.lang.Object"); 
    }

    public boolean isTime()
    {
        return typeName.equalsIgnoreCase("time") || typeName.equals("java.util.Date") ||
            typeName.equals("java.sql.Time");
    }

    public boolean isDateTime()
    {
        return typeName.equalsIgnoreCase("datetime") || typeName.equals("java.util.Date") ||
            typeName.equals("java.sql.Timestamp") || typeName.equalsIgnoreCase("timestamp");         
    }

    /**
     * Matches "list", "list<...>" or any loadable class implementing List. "List<String>" matches
     * none of these, because the prefix test is case-sensitive and loading that name fails.
     * isTypedList covers that form.
     */
    @SuppressWarnings("rawtypes")
    public boolean isList() {
        try
        {
            return (typeName.equals("list") || typeName.startsWith("list<") || 
                    List.class.isAssignableFrom(getClass().getClassLoader().loadClass(typeName)));
        }
        catch(Exception exp)
        {
            return false;
        }
    }

    public boolean isTypedList() {
        try
        {
            return typeName.startsWith("List<") || typeName.startsWith("java.util.List<");
        }
        catch(Exception exp)
        {
            return false;
        }
    }

    public boolean isNumber() {
        return isInteger() || isShort() || isLong() || isFloat() || isDouble(); 
    }

    public boolean isString()
    {
        return typeName.equalsIgnoreCase("string") || typeName.equalsIgnoreCase("java.lang.String") || 
                typeName.equalsIgnoreCase("text");
    }

    public boolean isVoid()
    {
        return typeName.length() == 0 || typeName.equalsIgnoreCase("void");
    }

    /**
     * Only integer, long, short, double, float, boolean and decimal names are checked here; every
     * other type accepts any string. Any exception while parsing yields false.
     */
    public boolean acceptConstant(String s)
    {
        if(isInteger())
        {
            try
            {
                Integer.parseInt(NumberUtil.parseNumber(s, false));
                return true;
            }
            catch(Exception exp)
            {
                return false;
            }
        }

        if(isLong())
        {
            try
            {
                Long.parseLong(NumberUtil.parseNumber(s, false));
                return true;                
            }
            catch(Exception exp)
            {
                return false;
            }                        
        }

        if(isShort())
        {
            try
            { 
                Short.parseShort(NumberUtil.parseNumber(s, false));
               return true;                
            }
            catch(Exception exp)
            {
                return false;
            }           
        }

        if(isDouble())
        {
            try
            {
                Double.parseDouble(NumberUtil.parseNumber(s, true));
                return true;               
            }
            catch(Exception exp)
            {
                return false;
            }            
        }

        if(isFloat())
        {
            try
            {
                Float.parseFloat(NumberUtil.parseNumber(s, true));
                return true;               
            }
            catch(Exception exp)
            {
                return false;
            }            
        }

        if(isBoolean())
        {
            try
            {
                // Boolean.valueOf never throws, so a boolean is rejected only when formatBoolean
                // throws.
                Boolean.valueOf(NumberUtil.formatBoolean(s));
               return true;               
            }
            catch(Exception exp)
            {
                return false;
            }                        
        }

        if(isDecimal())
        {
            try
            {
                new BigDecimal(s);
               return true;               
            }
            catch(Exception exp)
            {
                return false;
            }            
        }

        return true;        
    }

    /**
     * Date and time types are checked by the parses below; other types go through acceptConstant.
     */
    public boolean checkConstant(String s)
    { 
        if(!isDateOrTime() && acceptConstant(s))
            return true;

        if(isDate())
        {
            try
            {
                DateUtil.formatDate(s);
                return true;
            }
            catch(ParseException exp)
            {
                return false;
            }
        }

        if(isTime())
        {
            try
            {
                DateUtil.formatTime(s);
                return true;
            }
            catch(ParseException exp)
            {
                return false;
            }
        }
        
        if(isDateTime())
        {
            try
            {
                DateUtil.formatDatetime(s);
                return true;
            }
            catch(ParseException exp)
            {
                return false;
            }
        }

        return false;
    }

    /**
     * This is loose compatibility, not Java assignability. Any two numeric types match regardless
     * of width, such as long and short, and any two date/time types match. Object matches every
     * class type in both directions. Equality is tested first, so an empty or void name is still a
     * supertype of itself.
     */
    public boolean isSuperType(JavaType javatype)
    {
        if(equals(javatype))
            return true;
        
        if(isVoid() || javatype.isVoid())
            return false;
        
        if(isNull() || javatype.isNull())
            return false;

        if(isNumber() && javatype.isNumber())
            return true;

        if(isDateOrTime() && javatype.isDateOrTime())
            return true;

        // For lists only the element types decide, and "list" alone has element type Object. If
        // the element check fails, the later tests still run.
        if(isList() && javatype.isList())
        {
            if(getArrayElementType().isSuperType(javatype.getArrayElementType()))
                return true;
        }

        if(isString() && javatype.isString())
            return true;

        if(isObject() && javatype.isClass())
            return true;

        if(isClass() && javatype.isObject())
            return true;

        return false;                
    }

    public boolean acceptType(String typename) {
        return isSuperType(new JavaType(typename));
    }

    /**
     * "int[5]" gives 5, while "int[]" and names starting with "[" give 0. Text between the
     * brackets that is not a number throws NumberFormatException.
     */
    public int getArraySize()
    {
        if(isArray())
        {
            if(typeName.lastIndexOf("[") <= 0 || typeName.lastIndexOf("]") <= (typeName.lastIndexOf("[") + 1))
                return 0;
            return Integer.parseInt(typeName.substring(typeName.lastIndexOf("[") + 1, typeName.lastIndexOf("]")));
        }
        else
        {
            return 0;
        }
    }

    /**
     * For lists, "list<int>" gives "int" and "list" gives "Object". For arrays the first dimension
     * is dropped: "int[2][3]" gives "int[3]" and "int[5]" gives "int". Any other type gives null.
     */
    public JavaType getArrayElementType() {
        if(isList())
        {
            if(typeName.indexOf("<") <= 0 || typeName.lastIndexOf(">") <= typeName.indexOf("<"))
                return new JavaType("Object");
            return new JavaType(typeName.substring(typeName.indexOf("<") + 1, typeName.lastIndexOf(">")));
        }
        else
        if(isArray())
        {
            if(typeName.lastIndexOf("[") > typeName.indexOf("["))
                return new JavaType(typeName.substring(0, typeName.indexOf("[")) + typeName.substring(typeName.indexOf("]") + 1));
            else
                return new JavaType(typeName.substring(0, typeName.lastIndexOf("[")));
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Array types with equal element types are equal whatever their sizes, so "int[3]" equals
        // "int[5]".
        if(!(obj instanceof JavaType))
            return false;
        JavaType objT = (JavaType)obj;
        if(typeName.equals(objT.getTypeName()))
            return true;
        if(isArray())
        {
            if(getArrayElementType().equals(objT.getArrayElementType()))
                return true;
        }
        return super.equals(obj);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Object getValue(String value)
    {
       // Returns null for an empty string. A number string that does not parse throws
       // NumberFormatException, while a date or time string that does not parse gives null. For
       // booleans, anything other than "true" in any case gives false.
       if (value.length() == 0)
          return null;

       if (isBoolean())
       {
          return Boolean.valueOf(value);
       }
       else if (isShort())
       {
           return Short.valueOf(value);
       }
       else if (isInteger())
       {
           return Integer.valueOf(value);
       }
       else if (isLong())
       {
          return Long.valueOf(value);
       }
       else if (isFloat())
       {
          return Float.valueOf(value);
       }
       else if (isDouble())
       {
          return Double.valueOf(value);
       }
       else if (isDecimal())
       {
          return new BigDecimal(value);
       }
       else if (isDate())
       {
          try
          {
             return parseDate(value);
          }
          catch (ParseException e)
          {
             return null;
          }
       }
       else if (isTime())
       {
          try
          {
             return parseTime(value);
          }
          catch (ParseException e)
          {
             return null;
          }
       }
       else if (isDateTime())
       {
          try
          {
             return parseDatetime(value);
          }
          catch (ParseException e)
          {
             return null;
          }
       }
       else if (isString())
       {
           return value;
       }
       else if(isListList())
       {
          // rows separated by ';', items within a row by ','
          String[] ls = value.split(";");
          // This branch must stay before the isList branch, because every list of lists is also a
          // list.
          ArrayList v = new ArrayList(ls.length);
          // The loop stops at the first empty row, so "a,b;;c" gives [[a,b]].
          for(int i = 0; (i < ls.length) && (ls[i].length() > 0); ++i)
          {
              String[] vs = ls[i].split(",");
              ArrayList v1 = new ArrayList(vs.length);
              for(int j = 0; j < vs.length; ++j)
              {
                  v1.add(vs[j]);
              }
              v.add(v1);
          }
          return v;
       }
       else if (isList())
       {
          // "a,b" gives ["a","b"]. Items stay strings and are not converted to the element type.
          String[] vs = value.split(",");
          ArrayList v = new ArrayList(vs.length);
          for (int j = 0; j < vs.length; ++j)
          {
              v.add(vs[j]);
          }
          return v;
       }
       else
           return null;
    }

    public boolean isObjectType() {
        return isString() || isDate() || isTime() || isDateTime() || isList() || isClass();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean isSerializableType()
    {
        if(isList())
            return true;
        if(isClass())
        {
            try
            {
                return Serializable.class.isAssignableFrom(getClass().getClassLoader().loadClass(typeName));
            }
            catch (Exception e)
            {
                return false;
            }            
        }

        return false;        
    }

    public boolean isDouble()
    {
        return typeName.equalsIgnoreCase("double");
    }

    public boolean isFloat()
    {
        return typeName.equalsIgnoreCase("float");
    }

    public boolean isInteger()
    {
        return typeName.equalsIgnoreCase("int") || typeName.equalsIgnoreCase("integer");
    }

    public boolean isLong()
    {
        return typeName.equalsIgnoreCase("long");
    }

    public boolean isShort()
    {
        return typeName.equalsIgnoreCase("short");
    }

    public boolean isDecimal()
    {
        return typeName.equalsIgnoreCase("decimal") || typeName.equals("java.math.BigDecimal");
    }

    public boolean isListList()
    {
        return (getArrayElementType() != null && isList() && getArrayElementType().isList());
    }

    @Override
    public String toString()
    {
        return typeName;
    }

    public String getDefineName()
    {
        return JavaTypeManager.getInstance().getJavaTypeName(this);
    }

    public String getDefineObjectName()
    {
        return JavaTypeManager.getInstance().getJavaObjectTypeName(this);
    }

    /**
     * "List<String>" fails isList, so it reaches the typed-list labels. Lowercase "list<...>"
     * names get the plain list label.
     */
    public String getChineseTypeName()
    {
        if (isBoolean())
            return "布尔值";
        else if (isDate())
            return "日期";
        else if (isDateTime())
            return "时间";
        else if (isFloat() || isDouble())
            return "浮点数值";
        else if (isDouble())
            return "双精度浮点数值";
        else if (isInteger())
            return "整数";
        else if (isLong())
            return "长整数";
        else if (isList())
            return "列表";
        else if (isTypedList())
        	return getTypedListChineseName();
        else if (isString())
            return "字符串";
        else
            return typeName;
    }

    private String getTypedListChineseName() {
       if(typeName.equals("List<String>") ||
            typeName.equals("java.util.List<java.lang.String>"))
    	   return "字符串列表";
       if(typeName.equals("List<double>") ||
               typeName.equals("java.util.List<java.lang.Double>"))
           return "浮点数列表";
       if(typeName.equals("List<int>") ||
               typeName.equals("java.util.List<java.lang.Integer>"))
           return "整数列表";
       if(typeName.equals("List<boolean>") ||
               typeName.equals("java.util.List<java.lang.Boolean>"))
           return "布尔值列表";
       if(typeName.equals("List<long>") ||
               typeName.equals("java.util.List<java.lang.Long>"))
           return "长整数列表";
       if(typeName.equals("List<Date>") ||
               typeName.equals("java.util.List<java.util.Date>"))
           return "日期列表";
       
       return typeName;
	}

	/**
	 * DateFormat.parse reads a matching prefix and ignores any trailing text. The default lenient
	 * mode rolls out-of-range fields over instead of rejecting them.
	 */
	public Date parseDate(String s) throws ParseException {
       return simpleDate.parse(s);
    }

    public Date parseTime(String s) throws ParseException {
        return simpleTime.parse(s);
     }

    public Date parseDatetime(String s) throws ParseException {
        return simpleDatetime.parse(s);
     }

    @Override
    public int hashCode() {
        int i = typeName.indexOf("[");
        return (i < 0 ? typeName : typeName.substring(0, i)).hashCode();
    }
}
