package app.main.light;

public class LightControl {
}
