package app.core.devset.alert.model;

/**
 * One drawing function of the smart alert screen: its shown name, the geometry type it draws and
 * the rule it belongs to (goods rules only).
 */
public class AnalyzeItem {
    public String name;
    public int shapeType;
    public String ruleId;
    public boolean hasDirection;

    public AnalyzeItem(String name, int shapeType, boolean hasDirection) {
        this.name = name;
        this.shapeType = shapeType;
        this.hasDirection = hasDirection;
    }
}
