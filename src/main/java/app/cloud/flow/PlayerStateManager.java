package app.cloud.flow;

public class PlayerStateManager {
}
