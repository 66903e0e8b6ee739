/*
 * Declares getValue; each call throws NullPointerException, as throw null does in Java.
 */
package app.vr.control;

public class ValueProvider {
    public double getValue() {
        throw null;
    }
}
