/*
 * Maps names built as head + id + tail to the id and back, with head and tail read from the
 * "log.head" and "log.tail" properties.
 */
package moon.logprocess.module;

import java.util.Properties;

public class HeadTailLogNamePatch extends LogFileNamePatch {
    protected String _START_INDEX_ = null;
    protected String _END_INDEX_ = null;

    /**
     * @see moon.logprocess.module.LogFileNamePatch#init(java.lang.Object)
     */
    public void init(Object obj) {
        Properties prop = (Properties) obj;
        _START_INDEX_ = prop.getProperty("log.head");
        _END_INDEX_ = prop.getProperty("log.tail");
    }

    /**
     * @see moon.logprocess.module.LogFileNamePatch#getInfo(java.lang.String)
     */
    public String getInfo(String name) {
        if (!name.startsWith(_START_INDEX_)) {
            return null;
        }

        // Finds the first occurrence of the tail anywhere in the name. Below 1 means it is missing
        // or at position 0, and both cases give null.
        int idx = name.indexOf(_END_INDEX_);
        if (idx < 1) {
            return null;
        }

        // Head "log_" and tail ".txt": for "log_15.txt" idx is 6, so substring(4, 6) is "15".
        return name.substring(_START_INDEX_.length(), idx);
    }

    /**
     * @see moon.logprocess.module.LogFileNamePatch#getInverseInfo(java.lang.String)
     */
    @Override
    public String getInverseInfo(String id) {
        // Inverse of getInfo: id "15" becomes "log_15.txt" with the head and tail above.
        return _START_INDEX_.concat(id).concat(_END_INDEX_);
    }

}
