package pluto.log;

import java.util.Hashtable;

public class LogChannelContainer {

    private static Hashtable _CHANNELS_ = new Hashtable();

    /**
     * The channel of the id, made on first use as the file id + ".log".
     */
    public static synchronized LogChannel get(String id) {
        // Synchronized, so two first calls for the same id share one channel.
        LogChannel channel = (LogChannel) _CHANNELS_.get(id);
        if (channel == null) {
            channel = new LogChannel(id + ".log");
            _CHANNELS_.put(id, channel);
        }
        return channel;
    }
}
