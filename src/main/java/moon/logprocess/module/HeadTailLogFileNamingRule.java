/*
 * Accepts log files whose names start with the "log.head" value and end with the "log.tail" value.
 * When the base class holds a last file name, only names that sort after it pass, so a directory
 * listing with this filter returns the files that come after the current one.
 */
package moon.logprocess.module;

import java.io.File;
import java.util.Properties;

public class HeadTailLogFileNamingRule extends LogFileNamingRule {
    protected String _START_INDEX_ = null;
    protected String _END_INDEX_ = null;

    public HeadTailLogFileNamingRule() {
        super();
    }

    /**
     * @see moon.logprocess.module.LogFileNamingRule#init(java.lang.Object)
     */
    public void init(Object obj) {
        Properties prop = (Properties) obj;
        _START_INDEX_ = prop.getProperty("log.head");
        _END_INDEX_ = prop.getProperty("log.tail");
    }

    /**
     * @see moon.logprocess.module.LogFileNamingRule#accept(java.io.File,
     *      java.lang.String)
     */
    public boolean accept(File dir, String name) {
        // when a last file is set, only names sorting after it are accepted
        boolean __TMP_ACCEPT__ = _LAST_FILE_NAME_ == null;
        // Plain String.compareTo order. With last file "a_02.log", "a_03.log" passes, while
        // "a_02.log" itself and "a_01.log" do not.
        if (!__TMP_ACCEPT__) {
            __TMP_ACCEPT__ = name.compareTo(_LAST_FILE_NAME_) > 0;
        }

        // Both head and tail must be set by init first, because startsWith and endsWith are given
        // them directly.
        return name.startsWith(_START_INDEX_) && name.endsWith(_END_INDEX_) && __TMP_ACCEPT__;
    }
}
