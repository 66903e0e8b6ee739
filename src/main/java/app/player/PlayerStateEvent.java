package app.player;

public class PlayerStateEvent {
}
