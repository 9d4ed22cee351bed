/*
 * Reads tracking log lines from a target directory, pushes each one through a configurable parser,
 * filter and database updator, and records every processed line in a matching backup log together
 * with its file position and update result. The static init must run before any instance executes,
 * because it builds all the shared collaborators from properties: parser, updator, filter, and the
 * naming rules, name patches, file filters, reader and writer for both the target and backup
 * sides. Each scheduled execute binds the pooled connection to the updator and calls work. work
 * resumes from the position stored on the last backup line, or starts at the first target file,
 * and then reads until no target files remain.
 */
package moon.logprocess.task;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import moon.logprocess.module.BackLogWriter;
import moon.logprocess.module.LogFileFilter;
import moon.logprocess.module.LogFileNamePatch;
import moon.logprocess.module.LogFileNamingRule;
import moon.logprocess.module.LogFileReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;
import pluto.db.ConnectionPool;
import pluto.db.eMsConnection;
import pluto.live.monitor.MonitorInfoCollector;
import pluto.log.LogChannel;
import pluto.log.LogChannelContainer;
import pluto.log.LogFilter;
import pluto.log.LogParser;
import pluto.log.LogUpdator;
import pluto.net.communicator.ServerStatusInfo;
import pluto.schedule.Task;
import pluto.util.StringUtil;

/**
 * Scheduled task whose instances share the static pipeline built by init and each hold their own
 * pooled connection.
 */
public class TrackingAnalyzerMainTask extends Task {


	private static final Logger log = LoggerFactory.getLogger(TrackingAnalyzerMainTask.class);

	/**
	 * Reader implementation used when the properties have no target.reader.class key.
	 */
	private static final String DEFAULT_READER_CLASS_NAME = "moon.logprocess.module.LineReadLogFileReader";

	/**
	 * Interval handed to the Task constructor, read when each instance is constructed.
	 */
	protected static long _CHECK_INTERVAL_ = 1;

	protected static String _TARGET_LOG_DIRECTORY_ = null;
	protected static String _BACK_LOG_DIRECTORY_   = null;

	protected static LogParser _LOG_PARSER_  = null;
	protected static LogFilter _LOG_FILTER_ = null;
	protected static LogUpdator _DB_UPDATOR_ = null;

	protected static LogFileFilter _TARGET_LOG_FILE_FILTER_ = null;
	protected static LogFileFilter _BACK_LOG_FILE_FILTER_   = null;

	protected static LogFileReader _TARGET_LOG_READER_ = null;
	protected static BackLogWriter _BACK_LOG_WRITER_   = null;

	protected static LogFileNamingRule 	_TARGET_LOG_NAMING_RULE_ = null;
	protected static LogFileNamingRule 	_BACK_LOG_NAMING_RULE_   = null;

	protected static LogFileNamePatch _TARGET_LOG_NAME_PATCH_ = null;
	protected static LogFileNamePatch _BACK_LOG_NAME_PATCH_   = null;


	protected static LogChannel ERROR_LOG_CHANNEL_INSTANCE=null;
	/**
	 * Holds the raw mobile.stat.use value when that key is present, or "N" when it is absent; only
	 * "Y" triggers the device lookup.
	 */
	protected static String MOBILE_DEVICE_USEYN = null;
	protected static String m_QUERY_SELECT_MOBILE_DEVICE_INFO="";
	protected static PreparedStatement EMS_P_STATEMENT=null;
	/**
	 * Values of the MB_DEVICE column collected during init; stays null unless mobile.stat.use is
	 * "Y".
	 */
	public static ArrayList MOBILE_DEVICE_LIST=null;
	public static ResultSet MOBILE_RS=null;
	/**
	 * Taken from the pool in execute_initiate and recycled in release_Resource.
	 */
	protected eMsConnection EMS_CONNECTION       = null;



