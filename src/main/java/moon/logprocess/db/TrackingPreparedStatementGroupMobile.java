/*
 * Prepares and releases the database statements for mobile open tracking against one mail list
 * table. The caller first fills the public QUERY_* fields with SQL templates, then calls create.
 * create swaps the @{LIST_TABLE}, @{OPEN_TABLE} and @{CLICK_TABLE} markers for table names derived
 * from the list table's name, and prepares the result on the given connection. It stores each
 * result in the matching PPS_* field, or in a LIST_* field for a multi-statement template. close
 * later closes everything create opened and clears the fields.
 */
package moon.logprocess.db;

import java.util.Iterator;
import java.util.List;

import pluto.db.eMsConnection;
import pluto.db.eMsPreparedStatement;
import pluto.util.StringUtil;

/**
 * Holds its statements in public fields so callers read them directly; each field pairs with the
 * QUERY_* template of the same suffix.
 */
public class TrackingPreparedStatementGroupMobile extends PreparedStatementGroup
{
	// 오픈 체크
	public eMsPreparedStatement PPS_FIRST_CHECK_MOBILE = null;
	/**
	 * Set in create from the mobile check templates; these use the open table name with "_MOBILE"
	 * added.
	 */
	public eMsPreparedStatement PPS_SECOND_CHECK_MOBILE = null;
	
	/**
	 * Each list holds eMsPreparedStatement elements produced by setPptListMobile; close casts
	 * every element to that type.
	 */
	public List LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
	public List LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
	public List LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
	public List LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
	public List LIST_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
	public List LIST_UPDATE_FINAL_LIST_INFO_MOBILE = null;
	
	
    /**
     * Prepared only when QUERY_UPDATE_MEMBER_INFO is non-null at create time; otherwise this field
     * and LIST_INSERT_MEMBER_INFO keep their earlier values.
     */
    public eMsPreparedStatement PPS_UPDATE_MEMBER_INFO = null;
    public List LIST_INSERT_MEMBER_INFO = null;
    
	/**
	 * Built in create whether or not its template field was set, unlike the member statements
	 * above.
	 */
	public List LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO = null;
	
	/**
	 * SQL templates, which must be assigned before create; they carry @{NAME} table markers that
	 * create replaces.
	 */
	public String QUERY_FIRST_CHECK_MOBILE = null;
	public String QUERY_SECOND_CHECK_MOBILE = null;
	public List QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
	public List QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
	public List QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
	public List QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
	public List QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
	public List QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = null;
	
    public String QUERY_UPDATE_MEMBER_INFO = null;
    public List QUERY_INSERT_MEMBER_INFO = null;
    
