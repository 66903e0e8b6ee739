package app.lib.base.model.setting.ring;

/**
 * One ringtone that can be picked: its id, shown name and sound uri.
 */
public class RingItem {
    public int id;
    public String name;
    public String uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
