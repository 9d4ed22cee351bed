/*
 * Filename filter base whose subclasses decide which log files match, with setLastFile giving a
 * name that accept may use as a lower bound.
 */
package moon.logprocess.module;

import java.io.File;
import java.io.FilenameFilter;

public abstract class LogFileNamingRule implements FilenameFilter {

    protected String _LAST_FILE_NAME_ = null;

    public void setLastFile(String lastfile) {
        _LAST_FILE_NAME_ = lastfile;
    }

    public abstract void init(Object obj);

    public abstract boolean accept(File dir, String name);
}
