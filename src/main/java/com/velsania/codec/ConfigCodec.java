/*
 * Converts text to and from Base64 of its UTF-8 bytes, and null passes through as null in both
 * directions. Encoding uses NO_WRAP so the result has no line breaks, while decoding with DEFAULT
 * also accepts wrapped input.
 */
package com.velsania.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The text form of what the SDK stores or sends: Base64 of UTF-8.
 */
public final class ConfigCodec
{
    public static String encode(String text)
    {
        if (text == null)
            return null;
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text)
    {
        if (text == null)
            return null;
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
