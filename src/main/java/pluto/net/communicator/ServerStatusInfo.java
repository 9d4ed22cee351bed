package pluto.net.communicator;

/**
 * Counter of the log lines updated, for the server status.
 */
public class ServerStatusInfo {

    private static long _UPDATE_CNT_ = 0;

    /**
     * Synchronized, so concurrent increments are not lost.
     */
    public static synchronized void plusUpdateCnt() {
        _UPDATE_CNT_++;
    }
}
