/*
 * Splits text at any of the delimiter characters and trims each token. parse must be called before
 * the other methods, because the tokenizer is null until then.
 */
package pluto.util;

import java.util.StringTokenizer;

public class eMsStringTokenizer {

    protected StringTokenizer _TOKENIZER_ = null;

    public void parse(String src, String delim) {
        _TOKENIZER_ = new StringTokenizer(src, delim);
    }

    public boolean hasMoreTokens() {
        return _TOKENIZER_.hasMoreTokens();
    }

    public String nextToken() {
        return _TOKENIZER_.nextToken().trim();
    }
}
