/*
 * Runs as a scheduled task that reads target log files line by line, parses each line and passes
 * the parsed record to a list of pre-updators and then a main DB updator. Every handled line is
 * appended, with the reader position taken right after it was read, to a back log, and the next
 * pass resumes from the last line of that back log. The static init must run before execute, and
 * execute uses the connection that execute_initiate takes from the pool. On the first pass in the
 * process, execute first replays into MASS_SUMMARY the lines between the last checkpoint in
 * update_point.info and the back log's last position. After each pass it writes the domain and
 * schedule summary rows and, when that succeeds, appends the reached file name and position as a
 * new checkpoint.
 */
package moon.logprocess.task;

import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import moon.logprocess.module.AdditionalAction;
import moon.logprocess.module.BackLogWriterPps;
import moon.logprocess.module.LogFileFilterPps;
import moon.logprocess.module.LogFileNamePatch;
import moon.logprocess.module.LogFileNamingRule;
import moon.logprocess.module.LogFileReaderPps;
import moon.logprocess.updator.DomainUpdateBean;
import moon.logprocess.updator.MassMissSummary;
import moon.logprocess.updator.ScheduleTblBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;
import pluto.db.ConnectionPool;
import pluto.db.eMsConnection;
import pluto.db.eMsPreparedStatement;
import pluto.db.eMsStatement;
import pluto.io.eMsFileWriter;
import pluto.log.LogChannel;
import pluto.log.LogChannelContainer;
import pluto.log.LogFilter;
import pluto.log.LogParser;
import pluto.log.LogUpdator;
import pluto.schedule.Task;
import pluto.util.StringUtil;
import pluto.util.eMsStringTokenizer;

public class JupiterAnalyzerMainTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(JupiterAnalyzerMainTask.class);

    /**
     * Pre-updator class used when pre.updator.class is absent, so the pre-updator list always
     * holds at least one entry.
     */
    private static final String
            NULL_LOG_UPDATOR_CLASS_NAME = "pluto.common.log.NullLogUpdator";

    /**
     * Reader class used when target.reader.class is absent.
     */
    private static final String
            DEFAULT_READER_CLASS_NAME = "moon.logprocess.module.LineReadLogFileReaderPps";


    /**
     * Handed to the Task constructor, so it is read when each instance is built; changing it later
     * does not affect existing instances.
     */
    protected static long _CHECK_INTERVAL_ = 1;

    protected static String _TARGET_LOG_DIRECTORY_ = null;
    /**
     * Set from update.log.dir; used to build the paths for reading the last back-log line and for
     * deleting a back log whose target file is gone.
     */
    protected static String _BACK_LOG_DIRECTORY_ = null;

    protected static LogParser _LOG_PARSER_ = null;
    protected static LogFilter _LOG_FILTER_ = null;

    /**
     * Filled in configuration order, one updator per comma-separated class name; each one receives
     * a record before the main updator does.
     */
    protected static LinkedList _DB_PRE_UPDATOR_ = null;
    protected static LogUpdator _DB_UPDATOR_ = null;

    protected static LogFileFilterPps _TARGET_LOG_FILE_FILTER_ = null;
    protected static LogFileFilterPps _BACK_LOG_FILE_FILTER_ = null;

    protected static LogFileReaderPps _TARGET_LOG_READER_ = null;
    protected static BackLogWriterPps _BACK_LOG_WRITER_ = null;

    protected static LogFileNamingRule _TARGET_LOG_NAMING_RULE_ = null;
    protected static LogFileNamingRule _BACK_LOG_NAMING_RULE_ = null;

    protected static LogFileNamePatch _TARGET_LOG_NAME_PATCH_ = null;
    protected static LogFileNamePatch _BACK_LOG_NAME_PATCH_ = null;

    /**
     * Stays null when addtional.action.class is absent, and execute checks for null to skip the
     * actions.
     */
    private static LinkedList INNER_ADD_ACTIONS = null;

    /**
     * Null when logger.id is missing; every write to it is guarded by a null check.
     */
    protected static LogChannel ERROR_LOG_CHANNEL_INSTANCE = null;


    /**
     * Static count of passes that reached the end of execute; while it is 0 the miss-summary
     * replay runs.
     */
    protected static int ACT_CNT = 0;

    /**
     * Shared cursor of the file position and name reached so far: seeded by getMissSummaryInfo,
     * advanced by setMissSummary and work, and written as the checkpoint by log().
     */
    protected static long LAST_FILE_POINT =0;
    protected static String LAST_FILE_NAME="";

    /**
     * Appender for update_point.info; getMissSummaryInfo reads its last line back as the latest
     * checkpoint.
     */
    protected static eMsFileWriter LOG_PRC_CHANNEL = null;
    protected static String LOG_PRC_DIR = "";

    public static String PRC_TARGET = null;

    /**
     * Summarizer built from the mass.summary class; it receives each replayed record together with
     * a statement.
     */
    protected static MassMissSummary  MASS_SUMMARY = null;

    /**
     * SQL texts are fetched once, when the class loads, from the MASS_LOG_UPDATE_PPS group; they
     * are prepared with ${ and } as the placeholder delimiters.
     */
    protected static String QUERY_UPDATE_SEND_SUMMARY = SqlManager.getQuery("MASS_LOG_UPDATE_PPS", "QUERY_UPDATE_SEND_SUMMARY");
    protected static String QUERY_INSERT_SEND_SUMMARY = SqlManager.getQuery("MASS_LOG_UPDATE_PPS", "QUERY_INSERT_SEND_SUMMARY");

    protected static String QUERY_UPDATE_70_SUMMARY = SqlManager.getQuery("MASS_LOG_UPDATE_PPS", "QUERY_UPDATE_70_SUMMARY");

    protected StringBuffer LOG_WORK_BUFFER = new StringBuffer(512);

    /**
     * Values are cast to DomainUpdateBean and ScheduleTblBean; in this class they are only read by
     * the summary methods and cleared after the replay summary.
     */
    public static Hashtable MASS_DOMAIN_PPT = new Hashtable();
    public static Hashtable MASS_SCHEDULE_PPT = new Hashtable();

    /**
     * Upper limit on the records one work pass sends to the updators; set from summary.cnt,
     * default 1000.
     */
    public static int SUMMARY_CNT = 1000;

    /**
     * Prepared lazily on the first summary of a pass and closed and nulled in release_Resource, so
     * each pass prepares them again on its own connection.
     */
    public eMsPreparedStatement PPS_UPDATE_SEND_SUMMARY = null;
    public eMsPreparedStatement PPS_INSERT_SEND_SUMMARY = null;
    public eMsPreparedStatement PPS_UPDATE_70_SUMMARY = null;

    /**
     * Builds every pluggable component by reflection from the properties. A required class key
     * that is missing makes Class.forName(null) throw, which aborts init. The key set is
     * parser.class, updator.class, filter.class, target.naming.rule, target.name.patch,
     * target.name.filter, update.naming.rule, update.name.patch, update.name.filter and
     * mass.summary.
     */
    public static synchronized void init(Object o_prop) throws Exception {


        Properties prop = (Properties) o_prop;

        Properties __SETUP_PROPERTY__ = new Properties();

        // Integer.parseInt throws if summary.cnt is not numeric, which stops init before any
        // component is loaded.
        SUMMARY_CNT = Integer.parseInt(prop.getProperty("summary.cnt","1000"));


        log.debug("[LOAD]LogParser .... ");
        // The parser, the updators and the filter receive the full property set, while the naming
        // rules and name patches receive only the prefix-stripped subsets built below.
        _LOG_PARSER_ = (LogParser) Class.forName(prop.getProperty("parser.class")).newInstance();
        _LOG_PARSER_.setParsingRules(o_prop);
        log.debug("[LOAD]LogParser .... [OK]");


        log.debug("[LOAD]Pre Updator .... ");
        _DB_PRE_UPDATOR_ = new LinkedList();

        String pre_class = prop.getProperty("pre.updator.class", NULL_LOG_UPDATOR_CLASS_NAME);

        eMsStringTokenizer TMP_TOKEN = new eMsStringTokenizer();
        // Splits on commas; every token is instantiated, given the full properties and appended,
        // so list order follows the configured order.
        TMP_TOKEN.parse(pre_class,",");


        while(TMP_TOKEN.hasMoreTokens()) {
            String tmp_class = TMP_TOKEN.nextToken();
            log.debug("[LOAD]Pre Updator sub classes=>" + tmp_class);
            LogUpdator tmpUpdator = (LogUpdator) Class.forName(tmp_class).newInstance();
            tmpUpdator.setUpdateRules(o_prop);
            _DB_PRE_UPDATOR_.add(tmpUpdator);
        }

        log.debug("[LOAD]Pre Updator .... [OK]");


        log.debug("[LOAD]LogUpdator .... ");
        _DB_UPDATOR_ = (LogUpdator) Class.forName(prop.getProperty("updator.class")).newInstance();
        _DB_UPDATOR_.setUpdateRules(o_prop);
        log.debug("[LOAD]LogUpdator .... [OK]");

        log.debug("[LOAD]LogFilter .... ");
        _LOG_FILTER_ = (LogFilter) Class.forName(prop.getProperty("filter.class")).newInstance();
        _LOG_FILTER_.setFilteringRules(o_prop);
        log.debug("[LOAD]LogFilter .... [OK]");

        ///////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////// Target Log Settings /////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////////

        __SETUP_PROPERTY__.clear();

        log.debug("[INIT]Target Parameters .... ");

        Enumeration eNum = prop.keys();
        String key;

        // Copies each target.* entry with the text up to the first dot removed, e.g.
        // target.log.dir becomes log.dir and target.a.b becomes a.b.
        while(eNum.hasMoreElements()) {
            key = (String) eNum.nextElement();

            if(key.startsWith("target.")) {
                __SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".")+1),prop.getProperty(key));
            }
        }

        log.debug("[INIT]Target Parameters ....[OK] ");

        log.debug("[INIT]Target NamingRule .... ");

        // The naming rule and the name patch are shared by the file filter and the reader, so all
        // three resolve target file names the same way.
        _TARGET_LOG_NAMING_RULE_ = (LogFileNamingRule) Class.forName(prop.getProperty("target.naming.rule")).newInstance();
        _TARGET_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);

        log.debug("[INIT]Target NamingRule ....[OK] ");

        log.debug("[INIT]Target NamePatch .... ");

        _TARGET_LOG_NAME_PATCH_ = (LogFileNamePatch) Class.forName(prop.getProperty("target.name.patch")).newInstance();
        _TARGET_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);

        log.debug("[INIT]Target NamePatch ....[OK] ");

        log.debug("[INIT]Target LogFileFilterPps .... ");

        // The filter scans target.log.dir; the reader gets the same filter, patch and rule to find
        // and step through files.
        _TARGET_LOG_FILE_FILTER_ = (LogFileFilterPps ) Class.forName(prop.getProperty("target.name.filter")).newInstance();
        _TARGET_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("target.log.dir"));
        _TARGET_LOG_FILE_FILTER_.setNameRule(_TARGET_LOG_NAMING_RULE_);
        _TARGET_LOG_FILE_FILTER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);

        log.debug("[INIT]Target LogFileFilterPps ....[OK] ");


        log.debug("[INIT]Target LogFileReaderPps .... ");

        _TARGET_LOG_READER_ = (LogFileReaderPps) Class.forName(prop.getProperty("target.reader.class",DEFAULT_READER_CLASS_NAME)).newInstance();

        _TARGET_LOG_READER_.setFileFilter(_TARGET_LOG_FILE_FILTER_);
        _TARGET_LOG_READER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
        _TARGET_LOG_READER_.setNamingRule(_TARGET_LOG_NAMING_RULE_);

        log.debug("[INIT]Target LogFileReaderPps ....[OK] ");

        ///////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////// Back  Log Settings //////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////////

        __SETUP_PROPERTY__.clear();

        log.debug("[INIT]BackupLog Parameters .... ");
        Enumeration eNum1 = prop.keys();

        // Same stripping for update.* keys, e.g. update.log.dir becomes log.dir; the earlier clear
        // keeps target.* values out of this subset.
        while(eNum1.hasMoreElements()) {
            key = (String) eNum1.nextElement();

            if(key.startsWith("update.")) {
                __SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".")+1), prop.getProperty(key));
            }
        }

        log.debug("[INIT]BackupLog Parameters ...[OK]. ");

        log.debug("[INIT]BackupLog LogFileNamingRule .... ");

        _BACK_LOG_NAMING_RULE_ = (LogFileNamingRule) Class.forName(prop.getProperty("update.naming.rule")).newInstance();
        _BACK_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);

        log.debug("[INIT]BackupLog LogFileNamingRule ....[OK] ");

        log.debug("[INIT]BackupLog LogFileNamePatch .... ");

        _BACK_LOG_NAME_PATCH_ = (LogFileNamePatch ) Class.forName(prop.getProperty("update.name.patch")).newInstance();
        _BACK_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);

        log.debug("[INIT]BackupLog LogFileNamePatch ....[OK] ");


        log.debug("[INIT]BackupLog LogFileFilterPps .... ");

        _BACK_LOG_FILE_FILTER_ = (LogFileFilterPps) Class.forName(prop.getProperty("update.name.filter")).newInstance();
        _BACK_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("update.log.dir"));
        _BACK_LOG_FILE_FILTER_.setNameRule(_BACK_LOG_NAMING_RULE_);
        _BACK_LOG_FILE_FILTER_.setNamePatch(_BACK_LOG_NAME_PATCH_);

        log.debug("[INIT]BackupLog LogFileFilterPps ....[OK] ");

        log.debug("[INIT]BackupLog BackLogWriterPps .... ");

        // The back-log writer is always this concrete class rather than a configured one.
        _BACK_LOG_WRITER_ = new BackLogWriterPps();

        _BACK_LOG_WRITER_.setFileFilter(_BACK_LOG_FILE_FILTER_);
        _BACK_LOG_WRITER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
        _BACK_LOG_WRITER_.setNamingRule(_BACK_LOG_NAMING_RULE_);

        log.debug("[INIT]BackupLog BackLogWriterPps ....[OK] ");

        String add_action_class = prop.getProperty("addtional.action.class");

        // Each action is built, given the full properties and appended in configured order;
        // execute later runs them in that order.
        if(add_action_class!=null) {
            TMP_TOKEN = new eMsStringTokenizer();
            TMP_TOKEN.parse(add_action_class,",");
            INNER_ADD_ACTIONS = new LinkedList();

            while(TMP_TOKEN.hasMoreTokens()) {

                String __CLASS_NAME__ = TMP_TOKEN.nextToken();

                AdditionalAction __ADDITIONAL_ACTION__ = (AdditionalAction) Class.forName(__CLASS_NAME__).newInstance();
                __ADDITIONAL_ACTION__.init(o_prop);
                INNER_ADD_ACTIONS.addLast(__ADDITIONAL_ACTION__);
            }
        }

        // The same directory the back-log filter scans, so paths built from it point at the files
        // that filter lists.
        _BACK_LOG_DIRECTORY_ = prop.getProperty("update.log.dir") ;

        String LOGCHANNEL_ID = prop.getProperty("logger.id");

        if(LOGCHANNEL_ID == null ) {
            log.error("ERROR LOGCHANNEL IS NOT SET.......");
        } else {
            if(log.isDebugEnabled()){
                log.debug("ERROR LOGGER=>"+LOGCHANNEL_ID);
            }//endif
            // Looked up once by id and shared by every instance for writing the raw text of lines
            // whose update failed.
            ERROR_LOG_CHANNEL_INSTANCE = LogChannelContainer.get(LOGCHANNEL_ID);
        }//endif

        // MASS summary instance
        MASS_SUMMARY = (MassMissSummary) Class.forName(prop.getProperty("mass.summary")).newInstance();


        LOG_PRC_DIR = prop.getProperty("check.summary.dir");
        // The checkpoint file is check.summary.dir, the platform separator and update_point.info;
        // this writer is opened once here and shared by all instances.
        LOG_PRC_CHANNEL = new eMsFileWriter(LOG_PRC_DIR + File.separator + "update_point.info", true);


        PRC_TARGET = prop.getProperty("mass.summary.type");

        log.debug("[init]LogUpdateTask .... [OK]");
    }

    protected eMsConnection EMS_CONNECTION = null;

    /**
     * Instances share all pipeline state through statics; only the connection, the three prepared
     * statements and the work buffer belong to an instance.
     */
    public JupiterAnalyzerMainTask() {
        super((short) 2, _CHECK_INTERVAL_);
        setName("JupiterAnalyzerMainTask");
        setTaskID("JupiterAnalyzerMainTask");
    }


    public void execute_initiate() throws Exception {
        // One pooled connection per pass, handed back through recycle in release_Resource.
        EMS_CONNECTION = ConnectionPool.getConnection();
    }


    public void execute_initiateError(Throwable thw) {
        log.error(getName(), thw);
    }

    /**
     * Closes the reader and the writer, detaches every updator from the connection, closes and
     * nulls the prepared statements, and recycles the connection last because the statements were
     * prepared on it.
     */
    public void release_Resource() {
        _TARGET_LOG_READER_.close();
        _BACK_LOG_WRITER_.close();
        _DB_UPDATOR_.clear_connection();

        Iterator iter = _DB_PRE_UPDATOR_.iterator();

        while(iter.hasNext()) {
            LogUpdator tmpUpdator = (LogUpdator) iter.next();
            tmpUpdator.clear_connection();
        }//while loop


        if(PPS_UPDATE_SEND_SUMMARY != null) {
            PPS_UPDATE_SEND_SUMMARY.close();
            PPS_UPDATE_SEND_SUMMARY = null;
        }

        if(PPS_INSERT_SEND_SUMMARY != null) {
            PPS_INSERT_SEND_SUMMARY.close();
            PPS_INSERT_SEND_SUMMARY = null;
        }

        if(PPS_UPDATE_70_SUMMARY != null) {
            PPS_UPDATE_70_SUMMARY.close();
            PPS_UPDATE_70_SUMMARY = null;
        }

        if (EMS_CONNECTION != null)
            EMS_CONNECTION.recycle();

    }

    
    /**
     * One pass: bind the updators, replay missed summaries on the first pass, read new lines
     * through work, write the summaries and checkpoint, run the additional actions, then mark the
     * updators' end.
     */
    public synchronized void execute() throws Exception {

        // Every updator is bound to this pass's connection and marked started; the matching setEnd
        // calls come at the end of the pass.
        _DB_UPDATOR_.init_connection(EMS_CONNECTION);
        
        if (log.isDebugEnabled())
            log.debug("DB UPDATOR DBCONNECTION setting OK");

        _DB_UPDATOR_.setStart();

        if (log.isDebugEnabled())
            log.debug("\t\t[_DB_PRE_UPDATOR_] size:" + _DB_PRE_UPDATOR_.size());

        Iterator iter = _DB_PRE_UPDATOR_.iterator();
        while(iter.hasNext()) {
            LogUpdator tmpUpdator = (LogUpdator) iter.next();
            tmpUpdator.init_connection(EMS_CONNECTION);
            tmpUpdator.setStart();
        }
        
        if (log.isDebugEnabled())
            log.debug(" get Connection  INIT OK ");

        // Only on the first pass in the process; later passes depend on summarySchedule keeping
        // the checkpoint current.
        if(ACT_CNT == 0){
            
           // MISS SUMMARY 하는 부분으로 들어간다
             if (log.isDebugEnabled())
                log.debug("*****[ MISS SUMMARY  START ]***************************************");
            
            // Replay runs only when the checkpoint was read and parsed without error.
            if(getMissSummaryInfo() == true) {

                setMissSummary(EMS_CONNECTION);
                
                if (log.isDebugEnabled()) 
                    log.debug("\n[ miss SUMMARY DB UPDATE start]");
                
                EMS_CONNECTION.setAutoCommit(false); // both summaries are kept, or neither
                int domain_result_cnt = summaryDomain(EMS_CONNECTION);
                // A failed domain summary skips the schedule summary and forces -1, so both error
                // lines are logged; e.g. domain -1 gives schedule -1 and then exit status 1.
                int schedule_result_cnt = domain_result_cnt < 0 ? -1 : summarySchedule(EMS_CONNECTION);
                
                if (log.isDebugEnabled())
                    log.debug("[ miss SUMMARY DB UPDATE end]\n");
                
                if((domain_result_cnt < 0) || (schedule_result_cnt< 0)) {
                    if(domain_result_cnt < 0) log.debug("[MISS DOMAIN SUMMARY ERROR !!! ]");
                    if(schedule_result_cnt < 0) log.debug("[MISS SCHEDULE SUMMARY ERROR !!! ]");
                    // Terminates the whole process with status 1 while auto-commit is still off.
                    System.exit(1);
                }
                EMS_CONNECTION.setAutoCommit(true);
                
                // Cleared so the summary after work does not write the replayed beans a second
                // time.
                MASS_DOMAIN_PPT.clear();
                MASS_SCHEDULE_PPT.clear();
            }
            
            if (log.isDebugEnabled())
                log.debug("*****[ MISS SUMMARY  END ]*****************************************");
           
        }


        // Reads new lines and feeds the updators, stopping at SUMMARY_CNT records or when no
        // further file exists.
        work(EMS_CONNECTION);


        if (log.isDebugEnabled())
            log.debug("*****[ SUMMARY  START ]***************************************");
        
        EMS_CONNECTION.setAutoCommit(false); // both summaries are kept, or neither
        int domain_result_cnt = summaryDomain(EMS_CONNECTION);
        // The same failure rule as the replay summary: the schedule summary runs only if the
        // domain summary did not fail.
        int schedule_result_cnt = domain_result_cnt < 0 ? -1 : summarySchedule(EMS_CONNECTION);
        
        if((domain_result_cnt < 0) || (schedule_result_cnt< 0)) {
            if(domain_result_cnt < 0) log.debug("[DOMAIN SUMMARY ERROR !!! ]");
            if(schedule_result_cnt < 0) log.debug("[SCHEDULE SUMMARY ERROR !!! ]");
            System.exit(1);
        }
        EMS_CONNECTION.setAutoCommit(true);

        if (log.isDebugEnabled())
            log.debug("*****[ SUMMARY  END ]*****************************************");

        if(INNER_ADD_ACTIONS != null) {

            AdditionalAction __INNER_ADDITIONAL_ACTION__;

            Iterator iter1 = INNER_ADD_ACTIONS.iterator();

            // An action runs only when isValidTime is true; any Throwable is logged and clean
            // always runs, so one failing action does not stop the others or the pass.
            while(iter1.hasNext()) {
                __INNER_ADDITIONAL_ACTION__ = (AdditionalAction) iter1.next();

                if(__INNER_ADDITIONAL_ACTION__.isValidTime()) {
                    try {
                        __INNER_ADDITIONAL_ACTION__.init_connection(EMS_CONNECTION);
                        __INNER_ADDITIONAL_ACTION__.execute();
                    } catch(Throwable e) {
                        log.error(e.getMessage());
                    } finally {
                        __INNER_ADDITIONAL_ACTION__.clean();
                    }//end try ~ catch

                }//end if
            }//end while
        }else{
            if (log.isDebugEnabled())
                log.debug(" INNER_ADD_ACTIONS IS NULL  <SKIP> ");

        }//endif

        // Pairs with the setStart calls at the top of the pass, main updator first and then each
        // pre-updator.
        _DB_UPDATOR_.setEnd();

        iter = _DB_PRE_UPDATOR_.iterator();
        while(iter.hasNext()) {
            LogUpdator tmpUpdator = (LogUpdator) iter.next();
            tmpUpdator.setEnd();
        }

        if (log.isDebugEnabled())
            log.debug("[LOG ENGINE ACT CNT :"+ACT_CNT+"]");

        // Not reached when work or a summary throws, so a failed first pass is treated as first
        // again on the next run.
        ACT_CNT++;

    }


    /**
     * Reads the last checkpoint line that log() wrote, of the form [point] then a tab then [file
     * name], into LAST_FILE_POINT and LAST_FILE_NAME. When the read yields null, replay starts at
     * position 0 of the first target file from the filter. A read failure leaves the empty string
     * in place, so parsing is still attempted, but the method returns false and execute skips the
     * replay.
     */
    protected boolean getMissSummaryInfo() {
        
        String last_string = "";
        boolean act_flag = true;
        
        try {
            last_string = LogFileReaderPps.getLastLine(LOG_PRC_DIR+"/"+"update_point.info");
        } catch (Throwable e) {
            act_flag=false;
            e.printStackTrace();
            log.error(e.getMessage());
        }
        
        if(last_string == null) {
            
            LAST_FILE_POINT = 0L;
            LAST_FILE_NAME = _TARGET_LOG_FILE_FILTER_.getNextFilename(false);
            
        } else {
            try {
                LAST_FILE_POINT = LogFileReaderPps.getFileID(last_string);
                LAST_FILE_NAME = LogFileReaderPps.getFileName(last_string);
            } catch(Exception _ex) {
                act_flag = false;
                log.error(getName(), _ex);
            }                         
        }//endif
        
        if (log.isDebugEnabled())
            log.debug("----------------------------------[getMissSummaryInfo][LOG point]:"+ LAST_FILE_POINT+" [FILE_NAME]:"+LAST_FILE_NAME);        
         
        return act_flag;
    }
    

    /**
     * Replays into MASS_SUMMARY the records from the checkpoint (LAST_FILE_NAME, LAST_FILE_POINT)
     * up to the position on the last line of the newest back log. Each early return means there is
     * nothing that can be replayed; the statement is released in finally on every path.
     */
    protected void setMissSummary(eMsConnection EMS_CONNECTION) throws Exception {
        
        if (log.isDebugEnabled())
            log.debug("[----------------- setMissSummary start------------------]\n");

        // backup 에 있는 최종 작업 File name
        String __SUMMARY_END_FILE_NAME__ = null;
        // backup 에 있는 최종 처리 line point
        long __SUMMARY_END_FILE_POINT__ = 0;

        // 작업할 File Name
        String __START_LOG_FILE_NAME__ = null;
        // 읽은 log line
        String __LAST_LOG_STRING__ = null;
        // Log 파일을 읽을 시작 point
        long __START_LOG_FILE_POINT__ = 0;

        // No back log means no line was ever processed, so there is nothing to replay.
        String __FINAL_BACK_LOG_FILE__ = _BACK_LOG_FILE_FILTER_.getLastFilename();

        log.info("Target Back Log File => "+__FINAL_BACK_LOG_FILE__);

        // Target Back Log File 이 없다면
        if(__FINAL_BACK_LOG_FILE__ == null)
            // update_log.xxx 가 없으면 그냥 끝낸다
            return;

        // backup 에 있는 최종 작업 File Name
        __SUMMARY_END_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));
        // The back-log patch extracts the name info and the target patch turns it back into a
        // target file name; replay stops if that target file no longer exists.
        if(!(new File(_TARGET_LOG_FILE_FILTER_.getFullName(__SUMMARY_END_FILE_NAME__)).exists())){

            return ; // 최종작업 FILE 이 없다면 끝낸다
        } // 최종 FILE 이 backup 과 맞지 않으면 끝낸다. end if

        // backup 에 있는 final line point 값
        // last String in Back file
        try {
            __LAST_LOG_STRING__ = LogFileReaderPps.getLastLine(_BACK_LOG_DIRECTORY_+"/"+__FINAL_BACK_LOG_FILE__);
        } catch(Throwable e) {
            log.error(e.getMessage());
            return ; //에러가 난다면 끝낸다
        }

        try {
            // The last back-log line starts with the position recorded by appendBackLog; if it
            // cannot be parsed the end position falls back to 0.
            __SUMMARY_END_FILE_POINT__ = LogFileReaderPps.getFileID(__LAST_LOG_STRING__);
        } catch(Exception _ex) {
            __SUMMARY_END_FILE_POINT__ = 0L;
        }

        

        // file name 과 point 가 모두 같은 경우
        if (__SUMMARY_END_FILE_POINT__ == LAST_FILE_POINT &&
        __SUMMARY_END_FILE_NAME__.equals(LAST_FILE_NAME)) {
            // The checkpoint already matches the back log's end, so every processed line is
            // already counted.
            log.debug("[SUMMARY NOTING!]");
            return; // work 에 이미 모두 넘어 갔으니 끝낸다
        }
        if (log.isDebugEnabled())
            log.debug("Choose final Pointer: "+String.valueOf(__SUMMARY_END_FILE_POINT__));

        try {
            _TARGET_LOG_READER_.openFile(LAST_FILE_NAME, LAST_FILE_POINT);
        } catch (Throwable e) {
            log.error(e.getMessage());
            return; // error 가 나면 끝낸다
        }


        Object _LOG_INFO_ = null;

        eMsStatement EMS_UPDATE_STATEMENT = null;

        try {

            EMS_UPDATE_STATEMENT = EMS_CONNECTION.createStatement();


            // Mirrors work's reading: the position is taken right after readLine, so it matches
            // the positions stored in the back log, and the loop stops once both file name and
            // position equal the end.
            do {
                __LAST_LOG_STRING__= _TARGET_LOG_READER_.readLine();
                __START_LOG_FILE_NAME__ = _TARGET_LOG_READER_.getWorkingFileName();
                LAST_FILE_NAME = __START_LOG_FILE_NAME__ ;
                log.debug("[LAST_FILE_NAME]:"+LAST_FILE_NAME);

                __START_LOG_FILE_POINT__ = _TARGET_LOG_READER_.getFilePoint();
                LAST_FILE_POINT = __START_LOG_FILE_POINT__;
                log.debug("[LAST_FILE_POINT]:"+LAST_FILE_POINT);

                if(__LAST_LOG_STRING__ == null) {
                    // A null line is the end of the file; next() moves to the following file, and
                    // false means no more files, which ends the replay.
                    if(_TARGET_LOG_READER_.next()==false) {
                        return; // 당연히 있어야 하는 File 이 없어 끝낸다.
                    }

                    __START_LOG_FILE_NAME__= _TARGET_LOG_READER_.getWorkingFileName();
                    LAST_FILE_NAME = __START_LOG_FILE_NAME__ ;
                    log.debug("[LAST_FILE_NAME]:"+LAST_FILE_NAME);

                    // The position resets to 0 for the new file, so a back log whose last entry is
                    // position 0 of that file still ends the loop.
                    __START_LOG_FILE_POINT__ = 0;
                    LAST_FILE_POINT = __START_LOG_FILE_POINT__;
                    log.debug("[LAST_FILE_POINT]:"+LAST_FILE_POINT);

                    if (log.isDebugEnabled())
                        log.debug("summary Switch Next LogFile .... ".concat(_TARGET_LOG_READER_.getWorkingFileName()));
                } else {
                    // Lines with fewer than two non-blank characters, such as an empty line or a
                    // lone x, are skipped.
                    if(__LAST_LOG_STRING__.trim().length() >= 2){
                        try {
                            _LOG_INFO_ = _LOG_PARSER_.parse(__LAST_LOG_STRING__);
                            // A String result is the parser's error message, so only structured
                            // records are converted and summarized.
                            if(_LOG_INFO_ != null && !(_LOG_INFO_ instanceof String)){
                                _LOG_INFO_ =  _LOG_FILTER_.convert(_LOG_INFO_);

                                try {
                                    // A summary failure on one line sends its raw text to the
                                    // error channel and goes on to the next line; a parse or
                                    // convert failure ends the whole replay.
                                    MASS_SUMMARY.summary(_LOG_INFO_, EMS_UPDATE_STATEMENT);
                                } catch(Throwable ex_) {
                                    // Error logging용
                                    if (ERROR_LOG_CHANNEL_INSTANCE != null)
                                        ERROR_LOG_CHANNEL_INSTANCE.write(__LAST_LOG_STRING__);

                                    log.error(getName(), ex_);

                                    if(log.isDebugEnabled()) ex_.printStackTrace();
                                }//endif
                            }//endif
                        } catch(Throwable e) {
                            e.printStackTrace();
                            log.error(e.getMessage());
                            return; // 에러가 발생하였가 끝낸다
                        }//end try ~ catch
                    }//endif
                }//end if
            } while((__START_LOG_FILE_POINT__ != __SUMMARY_END_FILE_POINT__)||
                    (!__START_LOG_FILE_NAME__.equals(__SUMMARY_END_FILE_NAME__)));

        } catch (SQLException se) {
            log.error(getName(), se);

        } finally {
            // 모든 처리 후 Statement를 해제한다
            eMsStatement.releaseStmt(EMS_UPDATE_STATEMENT);
        }//end try ~ catch ~ finally


    }
    
    /**
     * Reads target lines from the resume point, sends each parsed record to the pre-updators and
     * then the main updator, and appends the outcome to the back log. The resume point is the
     * newest back log's last recorded position in the matching target file, or position 0 of the
     * first target file when no back log exists.
     */
    protected void work(eMsConnection EMS_CONNECTION) throws Exception {
        
        if (log.isDebugEnabled())
            log.debug("[----------------- work start------------------]\n");
        
        // 작업할 File Name
        String __START_LOG_FILE_NAME__ = null;
        // 읽은 log line
        String __LAST_LOG_STRING__ = null;
        // Log 파일을 읽을 시작 point
        long __START_LOG_FILE_POINT__ = 0;

        String __FINAL_BACK_LOG_FILE__ =  _BACK_LOG_FILE_FILTER_.getLastFilename();

        // file the first work... backup 이 없는 경우는 맨처음이다
        log.info("Target Back Log File => "+__FINAL_BACK_LOG_FILE__);
        // No back log yet, so this is the first run and reading starts at position 0 of the first
        // target file.
        if(__FINAL_BACK_LOG_FILE__ == null) {

            if (log.isDebugEnabled())
                log.debug("Backup Log File Not Exist.... so Check First Target Log File.. ");

            // __FINAL_BACK_LOG_FILE__가 없다면 첫번째 작업하던 File 이다 001 Serial 을 가져온다
            __START_LOG_FILE_NAME__ = _TARGET_LOG_FILE_FILTER_.getNextFilename(false);
            LAST_FILE_NAME = __START_LOG_FILE_NAME__ ;

            // No target file is available, so the pass ends without reading.
            if(__START_LOG_FILE_NAME__ == null) {

                if (log.isDebugEnabled())
                    log.debug("Start Target Log File is Not Exist.. so return... ");

                return; // 001 에 처리할 구문이 없다. 끝낸다
            }

            // __FINAL_BACK_LOG_FILE__가 없고 처리할 file 이 있다.
            // 해당파일 처음부터 읽자

            try {

                if (log.isDebugEnabled())
                    log.debug("Open Target Log File [0] : "+__START_LOG_FILE_NAME__);

                _TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__,0);

            } catch(Throwable e) {

                log.error(e.getMessage());

                return ; // work 를 할수가 없다. 끝낸다.        
            }

        } else {
            // 묶여진 Back file 이 존재하는 경우다
            // case) 하다가 끝내거나 실패된 경우다.

            // 마지막으로 처리한 backup LOG  FILE 과 매칭 되는 원 로그 FILE 이 있으면 작업을 진행
            // 없으면 잘못된 백업 FILE 임으로 삭제 하고 작업을 진행하지 않는다.(다음이 잘못된 것)

            // 가상의 log 파일 명을 가져오다 [001]
            __START_LOG_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));
            // LAST_FILE_NAME must follow the file being read so the checkpoint written after the
            // pass names it.
            LAST_FILE_NAME = __START_LOG_FILE_NAME__ ;
            if (log.isDebugEnabled())
                log.debug("[LAST_FILE_NAME]:"+LAST_FILE_NAME);

            // 실제 Log 파일이 존재 하는가?
            if(!(new File(_TARGET_LOG_FILE_FILTER_.getFullName(__START_LOG_FILE_NAME__)).exists())){
                // 001 은 없으니 backup을 삭제하고 복구 시도 종료
                log.info("Target Log File Not Exist.... so Delete BackLog ");

                // The back log has no matching target file, so it is deleted and this pass reads
                // nothing.
                new File(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__).delete();
                log.debug("Miss Match BackLog Delete => ".concat(__FINAL_BACK_LOG_FILE__));
                return ;
            }

            if (log.isDebugEnabled())
                log.debug("Choose Target Log File : "+__START_LOG_FILE_NAME__);

            try {
                // 최종 처리한 line point 값을 가져오다
                // last String in Back file
                __LAST_LOG_STRING__ = LogFileReaderPps.getLastLine(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return ; // 에러가 발생 끝낸다
            }

            // last String point 을 가져오다
            try {
                // The stored position was taken after its line was read, so reopening there
                // continues with the following line; a parse failure falls back to 0, the start of
                // the file.
                __START_LOG_FILE_POINT__ = LogFileReaderPps.getFileID(__LAST_LOG_STRING__);
            } catch(Exception _ex) {
                __START_LOG_FILE_POINT__ = 0L;
            }

            if (log.isDebugEnabled())
                log.debug("Choose Target Log File Pointer: "+String.valueOf(__START_LOG_FILE_POINT__));

            try {
                // 최종 파일과 최종 처리된 line 값을 넘겨 준다
                _TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__, __START_LOG_FILE_POINT__);
            } catch (Throwable e) {
                log.error(e.getMessage());
                return; // 에러가 발생 끝낸다
            }

        }//end if

        if (log.isDebugEnabled()) {
            log.debug("\nSet Start log file : "+__START_LOG_FILE_NAME__);
            log.debug("Set Last log String : "+__LAST_LOG_STRING__);
            log.debug("Set Work BackLogFile : "+__FINAL_BACK_LOG_FILE__+"\n");
        }
        
        Object _LOG_INFO_;

        int act_line_cnt = 0;
        String __UPDATE_RESULT_STRING__;

        try {
            // 최종 backup 파일 write 부분을 열다
            _BACK_LOG_WRITER_.openFile(_TARGET_LOG_NAME_PATCH_.getInfo(__START_LOG_FILE_NAME__));
        } catch(Throwable e) {
            log.error(e.getMessage());
            return; // 에러가 발생 끝낸다
        }

        do {

            // 한줄씩 LOG 값을 읽다
            __LAST_LOG_STRING__ = _TARGET_LOG_READER_.readLine() ;

            // 읽고 있는 현재 File Point 값을 읽다
            __START_LOG_FILE_POINT__ = _TARGET_LOG_READER_.getFilePoint();
            // Updated on every read so the checkpoint written later matches the last back-log
            // entry.
            LAST_FILE_POINT = __START_LOG_FILE_POINT__;// backup로그 작업을 위한 설정.

            if(__LAST_LOG_STRING__ == null) {

                // 끝까지 읽었는데 더 볼 구문이 없는 경우
                if (log.isDebugEnabled())
                    log.debug("Check Next LogFile .... ");

                // With no further file the pass ends here; execute still writes the summaries
                // afterwards.
                if(_TARGET_LOG_READER_.next() == false) {

                    if (log.isDebugEnabled())
                        log.debug("[NON BAK LOG FILE]");

                    return ; // 더이상 처리할 File 이 없다, 종료한다
                }

                if (log.isDebugEnabled())
                    log.debug("Switch Next LogFile .... ".concat(_TARGET_LOG_READER_.getWorkingFileName()));

                LAST_FILE_NAME = _TARGET_LOG_READER_.getWorkingFileName();
                if (log.isDebugEnabled())
                    log.debug("[LAST_FILE_NAME]:"+LAST_FILE_NAME);

                LAST_FILE_POINT = 0L;// backup로그 작업을 위한 설정.

                // 다음 작업 log 파일 이름으로 바꾼다
                _BACK_LOG_WRITER_.openFile(_TARGET_LOG_NAME_PATCH_.getInfo(_TARGET_LOG_READER_.getWorkingFileName()));

            } else {

                // File End 가 아니라면
                
                if(__LAST_LOG_STRING__.trim().length() >= 2){
                    /////////////////////보정 작업용

                    try {
                        if (log.isDebugEnabled())
                            log.debug(__LAST_LOG_STRING__);

                        // 한줄 파싱 한다
                        _LOG_INFO_ = _LOG_PARSER_.parse(__LAST_LOG_STRING__);

                        if(_LOG_INFO_ == null) {
                            // Unparseable and error-message lines are recorded in the back log but
                            // not counted, so they never shorten a pass.
                            appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", "invalid log");
                        // 파싱된 결과가 String(Error 메세지)이면 error Back log로 File point와 함께 Back Log로 기록한다
                        } else if(_LOG_INFO_ instanceof String) {

                            appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", _LOG_INFO_.toString());

                        } else {

                            _LOG_INFO_ = _LOG_FILTER_.convert(_LOG_INFO_);

                            Iterator iter = _DB_PRE_UPDATOR_.iterator();
                            while(iter.hasNext()) {
                                LogUpdator tmpUpdator = (LogUpdator) iter.next();


                                // A failing pre-updator is logged and skipped; the others and the
                                // main updator still receive the record.
                                try {
                                    tmpUpdator.update(_LOG_INFO_);
                                } catch(Throwable _ex) {
                                    // 한줄 DB update시 예외상황은 따른 file log로 남기고 다음줄 처리로 넘어가다.
                                    // 보정 작업용에서도 예외상황은 발생하면 안되나 Query or Business 상황에 따라 달라진다.
                                    // Exception 이지만 다음 줄로 넘어갈지, 아님 처리를 중단할지는 용도에 따라 변경한다.

                                    _ex.printStackTrace();
                                    log.error(getName(), _ex);

                                }//end try ~ catch

                            }//end while

                            // Counted before the main update, so a record whose update fails still
                            // counts toward the limit.
                            act_line_cnt++;

                            // 파싱된 결과를 DB에 Updata 하다
                            try {
                                __UPDATE_RESULT_STRING__ = _DB_UPDATOR_.update(_LOG_INFO_);

                            } catch (Throwable ex_) {

                                // Error logging용
                                if (ERROR_LOG_CHANNEL_INSTANCE != null) {
                                    ERROR_LOG_CHANNEL_INSTANCE.write(__LAST_LOG_STRING__);
                                }
                                log.error(getName(), ex_);
                                if(log.isDebugEnabled()) ex_.printStackTrace();

                                // DB update 에러면 Connection 을 확인하다.
                                if(ex_ instanceof SQLException) {
                                    // Only SQL failures trigger a connection check, so the
                                    // following lines can still be updated.
                                    _DB_UPDATOR_.ensureDBConnection();
                                }//endif SQLException
                                // CR and LF become spaces so the back-log entry stays on one line
                                // and its last line still begins with the position.
                                __UPDATE_RESULT_STRING__ = ex_.toString().replace('\r',' ').replace('\n',' ');//space 로 변환시킨다.

                            } // DB Update Statement 가 수행되면서 에러가 발생하여도 서비스를 중지할수 없다.

                            // Back Log 에 Update File point 정보와 DB Update 결과와 Log 파일의 내용을 write 한다.
                            appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", __UPDATE_RESULT_STRING__);

                        }//end if _LOG_INFO_ == null ~ else ~ endif
                    } catch(Throwable e) {
                        // 에러가 발생 끝낸다
                        log.error(getName(),e);

                        // The failing line is still appended with its position, so the next pass
                        // resumes after it rather than retrying it.
                        try {
                            // Back Log 에 Update File point 정보와 DB Update 결과와 Log 파일의 내용을 write 한다.
                            appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", StringUtil.nl2blank(e.toString().trim()));
                        } catch(Throwable _ex) {
                            log.error(getName(), _ex);
                        }//end try ~ catch

                        return ;
                    }//end try ~ catch
                }//endif
            }//end if
        } while(act_line_cnt < SUMMARY_CNT);//최대 처리 라인 수
        
    }//work
    
    /**
     * Writes the position as the key and the line with the separator and outcome as the text; e.g.
     * position 2048, line abc and result 1 give append of 2048 and abc followed by a tab and
     * UPDATE=>1.
     */
    protected void appendBackLog(long __START_LOG_FILE_POINT__, String __LAST_LOG_STRING__, String result, String ext) throws Throwable
    {
        _BACK_LOG_WRITER_.append(String.valueOf(__START_LOG_FILE_POINT__), __LAST_LOG_STRING__.concat(result).concat(ext));
    }

    
    /**
     * Upserts one summary row per DomainUpdateBean: update first, and when no row changed, insert
     * and update again. It returns the last bean's update count, 0 for an empty table and -1 on an
     * SQLException; e.g. three beans giving 1, 0 and 1 return 1 with count 2, so no success line
     * is logged. Other exceptions propagate to execute.
     */
    protected int summaryDomain(eMsConnection EMS_CONNECTION) throws Exception {

        DomainUpdateBean domainBean = null;

        int result = 0;

        int count = 0;

        //  summary 하는 부분으로 들어간다
        if (log.isDebugEnabled())
            log.debug("[summaryDomain START] MASS_DOMAIN_PPT size==>" + MASS_DOMAIN_PPT.size());

        try {
            if (MASS_DOMAIN_PPT.size() <= 0) return result;

            Enumeration e = MASS_DOMAIN_PPT.elements();

            while(e.hasMoreElements()) {
                result = 0;
                domainBean = (DomainUpdateBean) e.nextElement();

                if (log.isDebugEnabled())
                    log.debug("[domainBean content]\n\t" + domainBean.toMassString());

                if(PPS_UPDATE_SEND_SUMMARY == null)
                    PPS_UPDATE_SEND_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_UPDATE_SEND_SUMMARY, "${", "}");

                // Zero changed rows means the row is missing; the insert seeds it and the second
                // update applies the bean's values.
                result = PPS_UPDATE_SEND_SUMMARY.executeUpdate(domainBean.getElement("MASS"));

                // update 가 안되면 없는것이기 때문에 insert 를 하다
                if (result < 1) {
                    if (log.isDebugEnabled())
                        log.debug("[update fail==> insert domain]" + domainBean.getName());

                    if(PPS_INSERT_SEND_SUMMARY == null)
                        PPS_INSERT_SEND_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_INSERT_SEND_SUMMARY, "${", "}");

                    PPS_INSERT_SEND_SUMMARY.executeUpdate(domainBean.getElement("MASS"));
                    // update 가 다시 시도
                    result = PPS_UPDATE_SEND_SUMMARY.executeUpdate(domainBean.getElement("MASS"));

                    if (result >= 1 && log.isDebugEnabled())
                        log.debug("[update OK]");

                } // end if

                // The success count only decides whether the debug success line is logged; it does
                // not affect the return value.
                if(result > 0) { count++; }
                else { log.debug("[DOMAIN SUMMARY FAIL]:"+domainBean.getName()); }

            }//end while

            if(count == MASS_DOMAIN_PPT.size() && log.isDebugEnabled())
                log.debug("\t\t\t\t[DOMAIN SUMMARY SUCCESS !!!]");

        } catch (SQLException sq_e) {
            log.error(getName(), sq_e);
            result = -1;

        }//end try ~ catch


        return result;

    }
    
    /**
     * Updates one row per ScheduleTblBean without any insert, so a missing row is only logged as a
     * failure. It returns the last bean's count, 0 when the table is empty and -1 on an
     * SQLException.
     */
    protected int summarySchedule(eMsConnection EMS_CONNECTION) throws Exception {
        
        ScheduleTblBean stBean = null;
        
        int result = 0;

        int count = 0;

        if (log.isDebugEnabled())
            log.debug("[summarySchedule START]MASS_SCHEDULE_PPT size==>" + MASS_SCHEDULE_PPT.size());

        try {
            if (MASS_SCHEDULE_PPT.size() <= 0) return result;

            Enumeration e = MASS_SCHEDULE_PPT.elements();

            while(e.hasMoreElements()) {
                stBean = (ScheduleTblBean) e.nextElement();

                if (log.isDebugEnabled())
                    log.debug("[stBean content]\n\t" + stBean.toString());

                if(PPS_UPDATE_70_SUMMARY == null)
                    PPS_UPDATE_70_SUMMARY = EMS_CONNECTION.prepareStatement(QUERY_UPDATE_70_SUMMARY, "${", "}");

                result = PPS_UPDATE_70_SUMMARY.executeUpdate(stBean.getElement("MASS"));

                if (result < 1) {
                    log.debug("[SCHEDULE SUMMARY FAIL]:"+stBean.getName());
                } else { count++; }

            }//end while

            if(count == MASS_SCHEDULE_PPT.size() && log.isDebugEnabled())
                log.debug("\t\t\t\t[SCHEDULE SUMMARY SUCCESS !!!]");

        } catch (SQLException sq_e) {
            log.error(getName(), sq_e);
            result = -1;

        }//end try ~ catch
        
        // The checkpoint is written only when the schedule table had entries and no SQLException
        // occurred; an empty table leaves the previous checkpoint in place.
        if(MASS_SCHEDULE_PPT.size() > 0 && result >= 0)
            log(LAST_FILE_POINT,LAST_FILE_NAME);
        
        return result;

    }
    
    /**
     * Appends one checkpoint line, e.g. point 2048 and file name N give [2048] then a tab then
     * [N]; write failures are printed and logged but never thrown.
     */
    protected static void log(long point,String file_name){
        try{
            log.debug("[LOG point]:"+point+" [FILE_NAME]:"+file_name);
            
            LOG_PRC_CHANNEL.write("[" + point +  "]");
            LOG_PRC_CHANNEL.write("\t");
            LOG_PRC_CHANNEL.println("[" + file_name +  "]");
            
        }catch(Throwable e){
            e.printStackTrace();
            log.error(e.getMessage());
        }//end try ~ catch                
    }
    
}//end class
