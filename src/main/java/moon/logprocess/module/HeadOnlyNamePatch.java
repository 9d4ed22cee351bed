/*
 * Maps log file names of the form head + id to their id and back, with the head read from the
 * "log.head" property.
 */
package moon.logprocess.module;

import java.util.Properties;

public class HeadOnlyNamePatch extends LogFileNamePatch {
    protected String _START_INDEX_ = null;

    /**
     * @see moon.logprocess.module.LogFileNamePatch#init(java.lang.Object)
     */
    public void init(Object obj) {
        Properties prop = (Properties) obj;
        // init must run before getInfo or getInverseInfo, as both use this prefix.
        _START_INDEX_ = prop.getProperty("log.head");
    }

    /**
     * @see moon.logprocess.module.LogFileNamePatch#getInfo(java.lang.String)
     */
    public String getInfo(String name) {
        // Names without the head give null. With head "bk", "bk123" yields "123", and
        // getInverseInfo("123") rebuilds "bk123".
        if (!name.startsWith(_START_INDEX_)) {
            return null;
        }
        return name.substring(_START_INDEX_.length());
    }

    /**
     * @see moon.logprocess.module.LogFileNamePatch#getInverseInfo(java.lang.String)
     */
    @Override
    public String getInverseInfo(String id) {
        return _START_INDEX_.concat(id);
    }

}
