/*
 * Shortens text to fit a width budget, counting each ASCII character as 6 units and every other
 * character as 12.
 */
package com.renrirex.iplatrules.commons.util;

/**
 * 在UI展示前，获取文本展示上的各种辅助处理方法。
 * 
 */
public class DisplayHelper
{
	private static final int wideFontWidth = 12;
	
	/**
	 * 获取特定宽度约束下的截断文本。
	 * ASCII字符按半宽计算，其余字符按全宽计算。
	 * @param text 待展示文本，
	 * @param widthLimit 文本展示设置的宽度。
	 * @return 约束后的文本，长文本尾部加上省略号。
	 */
	public static String getDisplayText(String text, int widthLimit)
	{
		int fullWidth = 0;
		for(int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			fullWidth += c < 0x80 ? wideFontWidth / 2 : wideFontWidth;
			
			if(i == text.length() - 1)
			{
				// 已经取到最后一个字符，无需截断。
				break;
			}
			
			c = text.charAt(i + 1);	// 预读下一个字符。
			// Looks ahead one character; for "abcdef" at limit 20 the width is 18 after c, d would
			// make 24, so the result is the first two characters plus an ellipsis, "ab...".
			if((c < 0x80 && fullWidth + wideFontWidth / 2 > widthLimit)
					|| (c >= 0x80 && fullWidth + wideFontWidth > widthLimit))
			{
				text = text.substring(0, i) + "...";
				break;
			}
		}
		
		return text;
	}
}
