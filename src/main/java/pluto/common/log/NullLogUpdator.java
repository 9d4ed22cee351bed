package pluto.common.log;

/**
 * The default pre-updator: updates nothing.
 */
public class NullLogUpdator extends LogUpdatorImpl {

    public String update(Object info) throws Exception {
        // Every line is reported as "NO UPDATE" without touching the database.
        return "NO UPDATE";
    }
}
