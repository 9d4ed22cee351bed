package pluto.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * A UTF-8 text file writer.
 */
public class eMsFileWriter extends BufferedWriter {

    public eMsFileWriter(String path, boolean append) throws IOException {
        super(new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8"));
    }

    /**
     * Writes the line and a line separator, then flushes.
     */
    public void println(String line) throws IOException {
        // Flushing after each line puts it in the file at once, so a reader never waits for close
        // to see it.
        write(line);
        newLine();
        flush();
    }
}
