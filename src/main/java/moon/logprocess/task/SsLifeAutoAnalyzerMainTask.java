/*
 * Runs as a scheduled task that reads target log files line by line and parses, filters and
 * applies each line to the database through pluggable updators. Each line and its outcome are
 * written to a backup log, and the backup's last line tells the next run where to resume. The
 * static init must run first: it builds every component by class name from Properties and stores
 * them in static fields that all instances share. Per run, execute_initiate takes a pooled
 * connection, execute binds the updators to it and calls work and any additional actions, and
 * release_Resource closes the reader and writer and returns the connection.
 */
package moon.logprocess.task;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import moon.logprocess.module.AdditionalAction;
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
import pluto.util.eMsStringTokenizer;

public class SsLifeAutoAnalyzerMainTask extends Task {
    
    private static final Logger log = LoggerFactory
    .getLogger(SsLifeAutoAnalyzerMainTask.class);
    
    private static final String NULL_LOG_UPDATOR_CLASS_NAME = "pluto.common.log.NullLogUpdator";

    private static final String DEFAULT_READER_CLASS_NAME = "moon.logprocess.module.LineReadLogFileReader";

    /**
     * Read only by the constructor, which hands it to Task as the check interval, so a change
     * affects only instances built afterwards.
     */
    protected static long _CHECK_INTERVAL_ = 1;

    protected static String _TARGET_LOG_DIRECTORY_ = null;

    /**
     * Set from update.log.dir; work joins it with a backup file name to read that file's last line
     * or to delete a stale backup.
     */
    protected static String _BACK_LOG_DIRECTORY_ = null;

    protected static LogParser _LOG_PARSER_ = null;

    protected static LogFilter _LOG_FILTER_ = null;

    /**
     * Ordered list of LogUpdator instances; each receives every record that passes the filter,
     * before the main updator does.
     */
    protected static LinkedList _DB_PRE_UPDATOR_ = null;

    protected static LogUpdator _DB_UPDATOR_ = null;

    protected static LogFileFilter _TARGET_LOG_FILE_FILTER_ = null;

    protected static LogFileFilter _BACK_LOG_FILE_FILTER_ = null;

    protected static LogFileReader _TARGET_LOG_READER_ = null;

    protected static BackLogWriter _BACK_LOG_WRITER_ = null;

    protected static LogFileNamingRule _TARGET_LOG_NAMING_RULE_ = null;

    protected static LogFileNamingRule _BACK_LOG_NAMING_RULE_ = null;

    protected static LogFileNamePatch _TARGET_LOG_NAME_PATCH_ = null;

    protected static LogFileNamePatch _BACK_LOG_NAME_PATCH_ = null;

    /**
     * Stays null when addtional.action.class is absent, which is why execute checks it before
     * iterating.
     */
    private static LinkedList INNER_ADD_ACTIONS = null;
    
    /**
     * Receives the raw log line whenever the main update throws; it stays null if logger.id is
     * missing, and work checks for that.
     */
    protected static LogChannel ERROR_LOG_CHANNEL_INSTANCE = null;
    
    /**
     * Holds "Y" to load the mobile device list on each run; it is forced to "N" only when
     * mobile.stat.use is absent, and any other configured value also disables loading.
     */
    protected static String MOBILE_DEVICE_USEYN = null;
    
    protected static String m_QUERY_SELECT_MOBILE_DEVICE_INFO = "";
    
    protected static PreparedStatement EMS_P_STATEMENT = null;
    
    /**
     * Rebuilt from the MB_DEVICE column on each execute_initiate while mobile stats are enabled;
     * being static, it is shared by all instances.
     */
    public static ArrayList MOBILE_DEVICE_LIST = null;
    
    public static ResultSet MOBILE_RS = null;
    
    protected static String MOBILE_DEVICE_UPDATOR_URL = "";
    
    protected static String MOBILE_DEVICE_UPDATOR_FILENAME = "";
    
    protected static String MOBILE_DEVICE_UPDATOR_FILE_DELIM = "";

    protected static String MOBILE_DEVICE_FILE_PATH = "";
    
