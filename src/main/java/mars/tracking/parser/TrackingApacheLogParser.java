/*
 * Parses one Apache access-log line carrying a tracking request into key/value properties held by
 * the parser itself, which extends Properties and returns itself from parse. parse first clears
 * old results, checks the bracketed timestamp, tags a mobile device code, turns the timestamp into
 * date fields, then cuts out the query text after the receiver script name and reads its
 * "&"-separated parts. Each part is decoded unless it already contains "WEBTRACK", then split
 * again on "&" into key=value pairs. The script name and debug switch are static, so
 * setParsingRules changes them for every instance.
 */
package mars.tracking.parser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import moon.logprocess.task.TrackingAnalyzerMainTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.log.LogParser;
import pluto.log.LogProcessor;
import pluto.util.PlutoLinkedList;
import pluto.util.StringUtil;
import pluto.util.convert.TrackingInfoConvertor;

/**
 * Parsed values live in the inherited Properties table, so a caller reads results straight from
 * the object that parse returns.
 */
public class TrackingApacheLogParser extends Properties implements LogParser {
	private static final Logger log = LoggerFactory.getLogger(TrackingApacheLogParser.class);
	
	/**
	 * The timestamp is taken from the first "[" up to the first space after it; "]" is only used
	 * to check that this space comes before it.
	 */
	private static final String DATE_START = "["; 
    private static final String DATE_END = "]";
    private static final String DATE_MIDDLE = " ";
    
    // Duration Time 위치 / console dur time check (milesc)
    private static final String INDEX_DUR_TIME = "&DT=";
    /**
     * Query text stops at "&URL=" if present, otherwise at the first space after the script name,
     * so anything after "&URL=" is never parsed.
     */
    private static final String INDEX_GO_URL = "&URL=";
    private static final String INDEX_END_URL = " "; 
   
    /**
     * Both values are static and shared by all instances; setParsingRules replaces them and keeps
     * the lower-case copy in step for the case-insensitive search.
     */
    public static String RECEIVER_HTML = "tr.html?";
    public static String LOWER_RECEIVER_HTML = "tr.html?";
    
    /**
     * Keys are lower-case month abbreviations, so callers must lower-case the log's month text
     * before the lookup.
     */
    private static Hashtable __MONTH_MAP__ = new Hashtable();
    static {
        __MONTH_MAP__.put("jan" , "01");
        __MONTH_MAP__.put("feb" , "02");
        __MONTH_MAP__.put("mar" , "03");
        __MONTH_MAP__.put("apr" , "04");
        __MONTH_MAP__.put("may" , "05");
        __MONTH_MAP__.put("jun" , "06");
        __MONTH_MAP__.put("jul" , "07");
        __MONTH_MAP__.put("aug" , "08");
        __MONTH_MAP__.put("sep" , "09");
        __MONTH_MAP__.put("oct" , "10");
        __MONTH_MAP__.put("nov" , "11");
        __MONTH_MAP__.put("dec" , "12");
    }
    
    /**
     * These lists and the buffer are reused on every call rather than created per line, so one
     * instance parses one line at a time.
     */
    protected List FIRST_INNER_WORK_LIST = new PlutoLinkedList();
    protected List SECOND_INNER_WORK_LIST = new PlutoLinkedList();
    protected StringBuffer __TMP_BUFFER = new StringBuffer(128);
    
    /**
     * Starts as true, but setParsingRules turns it off unless "check.debug" is exactly "true".
     */
    private static boolean OUT_DEBUG = true;
    
    
    /**
     * The argument must be a Properties object or the cast throws; a missing "script.index" keeps
     * the current script name.
     */
    public void setParsingRules(Object tmp) throws Exception {
    	Properties prop = (Properties) tmp;
    	
    	RECEIVER_HTML = prop.getProperty("script.index" , RECEIVER_HTML);
    	LOWER_RECEIVER_HTML = RECEIVER_HTML.toLowerCase();
    	OUT_DEBUG = prop.getProperty("check.debug" , "false").equals("true");
    	
    }
    
