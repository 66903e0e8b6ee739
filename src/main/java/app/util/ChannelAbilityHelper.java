package app.util;

public class ChannelAbilityHelper {
}
