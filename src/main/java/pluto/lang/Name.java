/*
 * A plain holder of one name, which Task inherits.
 */
package pluto.lang;

public class Name {

    protected String _NAME_ = null;

    public void setName(String name) {
        _NAME_ = name;
    }

    public String getName() {
        return _NAME_;
    }
}
