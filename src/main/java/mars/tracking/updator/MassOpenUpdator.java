/*
 * Loads the SQL used to track message opens from the query store once, when the class is loaded,
 * and hands it to each new updator. The static initializer reads the desktop and mobile query sets
 * from the "WINDFORCE_OPEN" group and the member queries from the "A2_MEMBER" group into static
 * fields. The constructor then copies those references into the query fields of the superclass. If
 * any load throws, the process exits, so no instance is ever built from a failed load.
 */
package mars.tracking.updator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;

/**
 * Adds no behaviour of its own; all it supplies to the superclass's query fields is the text
 * loaded below.
 */
public class MassOpenUpdator extends TargetSecondCheckSwitchUpdatorPps 
{
	private static final Logger log = LoggerFactory.getLogger(MassOpenUpdator.class);
	
	/**
	 * Static, so every instance shares one copy, filled once in the static block; a single check
	 * query comes from getQuery as a String.
	 */
	protected static String _QUERY_FIRST_CHECK = null;
    protected static String _QUERY_SECOND_CHECK = null;
    /**
     * List fields hold whatever getMultiQuery returns for that key, as opposed to the single
     * String from getQuery.
     */
    protected static List _QUERY_UPDATE_FIRST_OK_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_FIRST_OK_LIST_INFO = null;
    protected static List _QUERY_UPDATE_SECOND_OK_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_SECOND_OK_LIST_INFO = null;
    protected static List _QUERY_UPDATE_FINAL_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_FINAL_LIST_INFO = null;
    /**
     * Member queries come from the "A2_MEMBER" group rather than "WINDFORCE_OPEN", and only in a
     * desktop form; the mobile set below has no member counterpart.
     */
    protected static String _QUERY_UPDATE_MEMBER_INFO = null;
    protected static List _QUERY_INSERT_MEMBER_INFO = null;
    
    /***
     * 모바일 오픈 쿼리 정의
     */
    protected static String _QUERY_FIRST_CHECK_MOBILE = null;
    /**
     * Mobile counterparts of the queries above, loaded from the same group under keys ending in
     * "_MOBILE".
     */
    protected static String _QUERY_SECOND_CHECK_MOBILE = null;
    protected static List _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = null;
    
    /**
     * Runs once, when the class is first initialized, before any constructor, so all fields are
     * filled by the time an instance exists.
     */
    static 
    {
        log.info ("[ init ] MassOpenUpdator Query initialize .... ");
        
        try {
            _QUERY_FIRST_CHECK = SqlManager.getQuery("WINDFORCE_OPEN", "QUERY_FIRST_CHECK");
            _QUERY_SECOND_CHECK = SqlManager.getQuery("WINDFORCE_OPEN", "QUERY_SECOND_CHECK");
            _QUERY_UPDATE_FIRST_OK_COMMON_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FIRST_OK_COMMON_INFO");
            _QUERY_UPDATE_FIRST_OK_LIST_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FIRST_OK_LIST_INFO");
            _QUERY_UPDATE_SECOND_OK_COMMON_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_SECOND_OK_COMMON_INFO");
            _QUERY_UPDATE_SECOND_OK_LIST_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_SECOND_OK_LIST_INFO");
            _QUERY_UPDATE_FINAL_COMMON_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FINAL_COMMON_INFO");
            _QUERY_UPDATE_FINAL_LIST_INFO = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FINAL_LIST_INFO");
            _QUERY_UPDATE_MEMBER_INFO = 
                SqlManager.getQuery("A2_MEMBER", "QUERY_UPDATE_MEMBER_OPEN_INFO");
            _QUERY_INSERT_MEMBER_INFO = 
                SqlManager.getMultiQuery("A2_MEMBER", "QUERY_INSERT_MEMBER_FROM_OPEN");
            
            // Mobile Open Query Load
            _QUERY_FIRST_CHECK_MOBILE = SqlManager.getQuery("WINDFORCE_OPEN", "QUERY_FIRST_CHECK_MOBILE");
            _QUERY_SECOND_CHECK_MOBILE = SqlManager.getQuery("WINDFORCE_OPEN", "QUERY_SECOND_CHECK_MOBILE");
            _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE");
            _QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE");
            _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE");
            _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE");
            _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE");
            _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = 
                SqlManager.getMultiQuery("WINDFORCE_OPEN", "QUERY_UPDATE_FINAL_LIST_INFO_MOBILE");
            
        }
        catch (Exception e) {
            // Any failure, even on one key, logs only the message and ends the JVM with status 1;
            // the success log below is therefore reached only when every query loaded.
            log.error(e.getMessage());
            System.exit(1);
        }
        log.info ("[ init ] MassOpenUpdator Query initialize .... [OK]");
        
    }
	
	
	/**
	 * Copies references, not lists: every instance and the static fields point to the same List
	 * objects, so a change made through one is seen by all.
	 */
	public MassOpenUpdator() 
    {
        QUERY_FIRST_CHECK = _QUERY_FIRST_CHECK;
        QUERY_SECOND_CHECK = _QUERY_SECOND_CHECK;
        QUERY_UPDATE_FIRST_OK_COMMON_INFO = _QUERY_UPDATE_FIRST_OK_COMMON_INFO;
        QUERY_UPDATE_FIRST_OK_LIST_INFO = _QUERY_UPDATE_FIRST_OK_LIST_INFO;
        QUERY_UPDATE_SECOND_OK_COMMON_INFO = _QUERY_UPDATE_SECOND_OK_COMMON_INFO;
        QUERY_UPDATE_SECOND_OK_LIST_INFO = _QUERY_UPDATE_SECOND_OK_LIST_INFO;
        QUERY_UPDATE_FINAL_COMMON_INFO = _QUERY_UPDATE_FINAL_COMMON_INFO;
        QUERY_UPDATE_FINAL_LIST_INFO = _QUERY_UPDATE_FINAL_LIST_INFO;
        QUERY_UPDATE_MEMBER_INFO = _QUERY_UPDATE_MEMBER_INFO;
        QUERY_INSERT_MEMBER_INFO = _QUERY_INSERT_MEMBER_INFO;
        
        // Mobile Query 설정
        QUERY_FIRST_CHECK_MOBILE =  _QUERY_FIRST_CHECK_MOBILE;
        QUERY_SECOND_CHECK_MOBILE = _QUERY_SECOND_CHECK_MOBILE;
        QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE;
        QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = _QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE;
        QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE;
        QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE;
        QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE;
        QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE;
    }
}
