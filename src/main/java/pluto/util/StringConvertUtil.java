package pluto.util;

import java.util.Properties;

public class StringConvertUtil {

    /**
     * Appends the template to out with each open + KEY + close replaced by the value of KEY.
     * @param quote the values are written as SQL string literals
     * @param keepUnknown a KEY with no value stays as it is written, else it is left out
     */
    public static void ConvertString(StringBuffer out, String template, Properties values, String open, String close,
            boolean quote, boolean keepUnknown) {
        // The same scan as the named-parameter statement: an open with no close after it, and the
        // rest, are kept as written.
        int idx = 0;
        for (;;) {
            int start = template.indexOf(open, idx);
            int end = start < 0 ? -1 : template.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            out.append(template, idx, start);
            // The name is trimmed, so "${ A }" looks up A.
            String value = values.getProperty(template.substring(start + open.length(), end).trim());
            if (value == null) {
                if (keepUnknown) {
                    // Keeps the open, the name and the close exactly as written, spaces included.
                    out.append(template, start, end + close.length());
                }
            } else if (quote) {
                // Doubling each single quote keeps it inside the literal: O'Hara becomes
                // 'O''Hara'.
                out.append('\'').append(value.replace("'", "''")).append('\'');
            } else {
                out.append(value);
            }
            idx = end + close.length();
        }
        out.append(template.substring(idx));
    }
}