    public Object parse(String src) throws Exception {
        // Drops every key left from the previous line, so a field absent from this line cannot
        // survive from the last one.
        clear();
     
        // first date check
        int idx1 = src.indexOf(DATE_START);
        if(idx1 < 0) {
            if(OUT_DEBUG) log.debug("no date start");
            return null;
        }
        
        int idx2 = src.indexOf(DATE_END);
        if(idx2 < 0) {
            if(OUT_DEBUG) log.debug("no date end");
            return null;
        }
        
       
        // The space is searched from "[" on; if it falls after "]", the bracket holds no
        // space-separated timestamp and the line is rejected.
        int idx3 = src.indexOf(DATE_MIDDLE , idx1);
        if(idx3 < 0) {
            if(OUT_DEBUG) log.debug("no date middle");
            return null;
        } else if(idx3 > idx2) {
            if(OUT_DEBUG) log.debug("date start and end sequence");
            return null;
        }
        
        // Its result is not checked, so a line without a known device still goes on, just without
        // MOBILE_CODE.
        parse_mobile(src);
        
        // For a bracket like "[DD/Mmm/YYYY:HH:MM:SS +zone]" this passes "DD/Mmm/YYYY:HH:MM:SS",
        // leaving out the zone.
        if(!parse_date(src.substring(idx1 + DATE_START.length() , idx3))) return null;
        
        // receiver index check
        idx1 = src.indexOf(RECEIVER_HTML);
        if(idx1 < 0) {
        	// The index found in the lower-case copy is then used on the original line, which
        	// relies on lower-casing keeping each character's position.
        	idx1 = src.toLowerCase().indexOf(LOWER_RECEIVER_HTML); 
        	if(OUT_DEBUG)log.debug("no script index");
        	 if(idx1 < 0) return null;
        } 
        
        
        idx2 = src.indexOf(INDEX_GO_URL,idx1);
        idx3 = src.indexOf(INDEX_END_URL,idx1);
        if(idx2<0){
        	// The start skips the script name by its configured length, whichever case matched.
        	src = src.substring(idx1 + RECEIVER_HTML.length() , idx3);
        	 if(log.isDebugEnabled()){
        		 log.debug(src);
        	 }
        }else{
        	src = src.substring(idx1 + RECEIVER_HTML.length() , idx2);
        	
        	 if(log.isDebugEnabled()){
        		 log.debug(src);
        	 }
        	
        }
        
        idx1 = src.indexOf(INDEX_DUR_TIME);

        // Duration Time Setting
        if (idx1 > 0){
        	String DUR = src.substring(idx1+INDEX_DUR_TIME.length());
        	// The last three digits are dropped: "12345" gives DT "12", and a value of three or
        	// fewer characters, such as "500", gives "1".
        	setProperty("DT", (DUR.length()>3)?DUR.substring(0,DUR.length()-3):"1");
        	
        	src = src.substring(0 , idx1);
        	
       	 	if(log.isDebugEnabled()){
       	 		log.debug(src);
       	 	}
        }
        
       
        
        FIRST_INNER_WORK_LIST.clear();
        // Splits the query text into encoded parts; each part may expand into several key=value
        // pairs.
        FIRST_INNER_WORK_LIST = StringUtil.toStringList(src , "&" , FIRST_INNER_WORK_LIST);
        
        
        
        // parsing tr
        Iterator iter = FIRST_INNER_WORK_LIST.iterator();
        while(iter.hasNext()) {
            // One part that fails to decode rejects the whole line, though keys set by earlier
            // parts stay in the table.
            if(!parse_tr_part(iter.next().toString())) return null;
        }
    
        return this;
    }
    
    
    /**
     * Returns false only when decoding or splitting throws; short or empty parts count as success.
     */
    private boolean parse_tr_part(String s) {
        String src = s.trim();
        // Parts under four characters are skipped as too short to hold a pair.
        if(src.length() < 4) return true;
        
        try {
        	if(log.isDebugEnabled()){
        		log.debug("before decript : " + src  );
        	}
        	
        	// Text containing "WEBTRACK" is already plain and used as is; anything else goes
        	// through TrackingInfoConvertor.decode first.
        	if(src.indexOf("WEBTRACK")<0)src = TrackingInfoConvertor.decode(src).trim();
        	
        	if(log.isDebugEnabled()){
        		log.debug("after decript : " + src  );
        	}
        
            SECOND_INNER_WORK_LIST.clear();
            SECOND_INNER_WORK_LIST = StringUtil.toStringList(src , "&" , SECOND_INNER_WORK_LIST);
            
    
            Iterator iter = SECOND_INNER_WORK_LIST.iterator();
            while(iter.hasNext()) {
                setValue(iter.next().toString());
            }
            
            return true;
        } catch(Exception e) {
            if(OUT_DEBUG) log.debug("tr parsing error",e);
            return false;
        }
    }
    
    
    /**
     * Stores the first device list entry whose lower-case text appears in the lower-case line,
     * keeping the entry's own spelling as MOBILE_CODE.
     */
    private boolean parse_mobile(String src) {
        try {
        	
		    for(int i=0 ; i < TrackingAnalyzerMainTask.MOBILE_DEVICE_LIST.size() ; i++){
		    	
		    	// The test is "> 0", so a device name at the very start of the line does not
		    	// count.
		    	if(src.toLowerCase().indexOf(TrackingAnalyzerMainTask.MOBILE_DEVICE_LIST.get(i).toString().toLowerCase())>0){
		    		
		    		 __TMP_BUFFER.setLength(0);
		             setProperty("MOBILE_CODE"  , __TMP_BUFFER.append(TrackingAnalyzerMainTask.MOBILE_DEVICE_LIST.get(i)).toString());
		             return true;
		    	}
		    }
		     return true;
        } catch(Exception e) {
            if(OUT_DEBUG) log.debug("mobile parsing error",e);
            return false;
        }
    }
 
    
    /**
     * Expects "day/month/year:time"; missing "/" or ":" makes substring throw, which is logged and
     * turns into false.
     */
    private boolean parse_date(String src) {
        try {
            String year = null, month = null, day = null, time = null;
            int idx1 = src.indexOf("/");
			day = src.substring(0 , idx1);
				    
			int idx2 = src.indexOf("/", idx1 + 1);
			// A month name not in the map gives null, which StringBuffer then appends as the text
			// "null".
			month = (String) __MONTH_MAP__.get(src.substring(idx1 + 1 , idx2).toLowerCase());
				                
			idx1 = idx2 + 1;
			idx2 = src.indexOf(":" , idx1);
				                
			year = src.substring(idx1 , idx2);
			time = src.substring(idx2 + 1);
				    
	        __TMP_BUFFER.setLength(0);
	        // Day and year are copied as written, so "DD/Mmm/YYYY" becomes "YYYYMMDD" with the
	        // month as two digits.
	        setProperty("TIME_YYYYMMDD" , __TMP_BUFFER.append(year).append(month).append(day).toString());
	                
	        __TMP_BUFFER.setLength(0);
	        setProperty("T_DATE" , __TMP_BUFFER.append(year).append("-").append(month).append("-").append(day).append(" ").append(time).toString());
	                
	        return true;
        } catch(Exception e) {
            if(OUT_DEBUG) log.debug("date parsing error" , e);
            return false;
        }
    }
    

