// Stand-in for the Unity engine's player view: a plain view in place of the game; messages the app sends to Unity are kept in SENT and handed to the listener.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /**
     * Every message sent to Unity, in order: {object, method, message}.
     */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Told of each message after it is added to SENT, on the sender's thread.
     */
    public static volatile MessageListener listener;

    public interface MessageListener {
        void onMessage(String object, String method, String message);
    }

    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Hands a message to a game object's method, as the engine does for scripts.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + object + "." + method + ": " + message);
        SENT.add(new String[]{object, method, message});
        MessageListener l = listener;
        if (l != null) {
            l.onMessage(object, method, message);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            Log.i(TAG, "resume");
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            Log.i(TAG, "pause");
        }
    }

    public void quit() {
        paused = true;
        Log.i(TAG, "quit");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged: orientation " + config.orientation);
    }
}
