package app.xworld.light;

public interface LightControlListener {
}
