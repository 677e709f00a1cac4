/*
 * Signals the end of an order-log upload attempt, whatever its outcome.
 */
package com.velsania.iapsdk.autologin;

public interface Finishable {

	void onFinished();
}
