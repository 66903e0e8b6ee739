package device;

public class BaseConfigModel {
}
