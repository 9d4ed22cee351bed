/*
 * Converts between log file names and the ids inside them: getInfo extracts an id, getInverseInfo
 * builds a name.
 */
package moon.logprocess.module;

public abstract class LogFileNamePatch {

    public abstract void init(Object obj);

    public abstract String getInfo(String name);

    public abstract String getInverseInfo(String id);
}