    /**
     * Builds components in dependency order: the naming rule and name patch must exist before the
     * file filter, and the filter before the reader or writer that receives it. A missing required
     * class key makes Class.forName fail, and init aborts with the exception. Every configured
     * class needs an accessible no-argument constructor because newInstance is used.
     */
    public synchronized static void init(Object o_prop) throws Exception {        
                
        // The argument must be a Properties object, or this cast throws ClassCastException.
        Properties prop = (Properties) o_prop;

        Properties setupProperty = new Properties();

        /**
         * Parsing Class Install
         */
        log.debug("[LOAD]LogParser .... ");
        _LOG_PARSER_ = (LogParser) Class
                .forName(prop.getProperty("parser.class")).newInstance();
        _LOG_PARSER_.setParsingRules(o_prop);
        log.debug("[LOAD]LogParser .... ".concat("[OK]"));

        /**
         * DB-Pre Updator Install
         */
        log.debug("[LOAD]Pre Updator .... ");
        _DB_PRE_UPDATOR_ = new LinkedList();
        // Comma-separated class list; when the key is missing, the single null updator class is
        // loaded, so the list is never empty after init.
        String pre_class = prop.getProperty("pre.updator.class",
                NULL_LOG_UPDATOR_CLASS_NAME);

        eMsStringTokenizer tokenizer = new eMsStringTokenizer();
        tokenizer.parse(pre_class, ",");

        LogUpdator tmpUpdator;
        String tmp_class;
        while (tokenizer.hasMoreTokens()) {
           tmp_class = tokenizer.nextToken();
           log.debug("[LOAD]Pre Updator sub classes=>" + tmp_class);              
           tmpUpdator = (LogUpdator) Class.forName(tmp_class). newInstance();
           // Each pre-updator gets the full property set, not a prefix-stripped subset.
           tmpUpdator.setUpdateRules(o_prop);
           _DB_PRE_UPDATOR_.add(tmpUpdator); 
        }                
        log.debug("[LOAD]Pre Updator .... [OK]");

        /**
         * DB Updator Install
         */
        log.debug("[LOAD]LogUpdator .... ");
        _DB_UPDATOR_ = (LogUpdator) Class.forName(
                prop.getProperty("updator.class")).newInstance();
        _DB_UPDATOR_.setUpdateRules(o_prop);
        log.debug("[LOAD]LogUpdator .... ".concat("[OK]"));

        /**
         * Log Filter Install
         */
        log.debug("[LOAD]LogFilter .... ");
        _LOG_FILTER_ = (LogFilter) Class.forName(
                prop.getProperty("filter.class")).newInstance();
        _LOG_FILTER_.setFilteringRules(o_prop);
        log.debug("[LOAD]LogFilter .... ".concat("[OK]"));

        /**
         * Target Log Parameters Init
         */
        setupProperty.clear();
        log.debug("[INIT]Target Parameters .... ");
        // Copies keys starting with "target." with the text up to the first dot removed; for
        // example "target.naming.rule" is stored as "naming.rule". Properties.keys() lists only
        // directly set keys, not defaults.
        Enumeration keys = prop.keys();
        String key = null;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (key.startsWith("target.")) {
                setupProperty.setProperty(key
                        .substring(key.indexOf(".") + 1), prop
                        .getProperty(key));
            }
        }
        log.debug("[INIT]Target Parameters ....[OK] ");

        /**
         * Source Log Naming Rule Init
         */
        log.debug("[INIT]Target NamingRule .... ");
        _TARGET_LOG_NAMING_RULE_ = (LogFileNamingRule) Class
                .forName(prop.getProperty("target.naming.rule")).newInstance();
        // The naming rule and the name patch see only the stripped target.* keys, while the file
        // filter below takes its directory straight from target.log.dir.
        _TARGET_LOG_NAMING_RULE_.init(setupProperty);
        log.debug("[INIT]Target NamingRule ....[OK] ");

        /**
         * Source Log Name Patch Init
         */
        log.debug("[INIT]Target NamePatch .... ");
        _TARGET_LOG_NAME_PATCH_ = (LogFileNamePatch) Class.forName(
                prop.getProperty("target.name.patch")).newInstance();
        _TARGET_LOG_NAME_PATCH_.init(setupProperty);
        log.debug("[INIT]Target NamePatch ....[OK] ");

