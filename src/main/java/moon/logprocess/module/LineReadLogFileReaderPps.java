/*
 * Pps twin of the line reader, bound to LogFileFilterPps: it reads a log file line by line through
 * an eMsRandomReader positioned by byte offset. openFile closes any earlier reader, opens the file
 * in the filter's target directory, seeks and records the file as the filter's current one. next
 * uses that record to open the following file from offset 0, and readLine and getFilePoint act on
 * whichever reader is open.
 */
package moon.logprocess.module;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.io.eMsRandomReader;

public class LineReadLogFileReaderPps extends LogFileReaderPps {
    private static final Logger log = LoggerFactory.getLogger(LineReadLogFileReaderPps.class);

    /**
     * Set by openFile and cleared by close; the other methods need it non-null.
     */
    protected eMsRandomReader _LOG_FILE_READER_ = null;

    public LineReadLogFileReaderPps() {
        setName("LineReadLogFileReaderPps");
    }

    /**
     * @throws IOException
     * @see moon.logprocess.module.LogFileReaderPps#getFilePoint()
     */
    public long getFilePoint() throws IOException {
        // The open reader's pointer, suitable for passing back to openFile to resume at this spot.
        return _LOG_FILE_READER_.getFilePointer();
    }

    /**
     * @see moon.logprocess.module.LogFileReaderPps#openFile(java.lang.String, long)
     */
    public void openFile(String filename, long filepoint) throws IOException {
        // Closes the previous reader first, ignoring errors, so no stale handle remains open.
        if (_LOG_FILE_READER_ != null) {
            try {
                _LOG_FILE_READER_.close();
            } catch (Exception ignore) {
            }
        }

        _CURRENT_LOG_FILENAME_ = filename;
        _LOG_FILE_READER_ = new eMsRandomReader(_LOG_FILE_FILTER_.getTargetDir() + "/" + _CURRENT_LOG_FILENAME_);
        // Offsets below 0 become 0, so -1 starts at the beginning.
        filepoint = filepoint < 0 ? 0 : filepoint;
        _LOG_FILE_READER_.seek(filepoint);
        // LogFileFilterPps.getNextFilename starts from this name, so next() moves to the file
        // after it.
        _LOG_FILE_FILTER_.setCurrFilename(_CURRENT_LOG_FILENAME_);
    }

    /**
     * @see moon.logprocess.module.LogFileReaderPps#close()
     */
    public void close() {
        try {
            _LOG_FILE_READER_.close();
        } catch (Exception ignore) {
        }

        _LOG_FILE_READER_ = null;
        _CURRENT_LOG_FILENAME_ = null;
    }

    /**
     * @throws IOException
     * @see moon.logprocess.module.LogFileReaderPps#readLine()
     */
    public String readLine() throws IOException {
        // Returns whatever ConvertReadLine produces on the open reader, including at end of file.
        return _LOG_FILE_READER_.ConvertReadLine();
    }

    /**
     * @see moon.logprocess.module.LogFileReaderPps#next()
     */
    public boolean next() {
        String tmpFile = _LOG_FILE_FILTER_.getNextFilename();

        if (tmpFile == null) {
            return false;
        }

        try {
            // A failed open is logged and returns false, the same result as when the filter has no
            // further file.
            openFile(tmpFile, 0);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * Parses the number between the first "[" and "]" of the line, or -1 if there is none.
     */
    public static long getFileID(String log) {
        // "[7]\t[y]" gives 7, "no id" gives -1, and "[x7]" gives -1 because parsing fails.
        int idx1 = log.indexOf("[");
        if (idx1 < 0) {
            return -1L;
        }
        // Searched from the start of the text, not after "[", so "]q[" ends in the -1 branch.
        int idx2 = log.indexOf("]");

        if (idx2 >= 0 && idx1 + 1 <= idx2) {
            String pointer = log.substring(idx1 + 1, idx2);

            try {
                return Long.parseLong(pointer);
            } catch (Exception ignore) {

            }

            return -1L;
        } else {
            return -1;
        }
    }
}
