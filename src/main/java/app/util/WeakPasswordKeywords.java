/*
 * Holds a public list of weak substrings and reports the first one a password contains, ignoring
 * case.
 */
package app.util;

public class WeakPasswordKeywords {
    public static String[] keywords;
    static {
        keywords = new String[]{"pass","user","admin","password","name","root","iloveyou"};
    }

    public static String findWeakKeyword(String pwd) {
        if (pwd != null) {
            pwd = pwd.toLowerCase();
            // Array order decides the result, so "MyPassword1" matches "pass" before "password".
            for (String s : keywords) {
                if (pwd.contains(s)) {
                    return s;
                }
            }
        }
        return null;
    }
}
