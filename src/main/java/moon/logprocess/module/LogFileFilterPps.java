/*
 * Selects log files in one target directory using a naming rule for matching and a name patch for
 * turning ids into file names. The current file name is the shared state: readers set it after
 * opening a file, getTargetFile sets it from an id, and getNextFilename advances it to the
 * smallest matching name that sorts after it. Directory, rule and patch must be set before any
 * lookup, as every method uses them directly.
 */
package moon.logprocess.module;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFileFilterPps {
    private static final Logger log = LoggerFactory.getLogger(LogFileFilterPps.class);

    /**
     * Built from the same path as _TARGET_DIRECTORY_ by setTargetDir, so the two stay in step.
     */
    protected File _TARGET_DIRECTORY_FILE_ = null;
    protected String _TARGET_DIRECTORY_ = null;
    /**
     * Base for the next-file search; null means no file has been selected yet.
     */
    protected String _CURRENT_LOG_FILENAME_ = null;
    protected LogFileNamingRule _LOG_NAME_RULE_ = null;
    protected LogFileNamePatch _LOG_NAME_PATCH_ = null;

    public LogFileFilterPps() {
    }

    public void setTargetDir(String dir) {
        _TARGET_DIRECTORY_ = dir;
        _TARGET_DIRECTORY_FILE_ = new File(dir);
    }

    public void setNameRule(LogFileNamingRule filter) {
        _LOG_NAME_RULE_ = filter;
    }

    public void setNamePatch(LogFileNamePatch patcher) {
        _LOG_NAME_PATCH_ = patcher;
    }

    public String getLastFilename() {
        // The directory must exist and be readable, as File.list returns null otherwise and
        // .length would then fail.
        String[] _LOG_FILE_LIST_ = _TARGET_DIRECTORY_FILE_.list(_LOG_NAME_RULE_);
        LinkedList list = new LinkedList();
        if (_LOG_FILE_LIST_.length > 0) {
            for (int i = 0; i < _LOG_FILE_LIST_.length; i++) {
                list.add(_LOG_FILE_LIST_[i]);
            }

            // Lexicographic order: ["b_2", "b_10", "b_3"] sorts to "b_10", "b_2", "b_3", so the
            // last is "b_3".
            Collections.sort(list);
            return (String) list.getLast();
        }

        return null;
    }

    public String getTargetDir() {
        return _TARGET_DIRECTORY_;
    }

    /**
     * Replaces the current name with the one rebuilt from the id and returns it, without checking
     * the file exists.
     */
    public synchronized String getTargetFile(String last_file_id) {
        _CURRENT_LOG_FILENAME_ = _LOG_NAME_PATCH_.getInverseInfo(last_file_id);
        return getWorkingFile();
    }

    public String getWorkingFile() {
        return _CURRENT_LOG_FILENAME_;
    }

    /**
     * Selects the first matching file that sorts after the current one.
     */
    public String getNextFilename() {
        if (log.isDebugEnabled()) {
            log.debug(" Log Filter Select base filename : " + _CURRENT_LOG_FILENAME_);
        }

        // The rule now accepts only names sorting after the current one; with null every matching
        // file passes.
        _LOG_NAME_RULE_.setLastFile(_CURRENT_LOG_FILENAME_);

        String[] _LOG_FILES_ = _TARGET_DIRECTORY_FILE_.list(_LOG_NAME_RULE_);

        // Reset right after listing so that later listings, such as getLastFilename, see every
        // matching file again.
        _LOG_NAME_RULE_.setLastFile(null);

        LinkedList list = new LinkedList();
        if (_LOG_FILES_.length > 0) {
            for (int i = 0; i < _LOG_FILES_.length; i++) {
                list.add(_LOG_FILES_[i]);
            }
        } else {
            // No later file: returns null and leaves the current name as it was.
            return null;
        }

        Collections.sort(list);
        // Files "a1", "a2", "a3" with current "a1": the listing is "a2", "a3", the first is "a2",
        // and that becomes the new base.
        _CURRENT_LOG_FILENAME_ = (String) list.getFirst();
        log.debug("Log Filter Select filename : " + _CURRENT_LOG_FILENAME_);
        return _CURRENT_LOG_FILENAME_;
    }

    /**
     * Like getNextFilename(), but starts from the first matching file when flag is false.
     */
    public String getNextFilename(boolean flag) {
        if (log.isDebugEnabled()) {
            log.debug(" Log Filter Select base filename : " + _CURRENT_LOG_FILENAME_);
        }

        // With false the search restarts from the earliest matching file; with true it behaves
        // like getNextFilename().
        if (!flag) {
            _CURRENT_LOG_FILENAME_ = null; // Current file Ignore
        }
        _LOG_NAME_RULE_.setLastFile(_CURRENT_LOG_FILENAME_);

        String[] _LOG_FILES_ = _TARGET_DIRECTORY_FILE_.list(_LOG_NAME_RULE_);

        _LOG_NAME_RULE_.setLastFile(null);

        LinkedList list = new LinkedList();
        if (_LOG_FILES_.length > 0) {
            for (int i = 0; i < _LOG_FILES_.length; i++) {
                list.add(_LOG_FILES_[i]);
            }
        } else {
            log.debug("<IF OUT >Log Filter Select filename : " + _CURRENT_LOG_FILENAME_);
            // When flag was false, the current name has already been cleared to null here.
            return null;
        }

        Collections.sort(list);
        _CURRENT_LOG_FILENAME_ = (String) list.getFirst();
        log.debug("Log Filter Select filename : " + _CURRENT_LOG_FILENAME_);
        return _CURRENT_LOG_FILENAME_;
    }

    /**
     * Called by the readers after opening a file, so the next search starts from that file.
     */
    public void setCurrFilename(String filename) {
        _CURRENT_LOG_FILENAME_ = filename;
    }

    public String getFullName(String filename) {
        // Joins directory and name with "/": "/logs" and "a.log" give "/logs/a.log".
        return _TARGET_DIRECTORY_.concat("/").concat(filename);
    }
}
