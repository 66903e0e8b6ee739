package app.core.module.devset.push;

import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import app.ui.settings.wakeup.BasePresenter;

/**
 * Edits and saves the message push flag of the bound door lock user.
 */
public interface PushManagerEditPresenter extends BasePresenter {
    void bindUser(MessagePushAuthBean authBean);

    void setMessagePushEnabled(boolean enabled);

    void save(String devId);
}
