/*
 * Runs the superclass pass, then writes the auto domain and schedule counts gathered in the two
 * static maps into summary tables. The three statements are prepared on each call and closed in a
 * finally block. The queries come from the AUTO_LOG_UPDATE_PPS group when the class is loaded, and
 * a missing one makes SqlManager throw, which fails class initialization.
 */
package moon.logprocess.task;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import moon.logprocess.updator.DomainUpdateBean;
import moon.logprocess.updator.ScheduleTblBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;
import pluto.db.eMsPreparedStatement;

/**
 * The auto send-result analyzer: SsLifeAutoAnalyzerMainTask with the per-run domain and schedule
 * beans that AutoSendSepCodeLogUpdatorPps keeps, written after each pass as
 * JupiterAnalyzerMainTask writes the mass ones.
 */
public class AutoAnalyzerMainTask extends SsLifeAutoAnalyzerMainTask {

    private static final Logger log = LoggerFactory.getLogger(AutoAnalyzerMainTask.class);

    /**
     * Static, so every instance and every updator writing into them share the same maps.
     */
    public static Hashtable AUTO_DOMAIN_PPT = new Hashtable();
    public static Hashtable AUTO_SCHEDULE_PPT = new Hashtable();

    protected static String QUERY_UPDATE_SEND_SUMMARY = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_UPDATE_SEND_SUMMARY");
    protected static String QUERY_INSERT_SEND_SUMMARY = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_INSERT_SEND_SUMMARY");
    protected static String QUERY_UPDATE_70_SUMMARY = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_UPDATE_70_SUMMARY");

    public AutoAnalyzerMainTask() {
        super();
        this.setName("AutoAnalyzerMainTask");
        this.setTaskID("AutoAnalyzerMainTask");
    }

    /**
     * super.execute finishes its pass before any summary is written, and synchronized keeps two
     * calls on one instance from interleaving.
     */
    public synchronized void execute() throws Exception {
        super.execute();

        eMsPreparedStatement PPS_UPDATE_SEND_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_UPDATE_SEND_SUMMARY, "${", "}");
        eMsPreparedStatement PPS_INSERT_SEND_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_INSERT_SEND_SUMMARY, "${", "}");
        eMsPreparedStatement PPS_UPDATE_70_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_UPDATE_70_SUMMARY, "${", "}");
        try {
            // a domain and day: update its row; when there is none, insert it and update again
            Enumeration e = AUTO_DOMAIN_PPT.elements();
            while (e.hasMoreElements()) {
                DomainUpdateBean domainBean = (DomainUpdateBean) e.nextElement();
                // The bean text is built only when debug logging is on.
                if (log.isDebugEnabled()) log.debug("[domainBean content]\n\t" + domainBean.toAutoString());

                Properties element = domainBean.getElement("AUTO");
                // When no row exists the insert creates one, and the repeated update then applies
                // the counts through the same update query.
                if (PPS_UPDATE_SEND_SUMMARY.executeUpdate(element) < 1) {
                    PPS_INSERT_SEND_SUMMARY.executeUpdate(element);
                    PPS_UPDATE_SEND_SUMMARY.executeUpdate(element);
                }
            }

            // a POST_ID (WORKDAY_SEQNO) onto its campaign row; one with no row updates nothing
            e = AUTO_SCHEDULE_PPT.elements();
            while (e.hasMoreElements()) {
                ScheduleTblBean stBean = (ScheduleTblBean) e.nextElement();
                // Schedule rows are never inserted; a POST_ID with no campaign row is only logged
                // at debug.
                if (PPS_UPDATE_70_SUMMARY.executeUpdate(stBean.getElement("AUTO")) < 1) {
                    log.debug("[SCHEDULE SUMMARY FAIL]:" + stBean.getName());
                }
            }
        } finally {
            // Reached even when a write throws, so no statement is left open on the connection.
            PPS_UPDATE_SEND_SUMMARY.close();
            PPS_INSERT_SEND_SUMMARY.close();
            PPS_UPDATE_70_SUMMARY.close();
        }
    }
}
