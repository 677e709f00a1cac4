package com.velsania;

/**
 * A view that the SDK shows its pages in.
 */
public interface SDKView
{
}
