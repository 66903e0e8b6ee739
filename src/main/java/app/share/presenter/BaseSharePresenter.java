/*
 * Base for the share presenters: each subclass creates its ShareDevController and receives
 * replies, and onDestroy unregisters it.
 */
package app.share.presenter;

import app.sharing.ShareDevController;

/**
 * 分享模块业务相关基类
 */

public abstract class BaseSharePresenter implements ShareDevController.ShareListener {

    public ShareDevController presenter;

    public void onDestroy() {
        if (presenter != null) {
            presenter.unregister();
        }
    }


}
