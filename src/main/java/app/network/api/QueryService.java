package app.network.api;

import j.b_2;
import j.x.o;
import j.x.t;

import okhttp3.ResponseBody;

/**
 * Declares one call whose two arguments are bound under the names B and T.
 */
public interface QueryService {

    @o("query?")
    b_2<ResponseBody> query(@t("B") String akFlag, @t("T") long startId);
}
