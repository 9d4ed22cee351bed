/*
 * Checks AutoRemainSendTask on schedule rows with wait.time 0. A sending row (30) whose PUSHED_CNT
 * stays still between cycles is marked 35. A row whose count grows, a finished row (40) and a row
 * from two days back are left unchanged.
 */
package moon.logprocess.task;

import static moon.logprocess.TestSupport.rows;
import static moon.logprocess.TestSupport.settings;
import static moon.logprocess.TestSupport.sql;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import pluto.util.Cal;

public class AutoRemainSendTest {

    @Test
    public void aStalledCampaignIsResentOnceAndAMovingOrOldOneIsNot() throws Exception {
        Properties prop = settings("remain.properties");
        prop.setProperty("wait.time", "0");
        String today = Cal.getAddDayDate(0);
        // 1 stalls, 2 moves, 3 is done, 4 stalls on a workday before yesterday, whose resends are not kept
        sql("INSERT INTO EMS_AUTO_SCHEDULE (WORKDAY, SEQNO, CYCLE_TYPE, END_DATE, TARGET_CNT, PUSHED_CNT, JOB_STATUS) VALUES ('" + today + "', 1, 'D', '20301231', 10, 5, '30'), ('" + today
                + "', 2, 'D', '20301231', 10, 3, '30'), ('" + today + "', 3, 'D', '20301231', 10, 10, '40'), ('"
                + Cal.getAddDayDate(-2) + "', 4, 'D', '20301231', 10, 5, '30')");

        AutoRemainSendTask.init(prop);
        AutoRemainSendTask task = new AutoRemainSendTask();
        // The first cycle has nothing to compare with; by the next cycle row 1 has not moved,
        // while row 2 has gained one.
        task.runCycle();
        for (int i = 0; i < 3; i++) {
            sql("UPDATE EMS_AUTO_SCHEDULE SET PUSHED_CNT = PUSHED_CNT + 1 WHERE SEQNO = 2");
            task.runCycle();
            if (i == 0) {
                assertEquals("1|35\n2|30\n3|40\n4|30", rows("SELECT SEQNO, JOB_STATUS FROM EMS_AUTO_SCHEDULE ORDER BY SEQNO"));
                // back to sending: a second resend would mark it again
                sql("UPDATE EMS_AUTO_SCHEDULE SET JOB_STATUS = '30' WHERE SEQNO = 1");
            }
        }
        // After being reset to 30, row 1 stalls through two more cycles and is not marked again,
        // so the resend happens only once.
        assertEquals("1|30\n2|30\n3|40\n4|30", rows("SELECT SEQNO, JOB_STATUS FROM EMS_AUTO_SCHEDULE ORDER BY SEQNO"));
    }
}
