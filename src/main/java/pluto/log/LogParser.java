package pluto.log;

/**
 * Turns a log line into info, following rules set beforehand.
 */
public interface LogParser {

    public void setParsingRules(Object rules) throws Exception;

    /**
     * @return null for an invalid line, a String for an error message, else the parsed info
     */
    public Object parse(String src) throws Exception;

    public void setExternalLogProcessor(LogProcessor processor) throws Exception;
}
