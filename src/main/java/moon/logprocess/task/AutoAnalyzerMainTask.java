package moon.logprocess.task;

import java.util.Hashtable;

/**
 * The auto send-result analyzer: SsLifeAutoAnalyzerMainTask with the per-run domain and schedule
 * beans that AutoSendSepCodeLogUpdatorPps keeps.
 */
public class AutoAnalyzerMainTask extends SsLifeAutoAnalyzerMainTask {

    public static Hashtable AUTO_DOMAIN_PPT = new Hashtable();
    public static Hashtable AUTO_SCHEDULE_PPT = new Hashtable();

    public AutoAnalyzerMainTask() {
        super();
        this.setName("AutoAnalyzerMainTask");
        this.setTaskID("AutoAnalyzerMainTask");
    }
}
