/*
 * Base for log processing modules that holds a LogFileFilter, a naming rule, a name patch and the
 * name of the file being worked on. init chooses that name, either from the filter's next file or
 * by building it from an id with the name patch, and returns whether a name was found. The filter
 * or patch must be set before init uses it.
 */
package moon.logprocess.module;

import pluto.lang.Name;

public class LogProcessor extends Name {
    protected LogFileFilter _LOG_FILE_FILTER_ = null;
    protected LogFileNamingRule _LOG_FILE_NAMING_RULE_ = null;
    protected LogFileNamePatch _LOG_FILE_NAME_PATCH_ = null;
    protected String _CURRENT_LOG_FILENAME_ = null;

    public void setFileFilter(LogFileFilter myFilter) {
        _LOG_FILE_FILTER_ = myFilter;
    }

    public void setNamePatch(LogFileNamePatch tmpNamePatch) {
        _LOG_FILE_NAME_PATCH_ = tmpNamePatch;
    }

    public void setNamingRule(LogFileNamingRule tmpNamingRule) {
        _LOG_FILE_NAMING_RULE_ = tmpNamingRule;
    }

    public boolean init() throws Exception {
        return init(null);
    }

    /**
     * Takes the next file from the filter when no id is given, otherwise the file named by the id.
     */
    public boolean init(Object initial) throws Exception {
        // With a null argument (also reached through init()) the filter supplies the name;
        // otherwise the argument must be a String id, or the cast fails.
        if (initial == null) {
            _CURRENT_LOG_FILENAME_ = _LOG_FILE_FILTER_.getNextFilename();
        } else {
            _CURRENT_LOG_FILENAME_ = _LOG_FILE_NAME_PATCH_.getInverseInfo((String) initial);
        }

        // Checks only for a non-null name. With a HeadOnlyNamePatch of head "bk", init("7") gives
        // "bk7" and true even if no such file exists.
        return _CURRENT_LOG_FILENAME_ != null;
    }

    public String getWorkingFileName() {
        return _CURRENT_LOG_FILENAME_;
    }
}
