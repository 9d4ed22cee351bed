/*
 * Process-wide counts of successful and failed updates; the synchronized static methods let
 * several threads add without losing increments.
 */
package pluto.live.monitor;

/**
 * Counters of the log lines updated.
 */
public class MonitorInfoCollector {

    private static long _CNT_UPDATE_ = 0;
    private static long _CNT_UPDATE_FAIL_ = 0;

    public static synchronized void addCntUpdate() {
        _CNT_UPDATE_++;
    }

    public static synchronized void addCntUpdateFail() {
        _CNT_UPDATE_FAIL_++;
    }
}
