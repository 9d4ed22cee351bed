package pluto.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class eMsRandomReader extends RandomAccessFile {

    public eMsRandomReader(String path) throws IOException {
        super(path, "r");
    }

    /**
     * The next line decoded as UTF-8 (readLine() takes each byte as one character), null at the end.
     */
    public String ConvertReadLine() throws IOException {
        String line = readLine();
        if (line == null) {
            return null;
        }
        // readLine put each byte into one char, so ISO-8859-1 gives back the same bytes for the
        // UTF-8 decode.
        return new String(line.getBytes("ISO-8859-1"), "UTF-8");
    }
}
