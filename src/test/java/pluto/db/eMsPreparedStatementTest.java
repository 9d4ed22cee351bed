/*
 * Checks that a statement written with ${name} placeholders is filled from a Properties map by
 * name, including a name used twice and a name missing from the map.
 */
package pluto.db;

import static org.junit.Assert.assertEquals;

import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

public class eMsPreparedStatementTest {

    @Test
    public void namedParametersAreBoundByNameAndAnUnboundNameIsNull() throws Exception {
        // An in-memory H2 database needs no server or file setup.
        eMsConnection conn = new eMsConnection(DriverManager.getConnection("jdbc:h2:mem:named"));
        conn.createStatement().executeUpdate("CREATE TABLE T (A VARCHAR(10), B VARCHAR(10), C VARCHAR(10))");
        // A twice, B once: three ? bound from two names
        eMsPreparedStatement pps = conn.prepareStatement("INSERT INTO T VALUES (${A}, ${ B }, ${A})", "${", "}");

        Properties values = new Properties();
        values.setProperty("A", "a1");
        values.setProperty("B", "b1");
        // The returned count is the number of rows inserted, one here.
        assertEquals(1, pps.executeUpdate(values));

        // B has no value now: NULL, not the value bound before
        values.remove("B");
        values.setProperty("A", "a2");
        pps.executeUpdate(values);

        // ORDER BY A makes the a1 row come first, since rows otherwise have no fixed order.
        eMsResultSet rs = conn.createStatement().executeQuery("SELECT A, B, C FROM T ORDER BY A");
        Properties row = new Properties();
        rs.next();
        rs.putToMap(row, true);
        assertEquals("a1|b1|a1", row.getProperty("A") + "|" + row.getProperty("B") + "|" + row.getProperty("C"));
        rs.next();
        row.clear();
        rs.putToMap(row, true);
        // C matching A shows that both ${A} positions were filled.
        assertEquals("a2|null|a2", row.getProperty("A") + "|" + row.getProperty("B") + "|" + row.getProperty("C"));
    }
}
