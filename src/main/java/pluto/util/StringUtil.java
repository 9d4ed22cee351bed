package pluto.util;

import java.util.List;
import java.util.StringTokenizer;

public class StringUtil {

    public static String nl2blank(String src) {
        // Each CR and each LF becomes one space, so "a\r\nb" gives "a  b".
        return src.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Adds the tokens of src (split at any character of delim) to out.
     */
    public static List toStringList(String src, String delim, List out) {
        // Empty tokens are dropped: "a,,b" with "," adds only a and b.
        StringTokenizer tokens = new StringTokenizer(src, delim);
        while (tokens.hasMoreTokens()) {
            out.add(tokens.nextToken());
        }
        return out;
    }

    /**
     * Replaces every occurrence of from.
     */
    public static String replace(String src, String from, String to) {
        return src.replace(from, to);
    }

    public static boolean isNull(String src) {
        // A string of only whitespace also counts as null.
        return src == null || src.trim().length() == 0;
    }
}
