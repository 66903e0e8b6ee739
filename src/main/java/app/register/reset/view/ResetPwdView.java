/*
 * Phone-reset view: receives code-send results and the area-code list or its absence.
 */
package app.register.reset.view;

import android.content.Context;

public interface ResetPwdView {
    void onCodeSent(String account, boolean success);

    void showCountries(String[] areaCodes, String areaCode);

    Context getContext();

    void showNoCountries();
}
