/*
 * Base type carrying a public name and integer code with plain accessors; subclasses such as
 * FunSdkReceiver inherit both.
 */
package app.webview.base;

public abstract class NamedItem {
    public String name;
    public int code;

    public NamedItem() {
    }


    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
