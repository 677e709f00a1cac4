/*
 * A single callback that receives an untyped result when work finishes.
 */
package com.plugin.interfaces;

public interface SDKListener
{
    void onFinish(Object result);
}
