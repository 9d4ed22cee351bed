package moon.logprocess.module;

/**
 * The log file filter of the non-Pps tasks: LogFileFilterPps under this name.
 */
public class LogFileFilter extends LogFileFilterPps {
}
