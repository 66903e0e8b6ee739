package app.xworld.listener;

public interface MsgListener {
}
