/*
 * Tests the log-reading modules against real files. A head/tail naming rule and a filter pick the
 * access_*.log files in name order, and LineReadLogFileReader reads lines as UTF-8, reports a
 * point and resumes from it. The second test checks the helpers that pull the bracketed point and
 * the file name out of back log lines and update point lines.
 */
package moon.logprocess.module;

import static moon.logprocess.TestSupport.append;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class LogFileReadingTest {

    @Test
    public void readerTakesTheNextFileByNameAndResumesAtAFilePoint() throws Exception {
        File dir = Files.createTempDirectory("reader").toFile();
        // The files are written out of order, so the reader must choose access_01 by its name.
        // other_03.log lacks the head and is never opened.
        append(dir + "/access_02.log", "second\n");
        append(dir + "/access_01.log", "one\n\uD55C\uAE00 two\n");
        append(dir + "/other_03.log", "not a log of the rule\n");

        Properties rule = new Properties();
        rule.setProperty("log.head", "access_");
        rule.setProperty("log.tail", ".log");
        HeadTailLogFileNamingRule naming = new HeadTailLogFileNamingRule();
        naming.init(rule);
        LogFileFilter filter = new LogFileFilter();
        filter.setTargetDir(dir.getPath());
        filter.setNameRule(naming);

        LineReadLogFileReader reader = new LineReadLogFileReader();
        reader.setFileFilter(filter);
        reader.openFile(filter.getNextFilename(), 0);
        assertEquals("access_01.log", reader.getWorkingFileName());
        assertEquals("one", reader.readLine());
        // After "one\n" the point is at byte 4, so reopening there resumes with the non-ASCII
        // line, which checks that multi-byte UTF-8 survives.
        long point = reader.getFilePoint();

        reader.openFile("access_01.log", point);
        assertEquals("\uD55C\uAE00 two", reader.readLine());
        assertNull(reader.readLine());
        // next() moves to the following file by name; it returns false once no file is left.
        assertTrue(reader.next());
        assertEquals("access_02.log", reader.getWorkingFileName());
        assertEquals("second", reader.readLine());
        assertNull(reader.readLine());
        assertFalse(reader.next());
        reader.close();
    }

    @Test
    public void backLogAndUpdatePointLinesGiveTheirPointAndFile() throws Exception {
        File back = File.createTempFile("update_", ".log");
        // An empty back log has no last line.
        assertNull(LogFileReader.getLastLine(back.getPath()));

        StringBuffer lines = new StringBuffer();
        for (int i = 1; i <= 500; i++) {
            lines.append("[" + (i * 20) + "]\t[line " + i + "\t UPDATE=>OK]\n");
        }
        append(back.getPath(), lines.toString() + "\n  \n");
        String last = LogFileReader.getLastLine(back.getPath());
        assertEquals("[10000]\t[line 500\t UPDATE=>OK]", last);
        assertEquals(10000L, LogFileReader.getFileID(last));
        // A line with no bracketed number yields -1.
        assertEquals(-1L, LogFileReader.getFileID("no point"));

        // An update point line holds the point and the log file name, each in brackets, separated
        // by a tab.
        String point = "[4711]\t[send_20101001.log]";
        assertEquals(4711L, LogFileReaderPps.getFileID(point));
        assertEquals("send_20101001.log", LogFileReaderPps.getFileName(point));
    }
}
