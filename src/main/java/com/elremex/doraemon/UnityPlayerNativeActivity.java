/*
 * Entry activity that keeps all SuperDoraActivity behaviour; onCreate only calls super.
 */
package com.elremex.doraemon;

import android.os.Bundle;

public class UnityPlayerNativeActivity extends SuperDoraActivity {
  @Override protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
