/*
 * The Pps counterpart of LogFileReader, with the same abstract reader contract. It reuses
 * LogFileReader's last-line search, takes file IDs from LineReadLogFileReaderPps, and pulls the
 * file name out of an update-point line.
 */
package moon.logprocess.module;

import java.io.IOException;

public abstract class LogFileReaderPps extends LogProcessorPps {

    public abstract long getFilePoint() throws IOException;

    public abstract void openFile(String filename, long filepoint) throws IOException;

    public abstract void close();

    public abstract String readLine() throws IOException;

    public abstract boolean next();

    public static String getLastLine(String path) throws IOException {
        return LogFileReader.getLastLine(path);
    }

    public static long getFileID(String log) {
        return LineReadLogFileReaderPps.getFileID(log);
    }

    /**
     * The text in the second [...] of an update_point.info line: [point]\t[file].
     */
    public static String getFileName(String log) {
        // The search starts after the first ']', so "[1024]\t[app.log]" yields "app.log".
        int idx1 = log.indexOf("[", log.indexOf("]") + 1);
        int idx2 = log.indexOf("]", idx1 + 1);
        // A line without a second bracket pair gives null.
        if (idx1 < 0 || idx2 < 0) {
            return null;
        }
        return log.substring(idx1 + 1, idx2);
    }
}
