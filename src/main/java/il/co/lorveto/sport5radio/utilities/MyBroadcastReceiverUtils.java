/*
 * Sends an in-process broadcast through LocalBroadcastManager, so only receivers inside this app
 * see it.
 */
package il.co.lorveto.sport5radio.utilities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.lorveto.sport5radio.MyApplication;

public class MyBroadcastReceiverUtils {
    public void broadcastEvent(String command, String msg) {
        Intent intent = new Intent(command);
        // The command string is both the intent action and the extra key, so a receiver reads the
        // message with getStringExtra on the action.
        intent.putExtra(command, msg);
        LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
    }
}
