/*
 * Builds the function list for an alert type, keeps it as the current list and turns a tap on a
 * position into listener calls. Goods rules added with addItem join the goods list after its
 * quadrilateral, but only from the next getFunctionList call, since each call copies the rule
 * items into a new list. release detaches the listener, after which selectFunction does nothing.
 */
package app.core.devset.alert.presenter;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

import app.core.devset.alert.contract.AlertSetFunctionListener;
import app.core.devset.alert.model.AnalyzeItem;

/**
 * Drawing functions offered for each alert type (0 line, 1 area, 2 and 3 goods) and the user's
 * current pick. Geometry types: 2 line, 3 to 6 triangle to hexagon, 8 L shape, 9 free shape.
 */
public class AlertSetFunctionPresenter {
    private AlertSetFunctionListener listener;
    private final List<AnalyzeItem> goodsItems = new ArrayList<>();
    private List<AnalyzeItem> current;
    /**
     * Position last reported through onFunctionChanged; it is kept across getFunctionList calls.
     */
    private int selected = -1;

    public AlertSetFunctionPresenter(AlertSetFunctionListener listener) {
        this.listener = listener;
    }

    public List<AnalyzeItem> getFunctionList(int alertType) {
        List<AnalyzeItem> list = new ArrayList<>();
        switch (alertType) {
            case 0:
                list.add(new AnalyzeItem(FunSDK.TS("TR_Alert_Line"), 2, true));
                break;
            case 1:
                list.add(new AnalyzeItem(FunSDK.TS("TR_Triangle"), 3, false));
                list.add(new AnalyzeItem(FunSDK.TS("TR_Quadrilateral"), 4, false));
                list.add(new AnalyzeItem(FunSDK.TS("TR_Pentagon"), 5, false));
                list.add(new AnalyzeItem(FunSDK.TS("TR_Hexagon"), 6, false));
                list.add(new AnalyzeItem(FunSDK.TS("TR_L_Shape"), 8, false));
                list.add(new AnalyzeItem(FunSDK.TS("TR_Custom"), 9, false));
                break;
            case 2:
            case 3:
                list.add(new AnalyzeItem(FunSDK.TS("TR_Quadrilateral"), 4, false));
                list.addAll(goodsItems);
                break;
            default:
                // Unknown types give null and leave the current list as it was.
                return null;
        }
        current = list;
        return list;
    }

    public void selectFunction(int pos, int alertType) {
        if (current == null || pos < 0 || pos >= current.size() || listener == null) {
            return;
        }
        // Repeated taps on the same position skip onFunctionChanged but still report the shape;
        // for example, tapping 1 twice in the area list fires one change and two
        // onFunctionSelected(4).
        if (pos != selected) {
            selected = pos;
            listener.onFunctionChanged(pos);
        }
        listener.onFunctionSelected(current.get(pos).shapeType);
    }

    public void addItem(String ruleId) {
        // Goods rules are drawn as quadrilaterals and show the rule id as their name.
        AnalyzeItem item = new AnalyzeItem(ruleId, 4, false);
        item.ruleId = ruleId;
        goodsItems.add(item);
    }

    public void removeItem(String ruleId) {
        // Walking backward lets remove(i) run without skipping the next item, so every item with
        // the id is removed.
        for (int i = goodsItems.size() - 1; i >= 0; i--) {
            if (ruleId != null && ruleId.equals(goodsItems.get(i).ruleId)) {
                goodsItems.remove(i);
            }
        }
    }

    public boolean hasBoundaryDirection() {
        return current != null && current.stream().anyMatch(item -> item.hasDirection);
    }

    public void release() {
        listener = null;
    }
}
