/*
 * Writes back log records to a file in the filter's target directory, picking the file by id
 * through the name patch. openFile releases any earlier writer, builds the name from the id and
 * reopens that file for appending. append writes one record per call, and close releases the
 * writer and clears the name, so openFile must run again before the next append.
 */
package moon.logprocess.module;

import java.io.IOException;

import pluto.io.eMsFileWriter;

public class BackLogWriter extends LogProcessor {
    protected eMsFileWriter _BACK_LOG_WRITER_ = null;

    public BackLogWriter() {
        setName("BackLogWriter");
    }

    /**
     * @see moon.logprocess.module.LogProcessor#init(java.lang.Object)
     */
    @Override
    public boolean init(Object initial) throws Exception {
        // Ignores the argument and skips the parent's file selection, because the file is picked
        // later by openFile.
        return true;
    }

    /**
     * Closes the current writer and opens the back log file for the given id in append mode.
     */
    public void openFile(String id) throws IOException {
        if (_BACK_LOG_WRITER_ != null) {
            try {
                _BACK_LOG_WRITER_.flush();
            } catch (Exception ignore) {
            }
        }

        try {
            _BACK_LOG_WRITER_.close();
        } catch (Exception ignore) {
        }

        // With a HeadOnlyNamePatch whose head is "bk_", id "12" gives the name "bk_12".
        _CURRENT_LOG_FILENAME_ = _LOG_FILE_NAME_PATCH_.getInverseInfo(id);
        open();
    }

    protected void open() throws IOException {
        _BACK_LOG_WRITER_ = new eMsFileWriter(_LOG_FILE_FILTER_.getTargetDir() + "/"
                + _CURRENT_LOG_FILENAME_, true);
    }

    public void append(String info, String log) throws IOException {
        // Info "a" and log "b" become the line "[a]<tab>[b]", flushed at once.
        _BACK_LOG_WRITER_.write("[" + info + "]\t[" + log + "]");
        _BACK_LOG_WRITER_.newLine();
        _BACK_LOG_WRITER_.flush();
    }

    public void close() {
        try {
            _BACK_LOG_WRITER_.flush();
        } catch (Exception ignore) {
        }

        try {
            _BACK_LOG_WRITER_.close();
        } catch (Exception ignore) {
        }

        _BACK_LOG_WRITER_ = null;
        _CURRENT_LOG_FILENAME_ = null;
    }
}