        /**
         * Source Log File Filter Init
         */
        log.debug("[INIT]Target LogFileFilter .... ");
        _TARGET_LOG_FILE_FILTER_ = (LogFileFilter) Class.forName(
                prop.getProperty("target.name.filter")).newInstance();
        _TARGET_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("target.log.dir"));
        _TARGET_LOG_FILE_FILTER_.setNameRule(_TARGET_LOG_NAMING_RULE_);
        _TARGET_LOG_FILE_FILTER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
        log.debug("[INIT]Target LogFileFilter ....[OK] ");
                        
        /**
         * Target Log Reader Init
         */
        log.debug("[INIT]Target LogFileReader .... ");
        // When target.reader.class is unset, the line-based reader named in
        // DEFAULT_READER_CLASS_NAME is used.
        _TARGET_LOG_READER_ = (LogFileReader) Class.forName(
                prop.getProperty("target.reader.class", DEFAULT_READER_CLASS_NAME)).newInstance();
        _TARGET_LOG_READER_.setFileFilter(_TARGET_LOG_FILE_FILTER_);
        _TARGET_LOG_READER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
        _TARGET_LOG_READER_.setNamingRule(_TARGET_LOG_NAMING_RULE_);
        log.debug("[INIT]Target LogFileReader ....[OK] ");
        
        
        /**
         * Back Log Parameters Init
         */
        setupProperty.clear();
        log.debug("[INIT]BackupLog Parameters .... ");
        // Same prefix stripping for update.* keys; setupProperty was cleared first, so no target.*
        // values reach the backup naming rule or patch.
        keys = prop.keys();        
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (key.startsWith("update.")) {
                setupProperty.setProperty(key
                        .substring(key.indexOf(".") + 1), prop
                        .getProperty(key));
            }
        }
        log.debug("[INIT]BackupLog Parameters ...[OK]. ");

        /**
         * Back Log Naming Rule Init
         */
        log.debug("[INIT]BackupLog LogFileNamingRule .... ");
        _BACK_LOG_NAMING_RULE_ = (LogFileNamingRule) Class.forName(
                prop.getProperty("update.naming.rule")).newInstance();
        _BACK_LOG_NAMING_RULE_.init(setupProperty);
        log.debug("[INIT]BackupLog LogFileNamingRule ....[OK] ");

        /**
         * Back Log Name Patch Init
         */
        log.debug("[INIT]BackupLog LogFileNamePatch .... ");
        _BACK_LOG_NAME_PATCH_ = (LogFileNamePatch) Class.forName(
                prop.getProperty("update.name.patch")).newInstance();
        _BACK_LOG_NAME_PATCH_.init(setupProperty);
        log.debug("[INIT]BackupLog LogFileNamePatch ....[OK] ");

        /**
         * Back Log File Filter Init
         */
        log.debug("[INIT]BackupLog LogFileFilter .... ");
        _BACK_LOG_FILE_FILTER_ = (LogFileFilter) Class.forName(
                prop.getProperty("update.name.filter")).newInstance();
        _BACK_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("update.log.dir"));
        _BACK_LOG_FILE_FILTER_.setNameRule(_BACK_LOG_NAMING_RULE_);
        _BACK_LOG_FILE_FILTER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
        log.debug("[INIT]BackupLog LogFileFilter ....[OK] ");

        /**
         * BackupLog Writer Init
         */
        log.debug("[INIT]BackupLog BackLogWriter .... ");
        // The backup writer is not configurable: it is always a BackLogWriter wired to the backup
        // filter, patch and rule.
        _BACK_LOG_WRITER_ = new BackLogWriter();
        _BACK_LOG_WRITER_.setFileFilter(_BACK_LOG_FILE_FILTER_);
        _BACK_LOG_WRITER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
        _BACK_LOG_WRITER_.setNamingRule(_BACK_LOG_NAMING_RULE_);
        log.debug("[INIT]BackupLog BackLogWriter ....[OK] ");

        /**
         * Addtional Action Init ... [START] 
         */
        String add_action_class = prop.getProperty("addtional.action.class");
        // Each listed action is initialised with the full properties and kept in list order;
        // execute runs them in that same order.
        if (add_action_class != null) {
            tokenizer = new eMsStringTokenizer();
            tokenizer.parse(add_action_class, ",");
            INNER_ADD_ACTIONS = new LinkedList();            
            while (tokenizer.hasMoreTokens()) {
                String className=tokenizer.nextToken();
                AdditionalAction additionalAction =
                        (AdditionalAction) Class.forName(
                        className).newInstance();
                additionalAction.init(o_prop);
                INNER_ADD_ACTIONS.addLast(additionalAction);
            }
        }
        /**
         * Addtional Action Init ... [END] 
         */
        _BACK_LOG_DIRECTORY_ = prop.getProperty("update.log.dir");

        String channelId = prop.getProperty("logger.id");
        // A missing logger.id is only logged; init continues and failed updates simply are not
        // copied to an error channel.
        if (channelId == null) {
            log.error("ERROR LOGCHANNEL IS NOT SET.......");
        } else {
            if (log.isDebugEnabled()) {
                log.debug("ERROR LOGGER=>" + channelId);
            }   
            ERROR_LOG_CHANNEL_INSTANCE = LogChannelContainer.get(channelId);
        } 
        log.debug("[init]LogUpdateTask .... [OK]");
        
        /**
         * Mobile 단말 통계 관련... [START] 
         */
        if (prop.containsKey("mobile.stat.use")) {
            MOBILE_DEVICE_USEYN = prop.getProperty("mobile.stat.use");
            
            // The comparison is exact and case-sensitive, so "y" disables mobile loading. The
            // device query text is looked up once here from SqlManager.
            if (MOBILE_DEVICE_USEYN.equals("Y")) {
                MOBILE_DEVICE_UPDATOR_URL  = prop.getProperty("mobile.device.updator.url");
                MOBILE_DEVICE_UPDATOR_FILENAME  = prop.getProperty("mobile.device.updator.file.name");
                MOBILE_DEVICE_UPDATOR_FILE_DELIM  = prop.getProperty("mobile.device.updator.file.delim");
                MOBILE_DEVICE_FILE_PATH  = prop.getProperty("mobile.device.file.path");
                m_QUERY_SELECT_MOBILE_DEVICE_INFO = SqlManager.getQuery("MOBILE_DEVICE_CHECK", "QUERY_SELECT_MOBILE_DEVICE_INFO");
            }
        } else {
            MOBILE_DEVICE_USEYN = "N";
        }
        
        /**
         * Mobile 단말 통계 관련... [END] 
         */
    }

    /**
     * Pooled connection owned by this instance from execute_initiate until release_Resource
     * recycles it; execute passes it to every updator and action.
     */
    protected eMsConnection EMS_CONNECTION = null;

    public SsLifeAutoAnalyzerMainTask() {
        // Passes a task type of 2 and the current _CHECK_INTERVAL_ to Task; the name and task id
        // are fixed strings.
        super((short) 2, _CHECK_INTERVAL_);
        this.setName("SsLifeAutoAnalyzerMainTask");
        this.setTaskID("SsLifeAutoAnalyzerMainTask");
    }

    /**
     * Assumes init has already run, since MOBILE_DEVICE_USEYN is dereferenced here. A failure
     * while loading devices is only logged, so the run goes on with whatever entries were added
     * before the error.
     */
    public void execute_initiate() throws Exception {
        EMS_CONNECTION = ConnectionPool.getConnection();
        
        try {
        
	        if (MOBILE_DEVICE_USEYN.equals("Y")) {              
	            
	            // A fresh list on each run, so devices removed from the table since the last run
	            // disappear from it.
	            MOBILE_DEVICE_LIST = new ArrayList();
	          	              
	            EMS_P_STATEMENT = EMS_CONNECTION.prepareStatement(m_QUERY_SELECT_MOBILE_DEVICE_INFO);
	                                             
	            MOBILE_RS = EMS_P_STATEMENT.executeQuery();
	                                              
	            while(MOBILE_RS.next()) {
	                String mobile_entry = MOBILE_RS.getString("MB_DEVICE");
	                MOBILE_DEVICE_LIST.add(mobile_entry);
	            }            
	            EMS_P_STATEMENT.close();
	        }
        } catch (Exception e) {
	    	  log.error(e.getMessage());  
        } finally {
            // The finally block also closes the statement when the query or iteration threw before
            // the close inside the try.
            if (EMS_P_STATEMENT != null) {
                EMS_P_STATEMENT.close();
            }
        }
    }

    public void execute_initiateError(Throwable thw) {
        log.error(this.getName(), thw);
    }

    /**
     * 접속 Resource를 회수한다.
     */
    public void release_Resource() {
        // Closes the reader and writer opened during work, detaches the main updator and each
        // pre-updator from the connection, and only then recycles the connection to the pool.
        _TARGET_LOG_READER_.close();
        _BACK_LOG_WRITER_.close();
        _DB_UPDATOR_.clear_connection();
        Iterator iter = _DB_PRE_UPDATOR_.iterator();
        while (iter.hasNext()) {
           LogUpdator tmpUpdator =(LogUpdator) iter.next();
           tmpUpdator.clear_connection(); 
        }

        if (EMS_CONNECTION != null) {
            EMS_CONNECTION.recycle();
        }
    }

    /**
     * Synchronized per instance. Every updator is bound to this run's connection and marked
     * started before work reads any line. If work throws, the exception propagates and the
     * additional actions and setEnd calls below are skipped.
     */
    public synchronized void execute() throws Exception {
        _DB_UPDATOR_.init_connection(EMS_CONNECTION);
        _DB_UPDATOR_.setStart();

        Iterator iter = _DB_PRE_UPDATOR_.iterator();
        while (iter.hasNext()) {
           LogUpdator tmpUpdator =(LogUpdator) iter.next();
           tmpUpdator.init_connection(EMS_CONNECTION);
           tmpUpdator.setStart(); 
        }
        
        if (log.isDebugEnabled()) {
            log.debug(" get Connection  INIT OK ");
        }
        /**
         * 로그 업데이트... 
         */
        
        work(EMS_CONNECTION);
        
        /**
         * 추가적인 작업 수행... 
         */
        AdditionalAction action = null;
        // An action runs only when isValidTime allows it; its failure is logged and clean still
        // runs in finally, so one failing action does not stop the next.
        if (INNER_ADD_ACTIONS != null) {
            Iterator iter1= INNER_ADD_ACTIONS.iterator();
            while(iter1.hasNext()) {
                action = (AdditionalAction) iter1.next();
                if (action.isValidTime()) {
                    try {
                       action.init_connection(EMS_CONNECTION);                        
                       action.execute();    
                    } catch (Throwable e) {
                       log.error(e.getMessage());
                    } finally {
                        action.clean();
                    }
                }
            }
        }

        _DB_UPDATOR_.setEnd();

        Iterator iter1 = _DB_PRE_UPDATOR_.iterator();
        while (iter1.hasNext()) {
           LogUpdator tmpUpdator =(LogUpdator) iter1.next();
           tmpUpdator.setEnd(); 
        }
    }

    
    /**
     * 실 로그 업데이트 수행... 
     * @throws Exception
     */
    protected void work(eMsConnection EMS_CONNECTION) throws Exception {
        // Picks a start file and offset from the newest backup log, or from the first target file
        // at offset 0 when no backup exists. It then reads lines across successive target files
        // until none remain. Each non-trivial line goes through parser, filter, pre-updators and
        // the main updator, and one backup line is written for the outcome.
        if (log.isDebugEnabled()) {
            log.debug(" Start work ");
        }
        
        String startLogFileName = null;
        String lastLogString = null;
        long startLogFilePoint = 0;

        // The newest backup file name is mapped through the backup patch's getInfo and then the
        // target patch's getInverseInfo to the target file it mirrors.
        String finalBackLogFile = _BACK_LOG_FILE_FILTER_.getLastFilename();
        if (finalBackLogFile != null) {
            startLogFileName = _TARGET_LOG_NAME_PATCH_
                    .getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(finalBackLogFile));
            log.info("Target Back Log File => ".concat(finalBackLogFile));

            // If that target file no longer exists, the stale backup is deleted and the run ends
            // without reading anything; a later run chooses its start from whichever backup
            // remains.
            if (!(new File(_TARGET_LOG_FILE_FILTER_
                    .getFullName(startLogFileName))).exists()) {
                log.info("Target Log File Not Exist.... so Delete BackLog ");
                new File(_BACK_LOG_DIRECTORY_ + "/" + finalBackLogFile).delete();
                log.debug("Miss Match BackLog Delete => ".concat(finalBackLogFile));
                return;
            }
        }

        if (finalBackLogFile == null) {
            if (log.isDebugEnabled()) {
                log.debug("Backup Log File Not Exist.... so Check First Target Log File.. ");
            }
            
            // A null result means there are no target files yet, so the run ends without opening
            // the backup writer.
            startLogFileName = _TARGET_LOG_FILE_FILTER_.getNextFilename();

            if (startLogFileName == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Start Target Log File is Not Exist.. so return... ");
                }
                return;
            } 
 
            try {
                if (log.isDebugEnabled()) {
                    log.debug("Open Target Log File [0] : " + startLogFileName);
                }
                _TARGET_LOG_READER_.openFile(startLogFileName, 0);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return;
            }
        } else {
            // Recomputes the same target name derived above from the newest backup file.
            startLogFileName = _TARGET_LOG_NAME_PATCH_
                    .getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(finalBackLogFile));
            
            if (log.isDebugEnabled()) {
                log.debug("Choose Target Log File : " + startLogFileName);
            } 
            
            try {
                // The backup's last line carries the file point saved by appendBackLog; a read
                // failure ends the run, but if the point cannot be parsed, startLogFilePoint falls
                // back to 0 and the whole target file is read again.
                lastLogString = LogFileReader.getLastLine(_BACK_LOG_DIRECTORY_
                        + "/" + finalBackLogFile);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return;
            }
            
            try {
                startLogFilePoint = LogFileReader.getFileID(lastLogString);
            } catch (Exception ex) {
                startLogFilePoint = 0;
            }
            if (log.isDebugEnabled()) {
                log.debug("Choose Target Log File Pointer: " + String.valueOf(startLogFilePoint));
            }

            try {
                _TARGET_LOG_READER_.openFile(startLogFileName, startLogFilePoint);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return;
            }            
        }

        if (log.isDebugEnabled()) {
            log.debug("Set Start log file : " + startLogFileName);
            log.debug("Set Last log String : " + lastLogString);
            log.debug("Set Work BackLogFile : " + finalBackLogFile);
        }

        Object logInfo = null;

        try {
            // The backup writer is opened under the info of the start target file, so its backup
            // name mirrors that target through the two name patches.
            _BACK_LOG_WRITER_.openFile(
                    _TARGET_LOG_NAME_PATCH_.getInfo(startLogFileName));
        } catch (Throwable e) {
            log.error(e.getMessage());
            return;
        }

        Iterator iter = null;
        String updateResult = null;
        LogUpdator tmpUpdator;

        while (true) {
            lastLogString = _TARGET_LOG_READER_.readLine();
            // The point is taken right after each read and written with the line into the backup;
            // that saved value is what a later run passes back to openFile.
            startLogFilePoint = _TARGET_LOG_READER_.getFilePoint();
            
            // A null line means the current target file is exhausted; next() moves to the
            // following file and the backup writer is reopened to mirror it, and when there is no
            // next file the loop and the run end.
            if (lastLogString == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Check Next LogFile .... ");
                }

                if (_TARGET_LOG_READER_.next()) {
                    if (log.isDebugEnabled()) {
                        log.debug("Switch Next LogFile .... "
                                .concat(_TARGET_LOG_READER_.getWorkingFileName()));
                    }
                    
                    _BACK_LOG_WRITER_.openFile(_TARGET_LOG_NAME_PATCH_
                            .getInfo(_TARGET_LOG_READER_.getWorkingFileName()));
                    continue;
                } else {
                    break;
                }
            }
            
            // Lines under two characters after trimming, such as a blank line or a lone brace, are
            // skipped without counting and without a backup entry.
            if (lastLogString.trim().length() < 2) {
                continue;
            }

            // Both counters are raised for every non-trivial line before parsing, so fail counts
            // are a subset of these update counts.
            ServerStatusInfo.plusUpdateCnt();
            MonitorInfoCollector.addCntUpdate();

            try {
                if (log.isDebugEnabled()) {
                    log.debug(lastLogString);
                }

                // The parser signals an invalid line with null and an error with a String message;
                // any other object is a record to update. Both failure cases write a backup line
                // and increment the fail counter.
                logInfo = _LOG_PARSER_.parse(lastLogString);

                if (logInfo == null) {
                    appendBackLog(startLogFilePoint, lastLogString, "\t UPDATE=>",
                            "invalid log");
                    MonitorInfoCollector.addCntUpdateFail();
                    continue;
                }

                if (logInfo instanceof String) {
                    // error message
                    appendBackLog(startLogFilePoint, lastLogString, "\t UPDATE=>",
                            logInfo.toString());
                    MonitorInfoCollector.addCntUpdateFail();
                    continue;
                }

                // The filter may also reject a record by returning a String message, which is
                // handled the same way as a parser error.
                logInfo = _LOG_FILTER_.convert(logInfo);

                if (logInfo instanceof String) {
                    // error message
                    appendBackLog(startLogFilePoint, lastLogString, "\t UPDATE=>",
                            logInfo.toString());
                    MonitorInfoCollector.addCntUpdateFail();
                    continue;
                }

                // Pre-updator exceptions are only logged; they never stop the main update or
                // change the result written to the backup.
                iter = _DB_PRE_UPDATOR_.iterator();
                while (iter.hasNext()) {
                    tmpUpdator =(LogUpdator) iter.next();
                    try {
                        tmpUpdator.update(logInfo);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        log.error(this.getName(), ex);
                    }
                }

                try {
                    // On a failed update the raw line goes to the error channel, a SQLException
                    // triggers ensureDBConnection before the next line, and the exception text
                    // with CR and LF turned into spaces becomes the result, keeping the backup
                    // entry on one line so its last line stays parsable.
                    updateResult = _DB_UPDATOR_.update(logInfo);                    
                } catch (Throwable updateEx) { 
                    
                	if ( ERROR_LOG_CHANNEL_INSTANCE != null ) {
                		ERROR_LOG_CHANNEL_INSTANCE.write(lastLogString);
                	}
                	
                    log.error(this.getName(), updateEx);
                    if (log.isDebugEnabled()) {
                        updateEx.printStackTrace();
                    }
                    if (updateEx instanceof SQLException) {
                        _DB_UPDATOR_.ensureDBConnection();
                    }                    
                    updateResult = updateEx.toString().replace('\r',' ').replace('\n',' ');
                }
                appendBackLog(startLogFilePoint, lastLogString, "\t UPDATE=>",
                        updateResult);
               
            } catch (Throwable e) {
                // Any other throwable, for example a failing backup append, ends the run after one
                // last attempt to record the error; the reader and writer stay open until
                // release_Resource.
                log.error(this.getName(), e);

                try {
                    appendBackLog(startLogFilePoint, lastLogString, "\t UPDATE=>",
                            StringUtil.nl2blank(e.toString().trim()));
                } catch (Throwable ex) {
                    log.error(this.getName(), ex);
                }
                MonitorInfoCollector.addCntUpdateFail();
                return;
            }
        }
    }

    /**
     * Writes the file point as the first argument and line + result + ext as the second; for point
     * 1024, line "abc", result "\t UPDATE=>" and ext "OK" this calls append("1024", "abc\t
     * UPDATE=>OK").
     */
    protected void appendBackLog(long startFilePoint, String logString, String result, String ext)
            throws Throwable {
        _BACK_LOG_WRITER_.append(String.valueOf(startFilePoint), logString.concat(result).concat(ext));
    }
}