    /**
     * Splits at the first "=" only, so "A=b=c" stores key "A" with value "b=c"; text without "="
     * is ignored and a repeated key overwrites the earlier value.
     */
    private void setValue(String src) {
        int idx = src.indexOf("=");
        if(idx < 0) return;
        
        setProperty(src.substring(0, idx).trim() , src.substring(idx + 1).trim());
    }
    
    
    /**
     * Accepts the processor and ignores it; this parser passes nothing on.
     */
    public void setExternalLogProcessor(LogProcessor tmp) throws Exception {
    
    }
    
    
     /**
      * Runs only the part parsing on a fixed sample query, stopping at the first failing part;
      * results stay in the parser's table and nothing is printed.
      */
     public static void main(String[] args) throws Exception {
        TrackingApacheLogParser parser = new TrackingApacheLogParser();
      
        String src = "TV9JRD0yMDAyMTEwNTkwMjVfMjczODU2NDY=&U1RZUEU9QVVUTw==&TElTVF9UQUJMRT1FTVNfQVVUT19TRU5EX0xJU1RfMDM=&UE9TVF9JRD0yMDEwMDUxMV8xMjA=&VEM9MjAxMDA1MTg=&S0lORD1P";
        
     
        List FIRST_INNER_WORK_LIST = new PlutoLinkedList();
        
        FIRST_INNER_WORK_LIST.clear();
        FIRST_INNER_WORK_LIST = StringUtil.toStringList(src , "&" , FIRST_INNER_WORK_LIST);
        
        
        Iterator iter = FIRST_INNER_WORK_LIST.iterator();
        while(iter.hasNext()) {
            if(!parser.parse_tr_part(iter.next().toString())) return ;
        }

    }

}
