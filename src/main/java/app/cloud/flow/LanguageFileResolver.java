/*
 * Chooses a text file name for the default locale's language, returning en.txt for any language
 * not listed.
 */
package app.cloud.flow;

import java.util.Locale;

public class LanguageFileResolver {
    /**
     * Language codes are compared case-insensitively. The file suffix is fixed per language and
     * ignores the device's country, so ja_JP and ja_US both give ja_CN.txt.
     */
    public static String getLanguageFileName() {
        String file_name = "en.txt";
        Locale aSysLocate = Locale.getDefault();
        String lang = aSysLocate.getLanguage();
        // Korean is the only case that checks the country: ko_KR gives ko_KR.txt, while ko with
        // any other country keeps en.txt.
        if (lang.compareToIgnoreCase("ko") == 0) {
            if (Locale.getDefault().getCountry().compareToIgnoreCase("KR") == 0) {
                file_name = "ko_KR.txt";
            }
        } else if (lang.compareToIgnoreCase("vi") == 0) {
            file_name = "vi_CN.txt";
        } else if (lang.compareToIgnoreCase("de") == 0) {
                file_name = "de_US.txt";
        } else if (lang.compareToIgnoreCase("es") == 0) {
            file_name = "es_US.txt";
        } else if (lang.compareToIgnoreCase("fr") == 0) {
            file_name = "fr_US.txt";
        } else if (lang.compareToIgnoreCase("it") == 0) {
            file_name = "it_US.txt";
        } else if (lang.compareToIgnoreCase("ja") == 0) {
            file_name = "ja_CN.txt";
        } else if (lang.compareToIgnoreCase("pt") == 0) {
            file_name = "pt_BR.txt";
        } else if (lang.compareToIgnoreCase("th") == 0) {//泰文
            file_name = "th_CN.txt";
        } else if (lang.compareToIgnoreCase("tr") == 0) {
            file_name = "tr.txt";
        } else if (lang.compareToIgnoreCase("ru") == 0) {//俄文
            file_name = "ru_CN.txt";
        } else if (lang.compareToIgnoreCase("pl") == 0) {
            file_name = "pl.txt";
        }
        return file_name;
    }

}
