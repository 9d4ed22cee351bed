package pluto.log;

/**
 * Converts info according to rules set beforehand.
 */
public interface LogFilter {

    public void setFilteringRules(Object rules) throws Exception;

    /**
     * @return the converted info, or a String for an error message
     */
    public Object convert(Object info) throws Exception;
}
