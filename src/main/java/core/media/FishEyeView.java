package core.media;

public class FishEyeView {
}
