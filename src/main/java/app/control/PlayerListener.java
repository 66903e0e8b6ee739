/*
 * Adds nothing to ControlListener; it only gives that type this name.
 */
package app.control;

import app.listener.ControlListener;

public interface PlayerListener extends ControlListener {
}
