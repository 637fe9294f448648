/*
 * Splits a message template into literal and placeholder segments with a two-state scanner, so
 * that ApplicationException can substitute context values. There is no escape for literal braces.
 */
package com.renrirex.iplatrules.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用资源模板。
 * 模板的解析器和定义变量。
 * 
 */
public class ResourceTemplate
{
	private static final int STAT_Label = 0;
	private static final int STAT_PlaceHolder = 1;

	/**
	 * 模板的段分类。
	 */
	public static enum SlotTypes
	{
		/**
		 * 字面量。
		 */
		Label,
		/**
		 * 占位符。
		 */
		PlaceHolder,
	}
	
	/**
	 * 模板的段。
	 */
	public static class Slot
	{
		/**
		 * 分析器输出的段标识。
		 */
		public final SlotTypes type;
		/**
		 * 分析器输出的段值。
		 */
		public final String value;
		
		Slot(SlotTypes type, String value)
		{
			this.type = type;
			this.value = value;
		}
	}
	
	/**
	 * 禁止构造。
	 */
	private ResourceTemplate()
	{
		
	}
	
	/**
	 * 解析替换模板。
	 * 模板由字面量和以花括弧包围的占位符名称组成，如 {@code "无法找到{objectType}"}。
	 * @param template 待分析的模板，非空。
	 * @return 模板的段序列。
	 * @throws IllegalArgumentException 花括弧不匹配。
	 */
	public static Slot[] parse(String template)
	{
		// Trace of "no {objectType} in {parentUuid}": Label "no ", PlaceHolder objectType, Label "
		// in ", PlaceHolder parentUuid.
		int stat = STAT_Label;
		StringBuilder sb = new StringBuilder();
		List<Slot> slotList = new ArrayList<Slot>();

		for(int i = 0; i < template.length(); ++i)
		{
			char c = template.charAt(i);
			switch(c)
			{
			case '{':
				// A second opening brace before a closing one is rejected, so placeholders cannot
				// nest.
				if(stat != STAT_Label)
				{
					throw new IllegalArgumentException("invalid template: " + template);
				}
				
				// 结束当前字面量，开始占位符。
				if(sb.length() > 0)
				{
					slotList.add((new Slot(SlotTypes.Label, sb.toString())));
					sb = new StringBuilder();
				}

				stat = STAT_PlaceHolder;
				break;
			case '}':
				// A closing brace outside a placeholder is rejected.
				if(stat != STAT_PlaceHolder)
				{
					throw new IllegalArgumentException("invalid template: " + template);
				}

				// An empty pair {} yields a placeholder with a null value.
				slotList.add((new Slot(SlotTypes.PlaceHolder, sb.length() > 0 ? sb.toString() : null)));
				
				// 清空参数缓冲区。
				if(sb.length() > 0)
				{
					sb = new StringBuilder();
				}
				
				stat = STAT_Label;
				break;
			default:
				sb.append(c);
				break;
			}
		}

		// An unclosed "{" is an error, like any other brace mismatch.
		if(stat != STAT_Label)
		{
			throw new IllegalArgumentException("invalid template: " + template);
		}

		// Flushes trailing literal text; an empty template gives an empty array.
		if(sb.length() > 0)
		{
			slotList.add((new Slot(SlotTypes.Label, sb.toString())));
		}

		Slot[] slots = new Slot[slotList.size()];
		slotList.toArray(slots);
		return slots;
	}
}