	/**
	 * Expects a Properties instance and creates every plug-in by reflection through its no-arg
	 * constructor. A missing or wrong class key makes the load fail, and the exception propagates
	 * out of init.
	 */
	public static synchronized void init(Object o_prop) throws Exception {
    	
    	Properties prop = (Properties)o_prop;

    	Properties __SETUP_PROPERTY__    = new Properties();

        log.debug("[LOAD]LogParser .... ");
        _LOG_PARSER_ = (LogParser)Class.forName(prop.getProperty("parser.class")).newInstance();
        // The parser, updator and filter receive the whole unfiltered property set, unlike the
        // naming rules and name patches below.
        _LOG_PARSER_.setParsingRules(o_prop);
        log.debug("[LOAD]LogParser .... [OK]");
        
        log.debug("[LOAD]LogUpdator .... ");
        _DB_UPDATOR_ = (LogUpdator)Class.forName(prop.getProperty("updator.class")).newInstance();
        _DB_UPDATOR_.setUpdateRules(o_prop);
        log.debug("[LOAD]LogUpdator .... [OK]");
        
        
        log.debug("[LOAD]LogFilter .... ");
        _LOG_FILTER_ = (LogFilter)Class.forName(prop.getProperty("filter.class")).newInstance();
        _LOG_FILTER_.setFilteringRules(o_prop);
        log.debug("[LOAD]LogFilter .... [OK]");



        ////////////////////////////////////////////// TargetLog Part //////////////////////////////////////////////

        __SETUP_PROPERTY__.clear();

        log.debug("[INIT]Target Parameters .... ");
        // Copies every target.* key with the text up to the first dot removed, so
        // "target.naming.rule" is passed on as "naming.rule". The same Properties object is
        // cleared and refilled with update.* keys further down.
        Enumeration ENUM=prop.keys();
        String key;
        while(ENUM.hasMoreElements()) {
            key = (String) ENUM.nextElement();
            if (key.startsWith("target.")) {
                __SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".")+1), prop.getProperty(key));
            }
        }
        log.debug("[INIT]Target Parameters ....[OK] ");

		log.debug("[INIT]Target NamingRule .... ");
        _TARGET_LOG_NAMING_RULE_ = (LogFileNamingRule)Class.forName(prop.getProperty("target.naming.rule")).newInstance();
		_TARGET_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]Target NamingRule ....[OK] ");
		
		
        log.debug("[INIT]Target NamePatch .... ");
        _TARGET_LOG_NAME_PATCH_ = (LogFileNamePatch)Class.forName(prop.getProperty("target.name.patch")).newInstance();
		_TARGET_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);
        log.debug("[INIT]Target NamePatch ....[OK] ");
		
		
        log.debug("[INIT]Target LogFileFilter .... ");
        _TARGET_LOG_FILE_FILTER_ = (LogFileFilter)Class.forName(prop.getProperty("target.name.filter")).newInstance();
		// The directory comes from the full property set, not from the stripped copy.
		_TARGET_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("target.log.dir"));
		_TARGET_LOG_FILE_FILTER_.setNameRule(_TARGET_LOG_NAMING_RULE_);
		_TARGET_LOG_FILE_FILTER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
        log.debug("[INIT]Target LogFileFilter ....[OK] ");


        log.debug("[INIT]Target LogFileReader .... ");
        _TARGET_LOG_READER_ = (LogFileReader)Class.forName(
			prop.getProperty("target.reader.class", DEFAULT_READER_CLASS_NAME)
			).newInstance();
		// The reader shares the filter, patch and rule instances, so it can locate files and move
		// to the next one in the same order the filter uses.
		_TARGET_LOG_READER_.setFileFilter(_TARGET_LOG_FILE_FILTER_);
		_TARGET_LOG_READER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
		_TARGET_LOG_READER_.setNamingRule(_TARGET_LOG_NAMING_RULE_);
        log.debug("[INIT]Target LogFileReader ....[OK] ");
        
		
        ////////////////////////////////////////////// BackUpLog Part //////////////////////////////////////////////

		__SETUP_PROPERTY__.clear();
		log.debug("[INIT]BackupLog Parameters .... ");
        Enumeration ENUM1=prop.keys();
        while(ENUM1.hasMoreElements()) {
            key = (String) ENUM1.nextElement();
            // Same prefix stripping for the backup side: "update.log.dir" becomes "log.dir".
            if (key.startsWith("update.")) {
                __SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".")+1), prop.getProperty(key));
            }
        }
		log.debug("[INIT]BackupLog Parameters ...[OK]. ");

        log.debug("[INIT]BackupLog LogFileNamingRule .... ");
        _BACK_LOG_NAMING_RULE_  = (LogFileNamingRule)Class.forName(prop.getProperty("update.naming.rule")).newInstance();
		_BACK_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]BackupLog LogFileNamingRule ....[OK] ");

		
        
        log.debug("[INIT]BackupLog LogFileNamePatch .... ");
        _BACK_LOG_NAME_PATCH_   = (LogFileNamePatch)Class.forName(prop.getProperty("update.name.patch")).newInstance();
		_BACK_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);
        log.debug("[INIT]BackupLog LogFileNamePatch ....[OK] ");

		
        log.debug("[INIT]BackupLog LogFileFilter .... ");
        _BACK_LOG_FILE_FILTER_ = (LogFileFilter)Class.forName(prop.getProperty("update.name.filter")).newInstance();
        _BACK_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("update.log.dir"));
        _BACK_LOG_FILE_FILTER_.setNameRule(_BACK_LOG_NAMING_RULE_);
        _BACK_LOG_FILE_FILTER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
        log.debug("[INIT]BackupLog LogFileFilter ....[OK] ");
		
        
        log.debug("[INIT]BackupLog BackLogWriter .... ");
        // The writer class is fixed rather than configurable; it is wired to the backup filter,
        // patch and rule.
        _BACK_LOG_WRITER_ = new BackLogWriter();
        _BACK_LOG_WRITER_.setFileFilter(_BACK_LOG_FILE_FILTER_);
        _BACK_LOG_WRITER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
        _BACK_LOG_WRITER_.setNamingRule(_BACK_LOG_NAMING_RULE_);
        log.debug("[INIT]BackupLog BackLogWriter ....[OK] ");
		
        
        
        // work builds backup file paths from this directory when it deletes a backup or reads its
        // last line.
        _BACK_LOG_DIRECTORY_ = prop.getProperty("update.log.dir");


        // Optional setting. When it is absent, lines whose database update throws are not copied
        // to any error channel.
        String LOGCHANNEL_ID =prop.getProperty("logger.id");
        if(LOGCHANNEL_ID == null) {
     	log.error("ERROR LOGCHANNEL IS NOT SET.......");
        }else {
     	 if(log.isDebugEnabled()) {
     		 log.debug("ERROR LOGGER=>"+LOGCHANNEL_ID);
     	 }
     	ERROR_LOG_CHANNEL_INSTANCE = LogChannelContainer.get(LOGCHANNEL_ID);
        }
        
        log.debug("[init]LogUpdateTask .... [OK]");
        
        
        // When mobile.stat.use is "Y", device names are loaded once, here at init. Any exception
        // during the query is logged and swallowed, so init still completes, possibly with a
        // partly filled list. The finally block closes the statement and returns the connection to
        // the pool.
        if(prop.containsKey("mobile.stat.use")) {
        	MOBILE_DEVICE_USEYN = prop.getProperty("mobile.stat.use");
        	if(MOBILE_DEVICE_USEYN.equals("Y")) {
        		m_QUERY_SELECT_MOBILE_DEVICE_INFO= SqlManager.getQuery("MOBILE_DEVICE_CHECK", "QUERY_SELECT_MOBILE_DEVICE_INFO");
        		eMsConnection EMS_CON_MOBILE=null;
        		try {
        			if(MOBILE_DEVICE_USEYN.equals("Y")) {
    		        	MOBILE_DEVICE_LIST=new ArrayList();
    		        	// MOBILE 디바이스 정보 설정.
    		        	EMS_CON_MOBILE=ConnectionPool.getConnection();
    		        	EMS_P_STATEMENT=EMS_CON_MOBILE.prepareStatement(m_QUERY_SELECT_MOBILE_DEVICE_INFO);
    		        	MOBILE_RS=EMS_P_STATEMENT.executeQuery();
    		        	String mobile_entry="";
    		        	while(MOBILE_RS.next()) {
    		        		mobile_entry = MOBILE_RS.getString("MB_DEVICE");
    		        		MOBILE_DEVICE_LIST.add(mobile_entry);
    		        	}
    		        	EMS_P_STATEMENT.close();
        			}
        		}catch(Exception e) {
        			log.error(e.getMessage());
        			
        		}finally {
        			if(EMS_P_STATEMENT!=null) EMS_P_STATEMENT.close();
	            	
	            	if(EMS_CON_MOBILE!=null) {
	            		EMS_CON_MOBILE.recycle();
	            		EMS_CON_MOBILE=null;
	            	}
        		}
        	}
        }else {
        	MOBILE_DEVICE_USEYN = "N";
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    public TrackingAnalyzerMainTask() {
        // The interval is read from the static field at construction time, so it must be set
        // before instances are created.
        super((short) 2, _CHECK_INTERVAL_);
        setName("TrackingAnalyzerMainTask");
        setTaskID("TrackingAnalyzerMainTask");
    }

    public void execute_initiate() throws Exception {
        // Each instance takes its own connection here; execute passes it to the updator.
        EMS_CONNECTION= ConnectionPool.getConnection();
    }

    public void execute_initiateError(Throwable thw) {
        log.error(getName(),thw);
    }

    public void release_Resource() {
        // Closes the shared reader and writer and releases the updator's connection before
        // returning this instance's connection to the pool.
        _TARGET_LOG_READER_.close();
        _BACK_LOG_WRITER_.close();
        _DB_UPDATOR_.clear_connection();
        if(EMS_CONNECTION!=null) EMS_CONNECTION.recycle();
    }


    /**
     * setStart and setEnd bracket a single work pass. If work throws, setEnd is skipped.
     */
    public synchronized void execute() throws Exception {

    	_DB_UPDATOR_.init_connection(EMS_CONNECTION);
        _DB_UPDATOR_.setStart();

        /////////////////////////////////////////////////////////////////////////

        if(log.isDebugEnabled()) {
 	        log.debug(" get Connection  INIT OK ");
        }

        work(EMS_CONNECTION);

        _DB_UPDATOR_.setEnd();
        /////////////////////////////////////////////////////////////////////////
    }

	/**
	 * Chooses where to resume, then reads line by line. Each line is either written to the
	 * database or rejected, and either way it is appended to the backup log with its result.
	 */
	protected void work(eMsConnection EMS_CONNECTION) throws Exception {


        if(log.isDebugEnabled()) log.debug(" Start work ");

        ////////////////////////////////////////////////////////////////////////

        String __START_LOG_FILE_NAME__   = null;
        String __LAST_LOG_STRING__       = null;
        long   __START_LOG_FILE_POINT__ = 0;

        // The newest backup file decides the resume point. The backup patch extracts the name
        // info, and the target patch inverts that info into the matching target file name.
        String __FINAL_BACK_LOG_FILE__ = _BACK_LOG_FILE_FILTER_.getLastFilename();
        if (__FINAL_BACK_LOG_FILE__ != null ) {

            ////////////////////////////////////////////////////////////////////////

            __START_LOG_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));
            log.info("Target Back Log File => " + __FINAL_BACK_LOG_FILE__);


            ////////////////////////////////////////////////////////////////////////

            if (!new File(_TARGET_LOG_FILE_FILTER_.getFullName(__START_LOG_FILE_NAME__)).exists()) {
                log.info("Target Log File Not Exist.... so Delete BackLog ");
                new File(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__).delete();

                log.debug("Miss Match BackLog Delete => " + __FINAL_BACK_LOG_FILE__);

                ////////////////////////////////////////////////////////////////////////

                return;
            }

        }

        ////////////////////////////////////////////////////////////////////////

        if (__FINAL_BACK_LOG_FILE__ == null) {

        	if(log.isDebugEnabled())
            log.debug("Backup Log File Not Exist.... so Check First Target Log File.. ");

            __START_LOG_FILE_NAME__ = _TARGET_LOG_FILE_FILTER_.getNextFilename();
            if (__START_LOG_FILE_NAME__ == null) {
            	if(log.isDebugEnabled())
           		log.debug("Start Target Log File is Not Exist.. so return... ");
                return;
            }

            try {
                if (log.isDebugEnabled())
                    log.debug("Open Target Log File [0] : " + __START_LOG_FILE_NAME__);

                _TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__, 0L);
            } catch (Throwable e) {
            	log.error(e.getMessage());
                return;
            }

        } else {

            ////////////////////////////////////////////////////////////////////////

            __START_LOG_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));
            if (log.isDebugEnabled())
                log.debug("Choose Target Log File : " + __START_LOG_FILE_NAME__);

            ////////////////////////////////////////////////////////////////////////

            try {
                // appendBackLog stores the reader position with every line, so the last backup
                // line says where the previous pass stopped.
                __LAST_LOG_STRING__ = LogFileReader.getLastLine(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__);
            } catch (Throwable e) {
            	log.error(e.getMessage());
                return;
            }

            ////////////////////////////////////////////////////////////////////////

            try {
                // If the position cannot be parsed, it falls back to 0 and the whole target file
                // is read again from its start.
                __START_LOG_FILE_POINT__ = LogFileReader.getFileID(__LAST_LOG_STRING__);
            } catch(Exception e) {
                __START_LOG_FILE_POINT__ = 0L;
            }

            if (log.isDebugEnabled())
                log.debug("Choose Target Log File Pointer: " + String.valueOf(__START_LOG_FILE_POINT__));

            ////////////////////////////////////////////////////////////////////////

            try {
                _TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__, __START_LOG_FILE_POINT__);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return;
            }

            ////////////////////////////////////////////////////////////////////////
        }


        ////////////////////////////////////////////////////////////////////////

        if (log.isDebugEnabled()) {
            log.debug("Set Start log file : " + __START_LOG_FILE_NAME__);
            log.debug("Set Last log String : "+__LAST_LOG_STRING__);
            log.debug("Set Work BackLogFile : "+ __FINAL_BACK_LOG_FILE__);
        }

        ////////////////////////////////////////////////////////////////////////

        Object _LOG_INFO_ = null;
        String __UPDATE_RESULT_STRING__ = null;
        try {
            // The backup file is opened under the name info of the target file, which keeps each
            // backup file paired with its source and lets the lookup above find it later.
            _BACK_LOG_WRITER_.openFile(
				_TARGET_LOG_NAME_PATCH_.getInfo(__START_LOG_FILE_NAME__)
			);
        } catch (Throwable e) {
        	log.error(e.getMessage());
            return;
        }
        ////////////////////////////////////////////////////////////////////////

        loop:
        for (;;) {
            // The position is taken after the read, so the recorded point lies past this line, and
            // resuming from it does not re-read the line.
            __LAST_LOG_STRING__     = _TARGET_LOG_READER_.readLine();
            __START_LOG_FILE_POINT__=_TARGET_LOG_READER_.getFilePoint();
            // A null line means the current file is exhausted. next() switches to the following
            // target file and reopens the writer under its info; when no file follows, the pass
            // ends.
            if (__LAST_LOG_STRING__ == null) {
                /////////////////
                // Change-Part.//
                /////////////////
                if(log.isDebugEnabled()) log.debug("Check Next LogFile .... ");
                if (_TARGET_LOG_READER_.next()) {
                    if(log.isDebugEnabled()) log.debug("Switch Next LogFile .... " +_TARGET_LOG_READER_.getWorkingFileName());
                    _BACK_LOG_WRITER_.openFile(
						_TARGET_LOG_NAME_PATCH_.getInfo(_TARGET_LOG_READER_.getWorkingFileName())
					);
                    continue loop;

                } else {
                    break loop;
                }
            }

            // skip blank or too-short lines
            if(__LAST_LOG_STRING__.trim().length()<2) continue loop;

            ///////////////////////////////////////////

            ServerStatusInfo.plusUpdateCnt();
            MonitorInfoCollector.addCntUpdate();

            try {


                if(log.isDebugEnabled())
                    log.debug(__LAST_LOG_STRING__);

                // The parser's result has three cases: null marks an invalid line, a String
                // carries a rejection reason, and any other object is a record. Both failure cases
                // are written to the backup and counted as failures.
                _LOG_INFO_ = _LOG_PARSER_.parse(__LAST_LOG_STRING__);
                if(_LOG_INFO_ == null) {
                    appendBackLog(__START_LOG_FILE_POINT__,__LAST_LOG_STRING__,"\t UPDATE=>","invalid log");
                    MonitorInfoCollector.addCntUpdateFail();
                    continue loop;
                }
                if(_LOG_INFO_ instanceof String) {
                    appendBackLog(__START_LOG_FILE_POINT__,__LAST_LOG_STRING__,"\t UPDATE=>",_LOG_INFO_.toString());
                    MonitorInfoCollector.addCntUpdateFail();
                    continue loop;
                }



                // The filter follows the same convention: a String result means the record is
                // rejected and the String is the reason.
                _LOG_INFO_=_LOG_FILTER_.convert(_LOG_INFO_);
                if(_LOG_INFO_ instanceof String) {
                    appendBackLog(__START_LOG_FILE_POINT__,__LAST_LOG_STRING__,"\t UPDATE=>",_LOG_INFO_.toString());
                    MonitorInfoCollector.addCntUpdateFail();
                    continue loop;
                }

                ///////////////////////

                try{
                    // Update failures do not stop the loop. The raw line goes to the error channel
                    // when one is set, and an SQLException makes the updator re-check its
                    // connection. The exception text, with CR and LF replaced by spaces, becomes
                    // the result, so the backup entry stays on one line.
                    __UPDATE_RESULT_STRING__    = _DB_UPDATOR_.update(_LOG_INFO_);
                }catch(Throwable ex_){

                	if(ERROR_LOG_CHANNEL_INSTANCE!=null) ERROR_LOG_CHANNEL_INSTANCE.write(__LAST_LOG_STRING__);
                	log.error(getName(), ex_);
                    if(ex_ instanceof SQLException){
                    	_DB_UPDATOR_.ensureDBConnection();
                    }
                    __UPDATE_RESULT_STRING__ = ex_.toString().replace('\r', ' ').replace('\n', ' ');
                }
                ///////////////////////

                appendBackLog(__START_LOG_FILE_POINT__,__LAST_LOG_STRING__,"\t UPDATE=>",__UPDATE_RESULT_STRING__);

            } catch (Throwable e) {
            	// Any other failure, including one from appendBackLog, is recorded when possible,
            	// counted, and ends the pass. The next pass resumes from the last line that was
            	// written to the backup.
            	e.printStackTrace();
                log.error(e.getMessage());
                try{
                    appendBackLog(__START_LOG_FILE_POINT__,__LAST_LOG_STRING__,"\t UPDATE=>",StringUtil.nl2blank(e.toString().trim()));
                } catch (Throwable _ex) {
                    log.error(getName(),_ex);
                }
                MonitorInfoCollector.addCntUpdateFail();
                break loop;
            }

            /////////////////////////////////////////////////////////////////////////

        }
        /////////////////////////////////////////////////////////////////////////
	}

    /**
     * Passes the position as the first field and joins the line, marker and result. For example,
     * position 1024, line "abc" and ext "invalid log" produce the entry "abc\t UPDATE=>invalid
     * log" keyed by "1024".
     */
    protected void appendBackLog(long __START_LOG_FILE_POINT__, String __LAST_LOG_STRING__, String result, String ext) throws Throwable {
       _BACK_LOG_WRITER_.append(String.valueOf(__START_LOG_FILE_POINT__) ,
			__LAST_LOG_STRING__ .concat(result).concat(ext)
	   );
    }


}
