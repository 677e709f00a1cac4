/*
 * True for null or a string of length zero, and whitespace counts as content.
 */
package com.velsania.utils;

public final class StringUtils
{
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }
}
