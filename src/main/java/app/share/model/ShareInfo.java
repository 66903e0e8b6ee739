/*
 * Plain holder for one share entry: an account, a ShareAction, an enabled flag and an optional
 * ShareError, filled by one of two constructors.
 */
package app.share.model;

import app.sharing.ShareDevController.ShareAction;
import app.sharing.ShareDevController.ShareError;

public class ShareInfo {
    public ShareError owner;


    public ShareAction device;
    public String account;
    public boolean enabled;

    /**
     * Leaves owner null.
     */
    public ShareInfo(boolean enabled, String account, ShareAction device) {
        this.enabled = enabled;
        this.device = device;
        this.account = account;
    }

    public ShareError getOwner() {
        return owner;
    }

    public ShareAction getDevice() {
        return device;
    }

    public String getAccount() {
        return account;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets enabled to false alongside the error value.
     */
    public ShareInfo(ShareError owner, String account, ShareAction device) {
        this.enabled = false;
        this.owner = owner;
        this.device = device;
        this.account = account;
    }
}
