/*
 * Stand-in for the RongCloud IM SDK: the callback of RongIM.sendMessage (attached before sending, then sent or
 * failed), called on the main thread.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
