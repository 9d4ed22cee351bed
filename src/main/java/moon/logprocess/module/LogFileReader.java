/*
 * Declares the contract of a line-based log reader and a static helper that finds a file's last
 * non-blank line by reading ever larger tails of it. getFileID delegates to LineReadLogFileReader.
 */
package moon.logprocess.module;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class LogFileReader extends LogProcessor {

    public abstract long getFilePoint() throws IOException;

    public abstract void openFile(String filename, long filepoint) throws IOException;

    public abstract void close();

    public abstract String readLine() throws IOException;

    public abstract boolean next();

    /**
     * The last non-blank line of the file, null when it has none.
     */
    public static String getLastLine(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length();
            // The window doubles (4096, 8192, ...) until it covers the whole file. A 10000-byte
            // file whose last 5000 bytes are blank lines is read at 4096, then 8192, then from
            // offset 0.
            for (long size = 4096;; size *= 2) {
                long start = Math.max(0, length - size);
                byte[] tail = new byte[(int) (length - start)];
                file.seek(start);
                file.readFully(tail);
                // Splitting on \r?\n handles both LF and CRLF endings; a multi-byte character cut
                // at the window start can only spoil the skipped first line.
                String[] lines = new String(tail, "UTF-8").split("\r?\n");
                // the first line of a tail that does not start the file may be cut
                for (int i = lines.length - 1; i >= (start == 0 ? 0 : 1); i--) {
                    if (lines[i].trim().length() > 0) {
                        return lines[i];
                    }
                }
                // Once the window starts at byte 0, every line has been seen, so no non-blank line
                // exists.
                if (start == 0) {
                    return null;
                }
            }
        } finally {
            file.close();
        }
    }

    public static long getFileID(String log) {
        return LineReadLogFileReader.getFileID(log);
    }
}
