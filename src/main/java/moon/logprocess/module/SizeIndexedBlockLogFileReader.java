/*
 * Reads a log file as blocks through an eMsSizeIndexedInputStream over a FileInputStream, instead
 * of lines from a random-access reader. openFile closes any earlier stream, opens the named file
 * in the filter's target directory, skips ahead to the given position and records the file in the
 * filter. next asks the filter for the following file and opens it at position 0, and readLine
 * returns the stream's next block.
 */
package moon.logprocess.module;

import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.io.eMsSizeIndexedInputStream;

public class SizeIndexedBlockLogFileReader extends LogFileReader {
    private static final Logger log = LoggerFactory.getLogger(SizeIndexedBlockLogFileReader.class);

    /**
     * Null until openFile succeeds and again after close.
     */
    protected eMsSizeIndexedInputStream _LOG_FILE_READER_ = null;

    public SizeIndexedBlockLogFileReader() {
        setName("SizeIndexedBlockLogFileReader");
    }

    /**
     * @throws IOException
     * @see moon.logprocess.module.LogFileReader#getFilePoint()
     */
    @Override
    public long getFilePoint() throws IOException {
        // Position as reported by the stream; openFile can later skip to it when reopening the
        // file.
        return _LOG_FILE_READER_.getFilePointer();
    }

    /**
     * @see moon.logprocess.module.LogFileReader#openFile(java.lang.String, long)
     */
    @Override
    public void openFile(String filename, long filepoint) throws IOException {
        // Any stream left open is closed first, with errors ignored.
        if (_LOG_FILE_READER_ != null) {
            try {
                _LOG_FILE_READER_.close();
            } catch (Exception ignore) {
            }
        }

        _CURRENT_LOG_FILENAME_ = filename;
        _LOG_FILE_READER_ = new eMsSizeIndexedInputStream(new FileInputStream(_LOG_FILE_FILTER_.getTargetDir() + "/"
                + _CURRENT_LOG_FILENAME_));
        // Negative positions become 0, so nothing is skipped for -3.
        filepoint = filepoint < 0 ? 0 : filepoint;
        // The stream is freshly opened, so skipping counts from the start of the file and reaches
        // the requested position.
        _LOG_FILE_READER_.skip(filepoint);
        // Records the file in the filter so its next-file search continues after it.
        _LOG_FILE_FILTER_.setCurrFilename(_CURRENT_LOG_FILENAME_);
    }

    /**
     * @see moon.logprocess.module.LogFileReader#close()
     */
    @Override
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
     * @see moon.logprocess.module.LogFileReader#readLine()
     */
    @Override
    public String readLine() throws IOException {
        // Each call returns the next block that eMsSizeIndexedInputStream.next yields, not
        // necessarily a single text line.
        return _LOG_FILE_READER_.next();
    }

    /**
     * @see moon.logprocess.module.LogFileReader#next()
     */
    @Override
    public boolean next() {
        // Null from the filter means no further file, and next() returns false.
        String tmpFile = _LOG_FILE_FILTER_.getNextFilename();

        if (tmpFile == null) {
            return false;
        }

        try {
            // Opens the following file from position 0. An open failure is logged and also returns
            // false.
            openFile(tmpFile, 0);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }
}
