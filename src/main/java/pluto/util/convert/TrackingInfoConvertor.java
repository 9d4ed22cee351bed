/*
 * Decodes one Base64 field with the JDK decoder; input that is not valid Base64 throws
 * IllegalArgumentException.
 */
package pluto.util.convert;

import java.util.Base64;

public class TrackingInfoConvertor {

    /**
     * Base64 text to UTF-8 text.
     */
    public static String decode(String src) throws Exception {
        return new String(Base64.getDecoder().decode(src), "UTF-8");
    }
}
