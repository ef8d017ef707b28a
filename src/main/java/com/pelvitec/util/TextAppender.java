/*
 * Writes one object's string form, taken through toString, onto a shared StringBuffer.
 */
package com.pelvitec.util;

/**
 * Appends the text of a map's key or value, as ArrayMap and IntArrayMap print their entries.
 */
public final class TextAppender
{
	/**
	 * A null value appends "null".
	 */
	public static void appendTo(Object value, StringBuffer sb)
	{
		sb.append(value);
	}
}
