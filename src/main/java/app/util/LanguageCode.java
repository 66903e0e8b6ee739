/*
 * Maps the default locale's language, compared case-insensitively, to an integer code, with 0 for
 * any language not listed.
 */
package app.util;

import java.util.Locale;

public class LanguageCode {
    public static int getLanguageCode() {
        int lgCode = 0;
        String lg = Locale.getDefault().getLanguage();
        // Chinese is split by country: TW or HK gives 2, and any other country gives 1.
        if (lg.compareToIgnoreCase("zh") == 0) {
            String cn = Locale.getDefault().getCountry();
            if (cn.compareToIgnoreCase("TW") == 0 || cn.compareToIgnoreCase("HK") == 0) {
                lgCode = 2;
            } else {
                lgCode = 1;
            }
        } else if (lg.compareToIgnoreCase("it") == 0) {
            lgCode = 3;
        } else if (lg.compareToIgnoreCase("es") == 0) {
            lgCode = 4;
        } else if (lg.compareToIgnoreCase("ja") == 0) {
            lgCode = 5;
        } else if (lg.compareToIgnoreCase("ru") == 0) {
            lgCode = 6;
        } else if (lg.compareToIgnoreCase("fr") == 0) {
            lgCode = 7;
        } else if (lg.compareToIgnoreCase("de") == 0) {
            lgCode = 8;
        } else if (lg.compareToIgnoreCase("tr") == 0) {
            lgCode = 10;
        } else if (lg.compareToIgnoreCase("ko") == 0) {
            // Korean gets 16 only when the country is KR; "ko" with another country keeps 0.
            if (Locale.getDefault().getCountry().compareToIgnoreCase("KR") == 0) {
                lgCode = 16;
            }
        } else if (lg.compareToIgnoreCase("th") == 0) {
            lgCode = 19;
        } else if (lg.compareToIgnoreCase("pt") == 0) {
            // Country is ignored outside zh and ko, so pt_BR and pt_PT both return 9.
            lgCode = 9;
        } else if (lg.compareToIgnoreCase("vi") == 0) {
            lgCode = 21;
        }
        return lgCode;
    }
}
