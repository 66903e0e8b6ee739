/*
 * Produces a random UUID as 32 hex characters, with the hyphens removed.
 */
package app.client.util;

import java.util.UUID;

public class UuidUtils {

    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
