/*
 * Drives JupiterAnalyzerMainTask over mass-campaign send logs and checks each place a pass writes
 * to: the per-day back logs of update results, the list table, hard bounces, the EMS_MASS_SCHEDULE
 * counts, the per-domain summary, and update_point.info, which marks how far the summaries
 * reached. The other two tests cover a summary that fails, which must leave the point file empty,
 * and a start after lines were back-logged past the summary point, which sums those lines once
 * without updating them again.
 */
package moon.logprocess.task;

import static moon.logprocess.TestSupport.append;
import static moon.logprocess.TestSupport.read;
import static moon.logprocess.TestSupport.rows;
import static moon.logprocess.TestSupport.settings;
import static moon.logprocess.TestSupport.sql;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Properties;

import moon.logprocess.updator.ScheduleTblBean;

import org.junit.Test;

public class MassSendTest {

    static String line(String type, String code, int step, String mid, String domain, int delay) {
        return "T_TYPE=" + type + "\tT_CODE=" + code + "\tSTEP=" + step + "\tPOST_ID=S1\tM_ID=" + mid
                + "\tLIST_TABLE=EMS_MASS_SEND_LIST_01\tDOMAIN=" + domain + "\tT_DATE_YYYYMMDD=20101001\tDELAY=" + delay + "\n";
    }

    /**
     * Keeps only the text after UPDATE=> on each back log line, one result per line.
     */
    static String results(String backLog) throws Exception {
        return read(backLog).replaceAll("(?m)^.*UPDATE=>(.*)\\]$", "$1").trim();
    }

    Properties start() throws Exception {
        Properties prop = settings("mass-send.properties");
        sql("INSERT INTO EMS_MASS_SEND_LIST_01 (POST_ID, M_ID) VALUES ('S1', 'R1'), ('S1', 'R2'), ('S1', 'R3'), ('S1', 'R4')");
        sql("INSERT INTO EMS_MASS_SCHEDULE (POST_ID) VALUES ('S1')");
        return prop;
    }

    @Test
    public void resultsUpdateTheListAndAddToTheSummariesEachPass() throws Exception {
        Properties prop = start();
        String log = prop.getProperty("target.log.dir");
        // Day one holds four starts, R1's 00, and the first errors 30, 10 and 50 for R2, R3 and
        // R4.
        append(log + "/send_20101001.log", line("54", "--", 0, "R1", "a.com", 0) + line("54", "--", 0, "R2", "a.com", 0)
                + line("54", "--", 0, "R3", "b.com", 0) + line("54", "--", 0, "R4", "b.com", 0)
                + line("54", "00", 0, "R1", "a.com", 2) + line("55", "30", 0, "R2", "a.com", 3)
                + line("55", "10", 0, "R3", "b.com", 5) + line("55", "50", 0, "R4", "b.com", 1));
        // Day two holds R2's retry 00, R4's repeated 50, R3's step-2 error 40, a step-1 start for
        // R3, a result for an unknown member, and an R1 result with an empty domain.
        append(log + "/send_20101002.log", line("54", "00", 1, "R2", "a.com", 4) + line("55", "50", 1, "R4", "b.com", 2)
                + line("55", "40", 2, "R3", "b.com", 1) + line("54", "--", 1, "R3", "b.com", 0)
                + line("55", "40", 1, "NOBODY", "b.com", 1) + line("55", "00", 0, "R1", "", 0));

        JupiterAnalyzerMainTask.init(prop);
        JupiterAnalyzerMainTask task = new JupiterAnalyzerMainTask();
        task.runCycle();

        String back = prop.getProperty("update.log.dir");
        assertEquals("START\nSTART\nSTART\nSTART\n1ST OK\nFIRST ERROR OK\nFIRST ERROR OK\nFIRST ERROR OK",
                results(back + "/update_20101001.log"));
        // Each result matches a day-two line in order: R3's step-1 start gives QUE OR EXT SEND and
        // NOBODY gives NO CURRENT DATA.
        assertEquals("QUE SUCCESS OK\nQUE SAME ERROR SKIP\nQUE DEF ERROR OK\nQUE OR EXT SEND\nNO CURRENT DATA\nOK",
                results(back + "/update_20101002.log"));
        // R1 stays at 00 after its second result, and R3 ends at its latest error, 40.
        assertEquals("R1|00\nR2|00\nR3|40\nR4|50", rows("SELECT M_ID, SEND_CODE FROM EMS_MASS_SEND_LIST_01 ORDER BY M_ID"));
        // only the first error of R3 (10) is a hard bounce
        assertEquals("R3|10|1", rows("SELECT M_ID, ERROR_CODE, BOUNCE_CNT FROM EMS_HARDBOUNCE_SUMMARY"));
        // R2's retry success takes its error 30 back out; R3's retry moves its error from 10 to 40
        assertEquals("4|2|0|0|1|1", rows("SELECT PUSH_CNT, FAIL_CNT, ERR_10, ERR_30, ERR_40, ERR_50 FROM EMS_MASS_SCHEDULE"));
        // DELAY_AVG: the mean of the pass's delays (b.com 5, 1, 2, 1, 1)
        assertEquals("a.com|3|2|0|6|0|3\nb.com|5|0|2|0|3|2",
                rows("SELECT DOMAIN, PUSH_CNT, CNT_00, CNT_40, DELAY_00, DELAY_50, DELAY_AVG FROM EMS_MASS_DOMAIN_SUMMARY ORDER BY DOMAIN"));
        // The point file names the last log and its full length, so the summaries covered
        // everything that was read.
        assertEquals("[" + new File(log + "/send_20101002.log").length() + "]\t[send_20101002.log]",
                read(prop.getProperty("check.summary.dir") + "/update_point.info").trim());

        // the next pass adds to the domain row it inserted
        append(log + "/send_20101002.log", line("54", "--", 0, "R1", "a.com", 0) + line("54", "00", 0, "R1", "a.com", 1));
        // R1's new 00 with delay 1 adds to the a.com row: PUSH_CNT 3 + 1 = 4, CNT_00 3, DELAY_00 6
        // + 1 = 7. CNT_30 1 is still R2's day-one error.
        task.runCycle();
        assertEquals("a.com|4|3|1|7", rows("SELECT DOMAIN, PUSH_CNT, CNT_00, CNT_30, DELAY_00 FROM EMS_MASS_DOMAIN_SUMMARY WHERE DOMAIN = 'a.com'"));
        // The new start raises the schedule's PUSH_CNT from 4 to 5.
        assertEquals("5", rows("SELECT PUSH_CNT FROM EMS_MASS_SCHEDULE"));
    }

