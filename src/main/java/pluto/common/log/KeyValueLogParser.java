package pluto.common.log;

import java.util.Properties;

import pluto.log.LogParser;
import pluto.log.LogProcessor;
import pluto.util.eMsStringTokenizer;

/**
 * Parses a send-result line: KEY=VALUE fields separated by tabs, into a Properties.
 */
public class KeyValueLogParser implements LogParser {

    public void setParsingRules(Object rules) throws Exception {
    }

    /**
     * @return the fields, or null when the line holds none
     */
    public Object parse(String src) throws Exception {
        Properties info = new Properties();
        eMsStringTokenizer tokens = new eMsStringTokenizer();
        tokens.parse(src, "\t");
        while (tokens.hasMoreTokens()) {
            String field = tokens.nextToken();
            // A field without "=" or with nothing before it is dropped; only the first "=" splits,
            // so "A=b=c" gives A = "b=c".
            int idx = field.indexOf("=");
            if (idx > 0) {
                // A key seen again overwrites the earlier value.
                info.setProperty(field.substring(0, idx).trim(), field.substring(idx + 1).trim());
            }
        }
        // A blank line, or one without a single KEY=VALUE field, gives null.
        return info.isEmpty() ? null : info;
    }

    public void setExternalLogProcessor(LogProcessor processor) throws Exception {
    }
}
