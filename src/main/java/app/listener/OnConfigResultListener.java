package app.listener;

import app.core.listener.ConfigResultListener;

/**
 * Config result listener registered with the ConfigManager.
 */
public interface OnConfigResultListener extends ConfigResultListener {
}
