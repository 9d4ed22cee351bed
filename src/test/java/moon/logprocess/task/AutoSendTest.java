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

    static String line(String type, String code, int step, String mid) {
        return "T_TYPE=" + type + "\tT_CODE=" + code + "\tSTEP=" + step + "\tPOST_ID=A7\tM_ID=" + mid
                + "\tLIST_TABLE=EMS_AUTO_SEND_LIST_03\tDOMAIN=a.com\tT_DATE_YYYYMMDD=20101001\tDELAY=1\n";
    }

    Properties start() throws Exception {
        Properties prop = settings("auto-send.properties");
        sql("INSERT INTO EMS_AUTO_SEND_LIST_03 (POST_ID, M_ID) VALUES ('A7', 'U1'), ('A7', 'U2')");
        AutoAnalyzerMainTask.init(prop);
        return prop;
    }

    @Test
    public void autoResultsUpdateTheListAndSkipARepeatedError() throws Exception {
        Properties prop = start();
        append(prop.getProperty("target.log.dir") + "/send_20101001.log", line("54", "--", 0, "U1") + line("54", "--", 0, "U2")
                + line("54", "00", 0, "U1") + line("55", "20", 0, "U2") + line("55", "20", 1, "U2"));

        new AutoAnalyzerMainTask().runCycle();

        assertEquals("U1|70|00\nU2|70|20", rows("SELECT M_ID, SEND_STATUS, SEND_CODE FROM EMS_AUTO_SEND_LIST_03 ORDER BY M_ID"));
        assertEquals("U2|20|1", rows("SELECT M_ID, ERROR_CODE, BOUNCE_CNT FROM EMS_HARDBOUNCE_SUMMARY"));
        assertEquals("START\nSTART\n1ST OK\nFIRST ERROR OK\nQUE SAME ERROR SKIP",
                read(prop.getProperty("update.log.dir") + "/update_20101001.log").replaceAll("(?m)^.*UPDATE=>(.*)\\]$", "$1").trim());
    }

    @Test
    public void aBackLogWhoseLogIsGoneIsDeletedAndTheNextPassStartsAfresh() throws Exception {
        Properties prop = start();
        File stale = new File(prop.getProperty("update.log.dir"), "update_20100101.log");
        append(stale.getPath(), "[99]\t[gone\t UPDATE=>START]\n");
        append(prop.getProperty("target.log.dir") + "/send_20101001.log", line("54", "--", 0, "U1"));

        AutoAnalyzerMainTask task = new AutoAnalyzerMainTask();
        task.runCycle();
        assertFalse(stale.exists());
        task.runCycle();
        assertEquals("U1|--", rows("SELECT M_ID, SEND_CODE FROM EMS_AUTO_SEND_LIST_03 WHERE SEND_CODE IS NOT NULL"));
    }
}
