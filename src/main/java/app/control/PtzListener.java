package app.control;

import app.ui.ptz.PtzControlListener;

public interface PtzListener extends PtzControlListener {
}
