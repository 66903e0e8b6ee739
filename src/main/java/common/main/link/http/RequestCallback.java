package common.main.link.http;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The answer to a request: the result, or the SDK message, its content and an error text.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Message msg, MsgContent ex, String error);
}
