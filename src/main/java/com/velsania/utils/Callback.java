/*
 * Receives the answer of an HTTP request, which HttpTask passes as null when the request failed.
 */
package com.velsania.utils;

public interface Callback
{
    void onResponse(Object result);
}
