package com.velsania.iapsdk;

/**
 * The SDK's constants.
 */
public interface Constant {
}
