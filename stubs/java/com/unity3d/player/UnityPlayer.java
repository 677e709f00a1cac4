// Stand-in for the Unity engine's player view: an empty FrameLayout that logs what it is told.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    // Every message sent to the game's side, as "receiver method text".
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    // Player settings; empty, so callers get their defaults.
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void quit() {
        System.out.println("[unity] quit");
    }

    public void pause() {
        System.out.println("[unity] pause");
    }

    public void resume() {
        System.out.println("[unity] resume");
    }

    public void configurationChanged(Configuration newConfig) {
        System.out.println("[unity] configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        System.out.println("[unity] windowFocusChanged " + hasFocus);
    }

    // The engine takes every input event.
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    // Hands a message to the game's side: kept in messages and printed.
    public static void UnitySendMessage(String receiver, String method, String text) {
        messages.add(receiver + " " + method + " " + text);
        System.out.println("[unity] UnitySendMessage " + receiver + " " + method + " " + text);
    }
}
