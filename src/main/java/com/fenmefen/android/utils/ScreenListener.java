/*
 * Turns the system's screen-on, screen-off and unlock broadcasts into calls on one
 * ScreenStateListener. register stores the listener and registers the single inner receiver for
 * those three actions. On each broadcast the receiver reads the listener field and calls the
 * matching method. unregister removes the receiver and clears the listener, so a broadcast handled
 * after that finds null and is dropped.
 */
package com.fenmefen.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports the screen turning on or off and the user unlocking the device, from the system's
 * broadcasts, while registered.
 */
public class ScreenListener {

    private final Context context;
    /**
     * One receiver per instance, reused by register and unregister; Android's unregisterReceiver
     * throws if this receiver is not currently registered, so each unregister needs an earlier
     * register.
     */
    private final ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
    private ScreenStateListener screenStateListener;

    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * Starts listening; call unregister when done, e.g. in onDestroy.
     */
    public void register(ScreenStateListener listener) {
        screenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // These are system broadcasts, which reach a not-exported receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
        screenStateListener = null;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copied once into a local, so the null check and the call below use the same value.
            ScreenStateListener listener = screenStateListener;
            if (listener == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    listener.onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    listener.onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    listener.onUserPresent();
                    break;
                default:
                    break;
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        /**
         * The user unlocked the device.
         */
        void onUserPresent();
    }
}