    public List QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = null;
	
	
    @Override
    public void create(eMsConnection conn, String list_table, String mobile_type) throws Exception {
        String query = "";
        // Derives sibling table names from the list table name, e.g. "TMS_LIST_01" gives
        // "TMS_OPEN_01" and "TMS_CLICK_01".
        String open_table = StringUtil.replace(list_table, "LIST", "OPEN");
        String click_table = StringUtil.replace(list_table, "LIST", "CLICK");
        
        // Replaces the @{...} table markers one by one; the open table becomes e.g.
        // "TMS_OPEN_01_MOBILE". Markers in ${...} form are left for prepareStatement, which is
        // given those delimiters.
        query = ppsParseSQL(QUERY_FIRST_CHECK_MOBILE, "LIST_TABLE", list_table, "@{", "}");
        query = ppsParseSQL(query, "OPEN_TABLE", open_table + "_MOBILE", "@{", "}");
        query = ppsParseSQL(query, "CLICK_TABLE", click_table, "@{", "}");
        PPS_FIRST_CHECK_MOBILE = conn.prepareStatement(query, "${", "}");
        
        query = ppsParseSQL(QUERY_SECOND_CHECK_MOBILE, "LIST_TABLE", list_table, "@{", "}");
        query = ppsParseSQL(query, "OPEN_TABLE", open_table + "_MOBILE", "@{", "}");
        query = ppsParseSQL(query, "CLICK_TABLE", click_table, "@{", "}");
        PPS_SECOND_CHECK_MOBILE = conn.prepareStatement(query, "${", "}");
        
        // Multi-statement templates go through setPptListMobile with the list table and
        // mobile_type; the two check statements above take no mobile_type.
        LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE, list_table, mobile_type);
        LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE, list_table, mobile_type);
        LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE, list_table, mobile_type);
        LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE, list_table, mobile_type);
        LIST_UPDATE_FINAL_COMMON_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE, list_table, mobile_type);
        LIST_UPDATE_FINAL_LIST_INFO_MOBILE = setPptListMobile(
            conn, QUERY_UPDATE_FINAL_LIST_INFO_MOBILE, list_table, mobile_type);
        
        if (QUERY_UPDATE_MEMBER_INFO != null) 
        {
            // The member query gets the plain open table name, without the "_MOBILE" suffix used
            // by the check queries.
            query = ppsParseSQL(QUERY_UPDATE_MEMBER_INFO, "LIST_TABLE", list_table, "@{", "}");
            query = ppsParseSQL(query, "OPEN_TABLE", open_table, "@{", "}");
            query = ppsParseSQL(query, "CLICK_TABLE", click_table, "@{", "}");
            PPS_UPDATE_MEMBER_INFO = conn.prepareStatement(query, "${", "}");
            
            LIST_INSERT_MEMBER_INFO = setPptListMobile(
                conn, QUERY_INSERT_MEMBER_INFO, list_table, mobile_type);
        }
        
        LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO = setPptListMobile(
            conn, QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO, list_table, mobile_type);
    }

    @Override
    public void close() 
    {
        // Reused by every loop below to hold the statement being closed.
        eMsPreparedStatement pps = null;
        
        if (PPS_FIRST_CHECK_MOBILE != null ) {
            PPS_FIRST_CHECK_MOBILE.close();
            // Clearing each field after closing makes a second call to close skip it.
            PPS_FIRST_CHECK_MOBILE = null;
        }
        if (PPS_SECOND_CHECK_MOBILE != null) {
            PPS_SECOND_CHECK_MOBILE.close();
            PPS_SECOND_CHECK_MOBILE = null;
        }
        
        if (LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE != null) 
        {
            // Closes every statement in the list, then drops the list, so a repeated close does
            // nothing here.
            Iterator iter = LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
        }
        if (LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE != null) 
        {
            Iterator  iter = LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
        }
        
        if (LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE != null) 
        {
            Iterator iter = LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
        }
        if (LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE != null) 
        {
            Iterator iter = LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
        }
        
        if (LIST_UPDATE_FINAL_COMMON_INFO_MOBILE != null) 
        {
            Iterator iter = LIST_UPDATE_FINAL_COMMON_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
        }
        if (LIST_UPDATE_FINAL_LIST_INFO_MOBILE != null) 
        {
            Iterator  iter = LIST_UPDATE_FINAL_LIST_INFO_MOBILE.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_FINAL_LIST_INFO_MOBILE = null;
        }
        
        
        // Present only if create took the member branch; the null check covers the case where it
        // did not.
        if (PPS_UPDATE_MEMBER_INFO != null) {
            PPS_UPDATE_MEMBER_INFO.close();
            PPS_UPDATE_MEMBER_INFO = null;
        }
        if (LIST_INSERT_MEMBER_INFO != null) 
        {
            Iterator iter = LIST_INSERT_MEMBER_INFO.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_INSERT_MEMBER_INFO = null;
        }
        
        if (LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO != null) 
        {
            // Closed like the other lists, since create always builds this one.
            Iterator  iter = LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO.iterator();
            while (iter.hasNext()) {
                pps = ((eMsPreparedStatement)iter.next());
                pps.close();
            }
            LIST_UPDATE_FIRST_OK_LIST_OPOINT_INFO = null;
        }
        
        
    }
	
}
