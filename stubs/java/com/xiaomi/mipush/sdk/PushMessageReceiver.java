/* Stand-in for Xiaomi push SDK's PushMessageReceiver (not served): a BroadcastReceiver base that hands a MiPushMessage or MiPushCommandMessage, carried in an intent extra, to the callbacks a subclass overrides. No push service sends such intents here. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** A message was received: a pass-through message, or a notification the user clicked. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** A notification message arrived (was shown). */
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** Extra holding a MiPushMessage (Serializable). */
    public static final String EXTRA_MESSAGE = "key_message";
    /** Extra holding a MiPushCommandMessage (Serializable). */
    public static final String EXTRA_COMMAND = "key_command";

    /**
     * A MiPushCommandMessage under EXTRA_COMMAND goes to onCommandResult (and, for "register", to
     * onReceiveRegisterResult too). A MiPushMessage under EXTRA_MESSAGE goes to
     * onNotificationMessageArrived for ACTION_MESSAGE_ARRIVED; otherwise to
     * onReceivePassThroughMessage when its passThrough is 1, else to onNotificationMessageClicked.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            onCommandResult(context, commandMessage);
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (extra instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) extra;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, message);
            } else if (message.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, message);
            } else {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
