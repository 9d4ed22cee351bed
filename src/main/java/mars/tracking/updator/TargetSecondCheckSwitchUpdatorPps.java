/*
 * Runs the open-tracking updates for one parsed log line against the statement group of its list
 * table, building and caching that group on first use. The fixed order is: the first check gates
 * the line, then the first-OK updates, then the second check picks the first-open branch with its
 * member step, then the final updates. The query fields are null here and must hold queries before
 * the first update of a key, because getPpsGroup copies them into the group only once. Cached
 * groups live until clear_connection closes them.
 */
package mars.tracking.updator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import moon.logprocess.db.TrackingPreparedStatementGroupMobile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.common.log.LogUpdatorImpl;
import pluto.db.eMsPreparedStatement;
import pluto.db.eMsResultSet;

/**
 * Open tracking: the first check (is the line's target a row of its LIST_TABLE?) gates everything;
 * then the FIRST_OK updates (and the OPOINT ones), the second check (the target's first open?)
 * deciding the SECOND_OK updates and the member update or insert, and the FINAL updates.
 * A line with MOBILE_CODE runs the _MOBILE queries, a line without it the plain ones.
 */
public abstract class TargetSecondCheckSwitchUpdatorPps extends LogUpdatorImpl {
	private static final Logger log = LoggerFactory.getLogger(TargetSecondCheckSwitchUpdatorPps.class);

	/**
	 * Plain-line queries; changing them later has no effect on groups already cached under their
	 * key.
	 */
	protected String QUERY_FIRST_CHECK = null;
	protected String QUERY_SECOND_CHECK = null;
	protected List QUERY_UPDATE_FIRST_OK_COMMON_INFO = null;
	protected List QUERY_UPDATE_FIRST_OK_LIST_INFO = null;
	protected List QUERY_UPDATE_SECOND_OK_COMMON_INFO = null;
	protected List QUERY_UPDATE_SECOND_OK_LIST_INFO = null;
	protected List QUERY_UPDATE_FINAL_COMMON_INFO = null;
	protected List QUERY_UPDATE_FINAL_LIST_INFO = null;

	/**
	 * Queries for lines that carry MOBILE_CODE; getPpsGroup picks these over the plain ones.
	 */
	protected String QUERY_FIRST_CHECK_MOBILE = null;
	protected String QUERY_SECOND_CHECK_MOBILE = null;
	protected List QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
	protected List QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
	protected List QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
	protected List QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
	protected List QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
	protected List QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = null;

	/**
	 * The member and OPOINT queries are the same for mobile and plain lines.
	 */
	protected String QUERY_UPDATE_MEMBER_INFO = null;
	protected List QUERY_INSERT_MEMBER_INFO = null;
	protected List QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = null;

	// LIST_TABLE (plain) or LIST_TABLE + "\t" + MOBILE_CODE => statement group
	protected Hashtable PPS_GRP_PPT = new Hashtable();

	/**
	 * Each cached group is closed and the cache emptied before the connection is dropped, so the
	 * next update prepares fresh statements on whatever connection is set then.
	 */
	public void clear_connection() {
		for (Enumeration e = PPS_GRP_PPT.elements(); e.hasMoreElements();) {
			((TrackingPreparedStatementGroupMobile) e.nextElement()).close();
		}
		PPS_GRP_PPT.clear();
		super.clear_connection();
	}

