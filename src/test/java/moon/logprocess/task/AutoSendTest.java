/*
 * Feeds send result lines made of tab-separated KEY=VALUE fields to AutoAnalyzerMainTask. It
 * checks the list table, the hard bounce summary, the back log results, the schedule counts and
 * the per-domain summary of an auto campaign. The second test checks that a back log with no
 * matching send log is deleted at the first cycle, and that the following cycle processes the send
 * log from the start.
 */
package moon.logprocess.task;

import static moon.logprocess.TestSupport.append;
import static moon.logprocess.TestSupport.read;
import static moon.logprocess.TestSupport.rows;
import static moon.logprocess.TestSupport.settings;
import static moon.logprocess.TestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class AutoSendTest {

    static String line(String type, String code, int step, String mid, String domain, int delay) {
        return "T_TYPE=" + type + "\tT_CODE=" + code + "\tSTEP=" + step + "\tPOST_ID=20240101_1\tM_ID=" + mid
                + "\tLIST_TABLE=EMS_AUTO_SEND_LIST_03\tDOMAIN=" + domain + "\tT_DATE_YYYYMMDD=20240101\tDELAY=" + delay + "\n";
    }

    Properties start() throws Exception {
        Properties prop = settings("auto-send.properties");
        sql("INSERT INTO EMS_AUTO_SEND_LIST_03 (POST_ID, M_ID) VALUES ('20240101_1', 'U1'), ('20240101_1', 'U2'), ('20240101_1', 'U3')");
        sql("INSERT INTO EMS_AUTO_SCHEDULE (WORKDAY, SEQNO, TARGET_CNT, PUSHED_CNT, JOB_STATUS) VALUES ('20240101', 1, 3, 0, '30')");
        AutoAnalyzerMainTask.init(prop);
        return prop;
    }

    @Test
    public void autoResultsUpdateTheListSkipARepeatedErrorAndAreSummedOnce() throws Exception {
        Properties prop = start();
        // The eight lines give, in order, the results expected below: three starts; U1's 00 (1ST
        // OK); U2's 20 at step 0 (FIRST ERROR OK) and again at step 1 (QUE SAME ERROR SKIP); U3's
        // 30 (FIRST ERROR OK); and then U3's 00 at step 1 (QUE SUCCESS OK).
        append(prop.getProperty("target.log.dir") + "/send_20240101.log", line("54", "--", 0, "U1", "a.com", 0)
                + line("54", "--", 0, "U2", "b.com", 0) + line("54", "--", 0, "U3", "a.com", 0) + line("54", "00", 0, "U1", "a.com", 3)
                + line("55", "20", 0, "U2", "b.com", 5) + line("55", "20", 1, "U2", "b.com", 5) + line("55", "30", 0, "U3", "a.com", 7)
                + line("54", "00", 1, "U3", "a.com", 2));

        AutoAnalyzerMainTask task = new AutoAnalyzerMainTask();
        task.runCycle();
        // A second cycle over the same log must not count the lines again, so every total below is
        // that of one pass.
        task.runCycle();

        // U3 ends at 00 because its retry success replaces the earlier 30.
        assertEquals("U1|70|00\nU2|70|20\nU3|70|00", rows("SELECT M_ID, SEND_STATUS, SEND_CODE FROM EMS_AUTO_SEND_LIST_03 ORDER BY M_ID"));
        // Only U2's 20 is a hard bounce, counted once despite its repeat; U3's 30 is not one.
        assertEquals("U2|20|1", rows("SELECT M_ID, ERROR_CODE, BOUNCE_CNT FROM EMS_HARDBOUNCE_SUMMARY"));
        assertEquals("START\nSTART\nSTART\n1ST OK\nFIRST ERROR OK\nQUE SAME ERROR SKIP\nFIRST ERROR OK\nQUE SUCCESS OK",
                read(prop.getProperty("update.log.dir") + "/update_20240101.log").replaceAll("(?m)^.*UPDATE=>(.*)\\]$", "$1").trim());
        // the pass's counts, once: the retry success takes its error back from the campaign, not from the domain
        assertEquals("3|1|1|0", rows("SELECT PUSHED_CNT, FAIL_CNT, ERR_20, ERR_30 FROM EMS_AUTO_SCHEDULE"));
        // a.com has three pushes, two 00 results with delays 3 + 2 = 5, and U3's 30 with delay 7,
        // still counted; b.com has two pushes and U2's two 20 results with delays 5 + 5 = 10.
        assertEquals("a.com|3|2|5|1|7|0|0\nb.com|2|0|0|0|0|2|10", rows("SELECT DOMAIN, PUSH_CNT, CNT_00, DELAY_00, CNT_30, DELAY_30, CNT_20, DELAY_20"
                + " FROM EMS_AUTO_DOMAIN_SUMMARY WHERE T_DATE_YYYYMMDD = '20240101' ORDER BY DOMAIN"));
    }

    @Test
    public void aBackLogWhoseLogIsGoneIsDeletedAndTheNextPassStartsAfresh() throws Exception {
        Properties prop = start();
        File stale = new File(prop.getProperty("update.log.dir"), "update_20100101.log");
        // The name of this back log matches no send log in the target directory.
        append(stale.getPath(), "[99]\t[gone\t UPDATE=>START]\n");
        append(prop.getProperty("target.log.dir") + "/send_20101001.log", line("54", "--", 0, "U1", "a.com", 0));

        AutoAnalyzerMainTask task = new AutoAnalyzerMainTask();
        task.runCycle();
        assertFalse(stale.exists());
        // Only this second cycle reads the send log; U1's start leaves SEND_CODE at --.
        task.runCycle();
        assertEquals("U1|--", rows("SELECT M_ID, SEND_CODE FROM EMS_AUTO_SEND_LIST_03 WHERE SEND_CODE IS NOT NULL"));
    }
}
