/*
 * Routes Handler messages to static UPTsmAddon methods, one call each for codes 0 and 1, and
 * reports any other code as unhandled.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1
        implements Handler.Callback {
    final UPTsmAddon a;

    UPTsmAddon$1(UPTsmAddon addon) {
        this.a = addon;
    }

    @Override
    public final synchronized boolean handleMessage(Message message) {
        boolean bool = false;
        switch (message.what) {
            default:
                break;
            case 0:
                UPTsmAddon.a();
                bool = true;
                break;
            case 1:
                UPTsmAddon.access$7500();
                bool = true;
                break;
        }
        // Returning false for unknown codes makes the Handler fall back to its own handleMessage.
        return bool;
    }
}
