/*
 * Loads the SQL texts used to check and update open-tracking records, both plain and mobile
 * variants, from the "JUPITER_OPEN" query group once, when the class is first initialized. Each
 * new instance then copies those cached statics into the query fields it inherits, so the
 * superclass logic runs with this group's statements. Checks are single statements, while each
 * update step is a list of statements. If any lookup fails, the process ends before an instance
 * can be built.
 */
package mars.tracking.updator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;

/**
 * Adds no behaviour of its own beyond choosing which queries the inherited check-and-update flow
 * runs.
 */
public class AutoOpenUpdator extends TargetSecondCheckSwitchUpdatorPps {
	private final static Logger log = LoggerFactory.getLogger(AutoOpenUpdator.class);

    /**
     * Static caches filled once by the static block and shared by every instance; they stay null
     * only if loading never completed.
     */
    protected static String _QUERY_FIRST_CHECK = null;
    protected static String _QUERY_SECOND_CHECK = null;
    
    /**
     * Each update step has a "common" list and a "list" list, and first, second and final steps
     * each have their own pair.
     */
    protected static List _QUERY_UPDATE_FIRST_OK_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_FIRST_OK_LIST_INFO = null;
   
    protected static List _QUERY_UPDATE_SECOND_OK_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_SECOND_OK_LIST_INFO = null;
    
    protected static List _QUERY_UPDATE_FINAL_COMMON_INFO = null;
    protected static List _QUERY_UPDATE_FINAL_LIST_INFO = null;
    
    /**
     * Mobile versions mirror the plain set one for one and are loaded under names ending in
     * "_MOBILE".
     */
    protected static String _QUERY_FIRST_CHECK_MOBILE = null;
    protected static String _QUERY_SECOND_CHECK_MOBILE = null;
    
    protected static List _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE = null;
   
    protected static List _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = null;
    
    protected static List _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = null;
    protected static List _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = null;
    
    /**
     * Has no mobile counterpart; it is the only extra query beyond the mirrored pairs.
     */
    protected static List _QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = null;
    
    static {
    	  log.info("[ init ] AutoOpenUpdator Query initialize .... ");
    	  // All fifteen lookups share one try, so the first missing query stops the rest from
    	  // loading.
    	  try {
              _QUERY_FIRST_CHECK   = SqlManager.getQuery("JUPITER_OPEN" , "QUERY_FIRST_CHECK");
              _QUERY_SECOND_CHECK   = SqlManager.getQuery("JUPITER_OPEN" , "QUERY_SECOND_CHECK");
              
              _QUERY_UPDATE_FIRST_OK_COMMON_INFO = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FIRST_OK_COMMON_INFO");
              _QUERY_UPDATE_FIRST_OK_LIST_INFO  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FIRST_OK_LIST_INFO");
              
              _QUERY_UPDATE_SECOND_OK_COMMON_INFO = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_SECOND_OK_COMMON_INFO");
              _QUERY_UPDATE_SECOND_OK_LIST_INFO  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_SECOND_OK_LIST_INFO");
              
              _QUERY_UPDATE_FINAL_COMMON_INFO = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FINAL_COMMON_INFO");
              _QUERY_UPDATE_FINAL_LIST_INFO  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FINAL_LIST_INFO");
              
              _QUERY_FIRST_CHECK_MOBILE   = SqlManager.getQuery("JUPITER_OPEN" , "QUERY_FIRST_CHECK_MOBILE");
              _QUERY_SECOND_CHECK_MOBILE   = SqlManager.getQuery("JUPITER_OPEN" , "QUERY_SECOND_CHECK_MOBILE");
              
              _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE");
              _QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE");
              
              _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE");
              _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE");
              
              _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE");
              _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE  = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FINAL_LIST_INFO_MOBILE");
             
              _QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = SqlManager.getMultiQuery("JUPITER_OPEN" , "QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO");
              
          } catch(Exception e) {
        	  log.error(e.getMessage());
              // Exits the whole JVM with status 1, since an updater without its queries cannot be
              // used.
              System.exit(1);
          }
          
        log.info("[ init ] AutoOpenUpdator Query initialize .... [OK]");
    }
    
    
    /**
     * Copies references, not query texts, so all instances point at the same shared lists.
     */
    public AutoOpenUpdator() {
    	
    	 QUERY_FIRST_CHECK = _QUERY_FIRST_CHECK;
    	 QUERY_SECOND_CHECK = _QUERY_SECOND_CHECK;
    	    
    	 QUERY_UPDATE_FIRST_OK_COMMON_INFO = _QUERY_UPDATE_FIRST_OK_COMMON_INFO;
    	 QUERY_UPDATE_FIRST_OK_LIST_INFO =_QUERY_UPDATE_FIRST_OK_LIST_INFO;
    	   
    	 QUERY_UPDATE_SECOND_OK_COMMON_INFO = _QUERY_UPDATE_SECOND_OK_COMMON_INFO;
    	 QUERY_UPDATE_SECOND_OK_LIST_INFO = _QUERY_UPDATE_SECOND_OK_LIST_INFO;
    	    
    	 QUERY_UPDATE_FINAL_COMMON_INFO = _QUERY_UPDATE_FINAL_COMMON_INFO;
    	 QUERY_UPDATE_FINAL_LIST_INFO = _QUERY_UPDATE_FINAL_LIST_INFO;
    	 
    	 // The mobile fields are filled the same way, so the superclass can pick either set per
    	 // record.
    	 QUERY_FIRST_CHECK_MOBILE = _QUERY_FIRST_CHECK_MOBILE;
    	 QUERY_SECOND_CHECK_MOBILE = _QUERY_SECOND_CHECK_MOBILE;
    	    
    	 QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE = _QUERY_UPDATE_FIRST_OK_COMMON_INFO_MOBILE;
    	 QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE =_QUERY_UPDATE_FIRST_OK_LIST_INFO_MOBILE;
    	   
    	 QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE = _QUERY_UPDATE_SECOND_OK_COMMON_INFO_MOBILE;
    	 QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE = _QUERY_UPDATE_SECOND_OK_LIST_INFO_MOBILE;
    	    
    	 QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE = _QUERY_UPDATE_FINAL_COMMON_INFO_MOBILE;
    	 QUERY_UPDATE_FINAL_LIST_INFO_MOBILE = _QUERY_UPDATE_FINAL_LIST_INFO_MOBILE;
         
    	 QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO = _QUERY_UPDATE_FIRST_OK_LIST_OPOINT_INFO;
    }  
}
