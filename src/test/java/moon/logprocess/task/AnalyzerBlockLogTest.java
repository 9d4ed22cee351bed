/*
 * Runs AnalyzerMainTask over block logs, each block being a 4-byte length followed by UTF-8 text,
 * whose records are access log hits that carry Base64 tracking fields. It checks that auto and
 * mass opens land in their separate open summaries and that an agent matching EMS_MOBILE_DEVICE
 * counts as mobile. It also checks that first openers are copied into a member table and that a
 * block appended between cycles is read by the second cycle.
 */
package moon.logprocess.task;

import static moon.logprocess.TestSupport.enc;
import static moon.logprocess.TestSupport.open;
import static moon.logprocess.TestSupport.read;
import static moon.logprocess.TestSupport.rows;
import static moon.logprocess.TestSupport.settings;
import static moon.logprocess.TestSupport.sql;
import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import moon.logprocess.module.LogFileReader;

import org.junit.Test;

public class AnalyzerBlockLogTest {

    static void blocks(String path, String[] opens) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path, true));
        for (int i = 0; i < opens.length; i++) {
            // Each spec is "time M_ID STYPE listNo [agent]"; the limit of 5 keeps the spaces
            // inside an agent, and a missing agent defaults to a desktop one. Example: "T K1 AUTO
            // 03" gives M_ID=K1, STYPE=AUTO and LIST_TABLE=EMS_AUTO_SEND_LIST_03.
            String[] f = opens[i].split(" ", 5);
            byte[] block = open(f[0], enc("M_ID=" + f[1] + "&STYPE=" + f[2] + "&LIST_TABLE=EMS_" + f[2] + "_SEND_LIST_" + f[3] + "&POST_ID=P"),
                    f.length > 4 ? f[4] : "Mozilla/5.0").getBytes("UTF-8");
            // writeInt writes the length big-endian, counted in UTF-8 bytes rather than
            // characters, which is what the block reader expects.
            out.writeInt(block.length);
            out.write(block);
        }
        out.close();
    }

    @Test
    public void blocksRunThroughThePreUpdatorsAndTheUpdatorAndTheNextPassResumes() throws Exception {
        Properties prop = settings("analyzer.properties");
        sql("INSERT INTO EMS_AUTO_SEND_LIST_03 (POST_ID, M_ID) VALUES ('P', 'K1')");
        sql("INSERT INTO EMS_MASS_SEND_LIST_01 (POST_ID, M_ID, EMAIL) VALUES ('P', 'K2', 'k2@x.com'), ('P', 'M002', 'm2@x.com')");
        sql("INSERT INTO EMS_MOBILE_DEVICE VALUES ('iPhone')");
        String log = prop.getProperty("target.log.dir");
        // Counts fed in: K1 (AUTO) opens twice, K2 (MASS) twice and M002 once from an iPhone
        // agent.
        blocks(log + "/block_20101101.log", new String[] { "01/Nov/2010:10:00:00 K1 AUTO 03", "01/Nov/2010:10:01:00 K2 MASS 01" });
        blocks(log + "/block_20101102.log", new String[] { "02/Nov/2010:10:00:00 K2 MASS 01",
                "02/Nov/2010:10:30:00 M002 MASS 01 Mozilla/5.0 (iPhone; CPU iPhone OS 4_0 like Mac OS X)" });

        AnalyzerMainTask.init(prop);
        AnalyzerMainTask task = new AnalyzerMainTask();
        task.runCycle();
        // This block is appended after the first cycle, so only the second cycle can read it; it
        // is K1's second auto open.
        blocks(log + "/block_20101102.log", new String[] { "02/Nov/2010:11:00:00 K1 AUTO 03" });
        task.runCycle();

        // the auto opens through the pre-updator, the mass ones through the updator, each once; M002's from an iPhone
        assertEquals("P|2|1", rows("SELECT POST_ID, OPEN_CNT, UNIQUE_OPEN_CNT FROM EMS_AUTO_OPEN_SUMMARY"));
        // OPEN_CNT 3 comes from K2 twice and M002 once, and UNIQUE 2 counts the two members; the
        // single iPhone open sets both mobile counts to 1.
        assertEquals("P|3|2|1|1", rows("SELECT POST_ID, OPEN_CNT, UNIQUE_OPEN_CNT, MOBILE_OPEN_CNT, MOBILE_UNIQUE_OPEN_CNT FROM EMS_MASS_OPEN_SUMMARY"));
        assertEquals("M002|iPhone", rows("SELECT M_ID, MOBILE_CODE FROM EMS_MASS_SEND_OPEN_01_MOBILE"));
        assertEquals("K2|k2@x.com\nM002|m2@x.com", rows("SELECT M_ID, EMAIL FROM EMS_A2_MEMBER ORDER BY M_ID"));
        String back = prop.getProperty("update.log.dir");
        // The first file's results follow its blocks: K1's auto open is NOT TARGET for the
        // updator, and K2's first open inserts the member.
        assertEquals("NOT TARGET\nFIRST OPEN MEMBER INSERT",
                read(back + "/update_20101101.log").replaceAll("(?m)^.*UPDATE=>(.*)\\]$", "$1").trim());
        // The second line of this back log is M002's mobile open; the first line, K2's repeat
        // open, is not checked.
        assertEquals("MOBILE FIRST OPEN MEMBER INSERT", read(back + "/update_20101102.log").split("\n")[1].replaceAll(".*UPDATE=>(.*)\\]$", "$1"));
        // The last back log line's point equals the log's full length, so the second cycle read to
        // the end; its last block, K1's auto open, is NOT TARGET.
        assertEquals("[" + new File(log + "/block_20101102.log").length() + "]NOT TARGET",
                LogFileReader.getLastLine(back + "/update_20101102.log").replaceAll("\t.*UPDATE=>(.*)\\]$", "$1"));
    }
}
