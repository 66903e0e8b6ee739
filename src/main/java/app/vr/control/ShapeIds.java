/*
 * Builds the ordered shape-id lists once, at class load, that VRShapeControl steps through on a
 * double tap. Which lists are filled depends on extendedSet.
 */
package app.vr.control;

import java.util.ArrayList;

public class ShapeIds {
    public static final ArrayList<Integer> modeShapes;
    public static ArrayList<Integer> primaryShapes;
    public static ArrayList<Integer> secondaryShapes;
    /**
     * Already true when the static block runs, because this initializer comes first in the class.
     * Changing it later does not rebuild the lists.
     */
    public static boolean extendedSet = true;

    static {
        // Created before the branch, so when extendedSet is false this list stays empty while the
        // other two are filled.
        modeShapes = new ArrayList(5);
        if (extendedSet) {
            modeShapes.add(0);
            modeShapes.add(5);
            modeShapes.add(8);
            modeShapes.add(2);
            modeShapes.add(6);

            primaryShapes = new ArrayList(7);
            primaryShapes.add(0);
            primaryShapes.add(8);
            primaryShapes.add(9);
            primaryShapes.add(2);
            primaryShapes.add(3);
            primaryShapes.add(7);
            primaryShapes.add(6);

            secondaryShapes = new ArrayList<Integer>(5);
            secondaryShapes.add(0);
            secondaryShapes.add(5);
            secondaryShapes.add(8);
            secondaryShapes.add(2);
            secondaryShapes.add(6);
        } else {
            primaryShapes = new ArrayList<Integer>(7);
            primaryShapes.add(0);
            primaryShapes.add(5);
            primaryShapes.add(1);
            primaryShapes.add(2);
            primaryShapes.add(3);
            primaryShapes.add(7);
            primaryShapes.add(6);

            secondaryShapes = new ArrayList<Integer>(2);
            secondaryShapes.add(0);
            secondaryShapes.add(5);
        }
    }
}
