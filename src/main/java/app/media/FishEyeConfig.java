package app.media;

public class FishEyeConfig {
}