    @Test
    public void aSummaryThatFailsLeavesThePointOfTheLastOneThatWasKept() throws Exception {
        Properties prop = start();
        // The check rejects any PUSH_CNT of 1 or more, so the single push added below makes the
        // schedule summary fail.
        sql("ALTER TABLE EMS_MASS_SCHEDULE ADD CHECK (PUSH_CNT < 1)");
        JupiterAnalyzerMainTask.init(prop);
        JupiterAnalyzerMainTask task = new JupiterAnalyzerMainTask();
        ScheduleTblBean stBean = new ScheduleTblBean("S1");
        stBean.addPush();
        // Puts a pending count for S1 directly into the static schedule map instead of reading it
        // from a log.
        JupiterAnalyzerMainTask.MASS_SCHEDULE_PPT.put("S1", stBean);

        // The cycle's steps are called by hand: execute_initiate first so that EMS_CONNECTION is
        // set, and release_Resource in a finally block.
        task.execute_initiate();
        try {
            // -1 reports the failed summary.
            assertEquals(-1, task.summarySchedule(task.EMS_CONNECTION));
        } finally {
            task.release_Resource();
        }
        // the next start's miss summary counts the pass again
        assertEquals("", read(prop.getProperty("check.summary.dir") + "/update_point.info"));
    }

    @Test
    public void aStartCountsOnceTheLinesUpdatedButNotSummarised() throws Exception {
        Properties prop = start();
        String log = prop.getProperty("target.log.dir") + "/send_20101001.log";
        // Only this first line lies within the point file's point; the two lost lines were
        // back-logged after it but never summed.
        String summarised = line("54", "--", 0, "R1", "a.com", 0);
        String[] lost = { line("54", "--", 0, "R2", "c.com", 0), line("55", "20", 0, "R2", "c.com", 7) };
        append(log, summarised + lost[0] + lost[1]);
        String back = prop.getProperty("update.log.dir") + "/update_20101001.log";
        // All the text is ASCII, so each string length is also its byte length, and point is a
        // byte offset.
        long point = summarised.length();
        append(prop.getProperty("check.summary.dir") + "/update_point.info", "[" + point + "]\t[send_20101001.log]\n");
        // Each back log line reads [point after the line]\t[line\t UPDATE=>result].
        append(back, "[" + point + "]\t[" + summarised.trim() + "\t UPDATE=>START]\n");
        for (int i = 0; i < lost.length; i++) {
            point += lost[i].length();
            append(back, "[" + point + "]\t[" + lost[i].trim() + "\t UPDATE=>FIRST ERROR OK]\n");
        }

        // ACT_CNT is static, so any value left by an earlier test in the same JVM is cleared
        // first.
        JupiterAnalyzerMainTask.ACT_CNT = 0;
        JupiterAnalyzerMainTask.init(prop);
        JupiterAnalyzerMainTask task = new JupiterAnalyzerMainTask();
        task.runCycle();
        // The second cycle must not count the lost lines again.
        task.runCycle();

        // One push (R2's start), one fail with ERR_20, and c.com's CNT_20 of 1 show the lost lines
        // were summed exactly once.
        assertEquals("1|1|1|1", rows("SELECT PUSH_CNT, FAIL_CNT, ERR_20, (SELECT CNT_20 FROM EMS_MASS_DOMAIN_SUMMARY WHERE DOMAIN = 'c.com') FROM EMS_MASS_SCHEDULE"));
        // the list table is not touched again, nor are the lines back-logged twice
        assertEquals("null", rows("SELECT SEND_CODE FROM EMS_MASS_SEND_LIST_01 WHERE M_ID = 'R2'"));
        assertEquals(3, read(back).split("\n").length);
    }
}