	/**
	 * The result traces the branch taken: a mobile line passing both checks whose member update
	 * touches 0 rows gives "MOBILE FIRST OPEN MEMBER INSERT"; a plain line failing the second
	 * check gives "OPEN"; failing the first check gives "NOT TARGET" with nothing written.
	 */
	public String update(Object obj) throws Exception {
		Properties __LOG_DATA__ = (Properties) obj;
		String __MOBILE_CODE__ = __LOG_DATA__.getProperty("MOBILE_CODE");

		// A plain line needs LIST_TABLE, since a null key makes Hashtable.get throw a
		// NullPointerException.
		TrackingPreparedStatementGroupMobile PPS_GRP = getPpsGroup(__LOG_DATA__.getProperty("LIST_TABLE"), __MOBILE_CODE__);

		String result = __MOBILE_CODE__ == null ? "" : "MOBILE ";

		// The *_MOBILE fields of the group hold the plain or mobile statement depending on how the
		// group was built.
		if (!check(PPS_GRP.PPS_FIRST_CHECK_MOBILE, __LOG_DATA__)) {
			return result + "NOT TARGET";
		}
		updateAll(PPS_GRP.LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE, __LOG_DATA__);
		updateAll(PPS_GRP.LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE, __LOG_DATA__);
		updateAll(PPS_GRP.LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO, __LOG_DATA__);

		// This check runs after the first-OK updates on the same connection, so its query sees
		// what they wrote.
		if (check(PPS_GRP.PPS_SECOND_CHECK_MOBILE, __LOG_DATA__)) {
			updateAll(PPS_GRP.LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE, __LOG_DATA__);
			updateAll(PPS_GRP.LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE, __LOG_DATA__);
			result += "FIRST OPEN";

			// The member step runs only when the group holds a member update statement.
			if (PPS_GRP.PPS_UPDATE_MEMBER_INFO != null) {
				// Update first, and insert only when no existing member row was touched.
				if (PPS_GRP.PPS_UPDATE_MEMBER_INFO.executeUpdate(__LOG_DATA__) > 0) {
					result += " MEMBER UPDATE";
				} else {
					updateAll(PPS_GRP.LIST_INSERT_MEMBER_INFO, __LOG_DATA__);
					result += " MEMBER INSERT";
				}
			}
		} else {
			result += "OPEN";
		}

		// The final updates run for both the OPEN and the FIRST OPEN branches.
		updateAll(PPS_GRP.LIST_UPDATE_FINAL_COMMON_INFO_MOBILE, __LOG_DATA__);
		updateAll(PPS_GRP.LIST_UPDATE_FINAL_LIST_INFO_MOBILE, __LOG_DATA__);
		return result;
	}

	/**
	 * A check holds when its query returns a row.
	 */
	protected boolean check(eMsPreparedStatement pps, Properties data) throws Exception {
		// Only the presence of a row matters; the result set is closed in every case, including
		// when next() throws.
		eMsResultSet RS = pps.executeQuery(data);
		try {
			return RS.next();
		} finally {
			RS.close();
		}
	}

	protected void updateAll(List list, Properties data) throws Exception {
		// A null list lets a group leave out a stage.
		if (list == null) return;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			((eMsPreparedStatement) iter.next()).executeUpdate(data);
		}
	}

	/**
	 * The statements of the list table, prepared on first use: the group's queries are
	 * the _MOBILE ones for a mobile line, the plain ones otherwise.
	 */
	protected TrackingPreparedStatementGroupMobile getPpsGroup(String list_table, String mobile_code) throws Exception {
		boolean mobile = mobile_code != null;
		// The key separates a table's plain group from one group per mobile code: "LIST_A" versus
		// "LIST_A\tM1".
		String key = mobile ? list_table + "\t" + mobile_code : list_table;

		TrackingPreparedStatementGroupMobile PPS_GRP = (TrackingPreparedStatementGroupMobile) PPS_GRP_PPT.get(key);
		if (PPS_GRP != null) return PPS_GRP;

		log.debug("[" + key + "] statement group create");
		PPS_GRP = new TrackingPreparedStatementGroupMobile();
		PPS_GRP.QUERY_FIRST_CHECK_MOBILE = mobile ? QUERY_FIRST_CHECK_MOBILE : QUERY_FIRST_CHECK;
		PPS_GRP.QUERY_SECOND_CHECK_MOBILE = mobile ? QUERY_SECOND_CHECK_MOBILE : QUERY_SECOND_CHECK;
		PPS_GRP.QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = mobile ? QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE : QUERY_UPDATE_FIRST_OK_COMMON_INFO;
		PPS_GRP.QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = mobile ? QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE : QUERY_UPDATE_FIRST_OK_LIST_INFO;
		PPS_GRP.QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = mobile ? QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE : QUERY_UPDATE_SECOND_OK_COMMON_INFO;
		PPS_GRP.QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = mobile ? QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE : QUERY_UPDATE_SECOND_OK_LIST_INFO;
		PPS_GRP.QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = mobile ? QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE : QUERY_UPDATE_FINAL_COMMON_INFO;
		PPS_GRP.QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = mobile ? QUERY_UPDATE_FINAL_LIST_INFO_MOBILE : QUERY_UPDATE_FINAL_LIST_INFO;
		// These three are copied unchanged for mobile and plain groups alike.
		PPS_GRP.QUERY_UPDATE_MEMBER_INFO = QUERY_UPDATE_MEMBER_INFO;
		PPS_GRP.QUERY_INSERT_MEMBER_INFO = QUERY_INSERT_MEMBER_INFO;
		PPS_GRP.QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO;

		// EMS_CONNECTION must already be set; the group is cached only after create succeeds, so a
		// failed create is tried again on the next line.
		PPS_GRP.create(EMS_CONNECTION, list_table, mobile_code);
		PPS_GRP_PPT.put(key, PPS_GRP);
		return PPS_GRP;
	}
}
