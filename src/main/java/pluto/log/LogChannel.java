/*
 * Appends each line by opening the file in append mode, writing it and closing it on every call.
 * synchronized keeps the lines of concurrent callers on one channel whole, and a failure is only
 * logged under the file name.
 */
package pluto.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.io.eMsFileWriter;

/**
 * A file that lines are appended to.
 */
public class LogChannel {
    private static final Logger log = LoggerFactory.getLogger(LogChannel.class);

    protected String _FILE_NAME_ = null;

    public LogChannel(String file_name) {
        _FILE_NAME_ = file_name;
    }

    public synchronized void write(String line) {
        try {
            eMsFileWriter writer = new eMsFileWriter(_FILE_NAME_, true);
            try {
                writer.println(line);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            log.error(_FILE_NAME_, e);
        }
    }
}
