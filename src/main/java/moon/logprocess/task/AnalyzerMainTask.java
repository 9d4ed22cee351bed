/*
 * Reads lines from rotating target log files, turns each into a record through a parser and a
 * filter, and writes it to the database through a chain of updators, copying every line and its
 * outcome into a backup log. All components are static and built once by init from properties.
 * Each instance then runs execute_initiate to take a pooled connection and load the mobile device
 * list, execute to run one pass, and release_Resource to close files and return the connection.
 * The backup log also serves as a checkpoint: the file offset stored with its last line tells the
 * next pass which target file and position to resume from.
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

/**
 * 사용자 시작행위 파일을 읽어서 DB에 쓰는 Task
 */

public class AnalyzerMainTask extends Task {

	private static final Logger log = LoggerFactory.getLogger(AnalyzerMainTask.class);

	/**
	 * Used when pre.updator.class is absent, so the pre-updator list is built from this one class
	 * name instead of being empty.
	 */
	private static final String NULL_LOG_UPDATOR_CLASS_NAME = "pluto.common.log.NullLogUpdator";
	
	/**
	 * Reader class used when target.reader.class is absent.
	 */
	private static final String DEFAULT_READER_CLASS_NAME = "moon.logprocess.module.LineReadLogFileReader";

	/**
	 * Passed as the second superclass constructor argument; it is read at construction, so
	 * changing it later does not affect existing instances.
	 */
	private static long _CHECK_INTERVAL_ = 1L;

	private static String _TARGET_LOG_DIRECTORY_ = null;

	private static String _BACK_LOG_DIRECTORY_ = null;

	private static LogParser _LOG_PARSER_ = null;

	private static LogFilter _LOG_FILTER_ = null;

	/**
	 * LogUpdator instances run on each record before the main updator, in the order listed in
	 * pre.updator.class; a failure in one is logged and does not stop the others or the main
	 * update.
	 */
	private static LinkedList _DB_PRE_UPDATOR_ = null;

	private static LogUpdator _DB_UPDATOR_ = null;

	private static LogFileFilter _TARGET_LOG_FILE_FILTER_ = null;

	private static LogFileFilter _BACK_LOG_FILE_FILTER_ = null;

	private static LogFileReader _TARGET_LOG_READER_ = null;

	private static BackLogWriter _BACK_LOG_WRITER_ = null;

	private static LogFileNamingRule _TARGET_LOG_NAMING_RULE_ = null;

	private static LogFileNamingRule _BACK_LOG_NAMING_RULE_ = null;

	private static LogFileNamePatch _TARGET_LOG_NAME_PATCH_ = null;

	private static LogFileNamePatch _BACK_LOG_NAME_PATCH_ = null;

	/**
	 * AdditionalAction instances run after each pass; stays null when addtional.action.class is
	 * absent, which execute checks before iterating.
	 */
	private static LinkedList INNER_ADD_ACTIONS = null;

	/**
	 * Receives the raw line whenever the main update throws; null when logger.id is not set, and
	 * then such lines are only logged.
	 */
	private static LogChannel ERROR_LOG_CHANNEL_INSTANCE = null;

	/**
	 * Set to N when mobile.stat.use is absent; only the exact value Y loads the device settings
	 * and query below and the device list in execute_initiate.
	 */
	private static String MOBILE_DEVICE_USEYN = null;//모바일 단말 집계통계 사용 여부 값

	private static String m_QUERY_SELECT_MOBILE_DEVICE_INFO = "";

	private static PreparedStatement EMS_P_STATEMENT = null;

	/**
	 * Replaced by a new list on every execute_initiate and shared with
	 * TrackingAnalyzerMainTask.MOBILE_DEVICE_LIST; stays null unless the mobile setting is Y.
	 */
	public static ArrayList MOBILE_DEVICE_LIST = null;//모바일 단말 정보추출 리스트

	private static ResultSet MOBILE_RS = null;

	private static String MOBILE_DEVICE_UPDATOR_URL = "";

	private static String MOBILE_DEVICE_UPDATOR_FILENAME = "";

	private static String MOBILE_DEVICE_UPDATOR_FILE_DELIM = "";

	private static String MOBILE_DEVICE_FILE_PATH = "";

	
	
	/**
	 * Must run before any instance executes, since the static components stay null until then.
	 * Each component class is named by a property and created by reflection, so a missing or wrong
	 * class name makes init throw.
	 */
	public static synchronized void init(Object o_prop) throws Exception {
		Properties prop = (Properties) o_prop;

		Properties __SETUP_PROPERTY__ = new Properties();

		// ENGINE INITIATE
		log.debug("[LOAD]LogParser .... ");
		_LOG_PARSER_ = (LogParser) Class.forName(prop.getProperty("parser.class")).newInstance();
		_LOG_PARSER_.setParsingRules(o_prop);
		log.debug("[LOAD]LogParser .... [OK]");

		// Pre Updator
		log.debug("[LOAD]Pre Updator .... ");
		_DB_PRE_UPDATOR_ = new LinkedList();

		// A comma separated list; for example a,b yields two updators, each given the full
		// properties and run in that order.
		String pre_class = prop.getProperty("pre.updator.class",NULL_LOG_UPDATOR_CLASS_NAME);

		eMsStringTokenizer TMP_TOKEN = new eMsStringTokenizer();

		TMP_TOKEN.parse(pre_class, ",");

		String tmp_class = null;
		LogUpdator tmpUpdator = null;

		while (TMP_TOKEN.hasMoreTokens()) {
			tmp_class = TMP_TOKEN.nextToken();
			log.debug("[LOAD]Pre Updator sub classes=>" + tmp_class);
			tmpUpdator = (LogUpdator) Class.forName(tmp_class).newInstance();
			tmpUpdator.setUpdateRules(o_prop);
			_DB_PRE_UPDATOR_.add(tmpUpdator);
		}
		log.debug("[LOAD]Pre Updator .... [OK]");

		// Updator
		log.debug("[LOAD]LogUpdator .... ");
		_DB_UPDATOR_ = (LogUpdator) Class.forName(prop.getProperty("updator.class")).newInstance();
		_DB_UPDATOR_.setUpdateRules(o_prop);
		log.debug("[LOAD]LogUpdator .... [OK]");

		// FILTER
		log.debug("[LOAD]LogFilter .... ");
		_LOG_FILTER_ = (LogFilter) Class.forName(prop.getProperty("filter.class")).newInstance();
		_LOG_FILTER_.setFilteringRules(o_prop);
		log.debug("[LOAD]LogFilter .... [OK]");

		// Name Rule
		__SETUP_PROPERTY__.clear();

		log.debug("[INIT]Target Parameters .... ");

		// Copies every target.* key with its first prefix removed, so target.log.dir becomes
		// log.dir, which is how the naming rule and name patch receive their settings.
		for (Enumeration keys = prop.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("target.")) {
				__SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".") + 1), prop.getProperty(key));
			}
		}

		log.debug("[INIT]Target Parameters ....[OK] ");

		log.debug("[INIT]Target NamingRule .... ");
		_TARGET_LOG_NAMING_RULE_ = (LogFileNamingRule) Class.forName(prop.getProperty("target.naming.rule")).newInstance();
		_TARGET_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]Target NamingRule ....[OK] ");

		log.debug("[INIT]Target NamePatch .... ");
		_TARGET_LOG_NAME_PATCH_ = (LogFileNamePatch) Class.forName(prop.getProperty("target.name.patch")).newInstance();
		_TARGET_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]Target NamePatch ....[OK] ");

		log.debug("[INIT]Target LogFileFilter .... ");
		// The filter, reader and target naming objects share the same rule and patch instances, so
		// file name mapping stays consistent across them.
		_TARGET_LOG_FILE_FILTER_ = (LogFileFilter) Class.forName(prop.getProperty("target.name.filter")).newInstance();
		_TARGET_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("target.log.dir"));
		_TARGET_LOG_FILE_FILTER_.setNameRule(_TARGET_LOG_NAMING_RULE_);
		_TARGET_LOG_FILE_FILTER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
		log.debug("[INIT]Target LogFileFilter ....[OK] ");

		log.debug("[INIT]Target LogFileReader .... ");
		// The reader gets the filter, patch and rule so it can find the next matching target file
		// on its own.
		_TARGET_LOG_READER_ = (LogFileReader)Class.forName(prop.getProperty("target.reader.class",DEFAULT_READER_CLASS_NAME)).newInstance();
		
		_TARGET_LOG_READER_.setFileFilter(_TARGET_LOG_FILE_FILTER_);
		_TARGET_LOG_READER_.setNamePatch(_TARGET_LOG_NAME_PATCH_);
		_TARGET_LOG_READER_.setNamingRule(_TARGET_LOG_NAMING_RULE_);

		log.debug("[INIT]Target LogFileReader ....[OK] ");

		// BackupLog UPDATE PROCESS

		__SETUP_PROPERTY__.clear();

		log.debug("[INIT]BackupLog Parameters .... ");

		// Same prefix stripping for update.* keys; the setup properties were cleared first so no
		// target.* settings reach the backup log components.
		for (Enumeration keys = prop.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("update.")) {
				__SETUP_PROPERTY__.setProperty(key.substring(key.indexOf(".") + 1), prop.getProperty(key));
			}
		}

		log.debug("[INIT]BackupLog Parameters ...[OK]. ");

		log.debug("[INIT]BackupLog LogFileNamingRule .... ");
		_BACK_LOG_NAMING_RULE_ = (LogFileNamingRule) Class.forName(prop.getProperty("update.naming.rule")).newInstance();
		_BACK_LOG_NAMING_RULE_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]BackupLog LogFileNamingRule ....[OK] ");

		log.debug("[INIT]BackupLog LogFileNamePatch .... ");
		_BACK_LOG_NAME_PATCH_ = (LogFileNamePatch) Class.forName(prop.getProperty("update.name.patch")).newInstance();
		_BACK_LOG_NAME_PATCH_.init(__SETUP_PROPERTY__);
		log.debug("[INIT]BackupLog LogFileNamePatch ....[OK] ");

		log.debug("[INIT]BackupLog LogFileFilter .... ");
		_BACK_LOG_FILE_FILTER_ = (LogFileFilter) Class.forName(prop.getProperty("update.name.filter")).newInstance();
		_BACK_LOG_FILE_FILTER_.setTargetDir(prop.getProperty("update.log.dir"));
		_BACK_LOG_FILE_FILTER_.setNameRule(_BACK_LOG_NAMING_RULE_);
		_BACK_LOG_FILE_FILTER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
		log.debug("[INIT]BackupLog LogFileFilter ....[OK] ");

		log.debug("[INIT]BackupLog BackLogWriter .... ");
		// Created directly, not by reflection; it uses the backup filter and patch to name the
		// backup log files it writes.
		_BACK_LOG_WRITER_ = new BackLogWriter();
		_BACK_LOG_WRITER_.setFileFilter(_BACK_LOG_FILE_FILTER_);
		_BACK_LOG_WRITER_.setNamePatch(_BACK_LOG_NAME_PATCH_);
		_BACK_LOG_WRITER_.setNamingRule(_BACK_LOG_NAMING_RULE_);

		log.debug("[INIT]BackupLog BackLogWriter ....[OK] ");

		String add_action_class = prop.getProperty("addtional.action.class");

		// Each listed action gets the full properties before it is queued, so actions run in the
		// listed order.
		if (add_action_class != null) {
			AdditionalAction __ADDITIONAL_ACTION__ = null;

			TMP_TOKEN = new eMsStringTokenizer();

			TMP_TOKEN.parse(add_action_class, ",");
			String __CLASS_NAME__ = null;

			INNER_ADD_ACTIONS = new LinkedList();

			while (TMP_TOKEN.hasMoreTokens()) {
				__CLASS_NAME__ = TMP_TOKEN.nextToken();
				__ADDITIONAL_ACTION__ = (AdditionalAction) Class.forName(__CLASS_NAME__).newInstance();

				__ADDITIONAL_ACTION__.init(o_prop);

				INNER_ADD_ACTIONS.addLast(__ADDITIONAL_ACTION__);
			}
		}

		// Used by work to build the paths for reading and deleting backup log files.
		_BACK_LOG_DIRECTORY_ = prop.getProperty("update.log.dir");

		String LOGCHANNEL_ID = prop.getProperty("logger.id");

		if (LOGCHANNEL_ID == null) {
			log.error("ERROR LOGCHANNEL IS NOT SET.......");
		}
		else {
			if (log.isDebugEnabled()) log.debug("ERROR LOGGER=>" + LOGCHANNEL_ID);
			ERROR_LOG_CHANNEL_INSTANCE = LogChannelContainer.get(LOGCHANNEL_ID);
		}

		log.debug("[init]LogUpdateTask .... [OK]");

		if (prop.containsKey("mobile.stat.use")) {
			MOBILE_DEVICE_USEYN = prop.getProperty("mobile.stat.use");
			// Any value other than Y leaves the device updator settings and the device query
			// empty.
			if (MOBILE_DEVICE_USEYN.equals("Y")) {
				MOBILE_DEVICE_UPDATOR_URL = prop.getProperty("mobile.device.updator.url");
				MOBILE_DEVICE_UPDATOR_FILENAME = prop.getProperty("mobile.device.updator.file.name");
				MOBILE_DEVICE_UPDATOR_FILE_DELIM = prop.getProperty("mobile.device.updator.file.delim");
				MOBILE_DEVICE_FILE_PATH = prop.getProperty("mobile.device.file.path");
				m_QUERY_SELECT_MOBILE_DEVICE_INFO = SqlManager.getQuery("MOBILE_DEVICE_CHECK", "QUERY_SELECT_MOBILE_DEVICE_INFO");
			}
		}
		else {
			MOBILE_DEVICE_USEYN = "N";
		}
	}

	// TRANSACTION PART
	
	// TRANSACTION UNIT 

	private eMsConnection EMS_CONNECTION = null;

	public AnalyzerMainTask() {
		super((short) 2, _CHECK_INTERVAL_);

		this.setName("AnalyzerMainTask");

		this.setTaskID("AnalyzerMainTask");
	}

	/**
	 * Takes the pooled connection that execute and work use for the whole pass and
	 * release_Resource recycles. With the mobile setting Y it reloads device names from the
	 * MB_DEVICE column; a query failure is only logged, leaving the list partly or wholly empty.
	 */
	public void execute_initiate() throws Exception {
		EMS_CONNECTION = ConnectionPool.getConnection();

		try {
			if (MOBILE_DEVICE_USEYN.equals("Y")) {
				MOBILE_DEVICE_LIST = TrackingAnalyzerMainTask.MOBILE_DEVICE_LIST = new ArrayList(); // the list that TrackingApacheLogParser reads

				EMS_P_STATEMENT = EMS_CONNECTION.prepareStatement(m_QUERY_SELECT_MOBILE_DEVICE_INFO);
				MOBILE_RS = EMS_P_STATEMENT.executeQuery();
				String mobile_entry = null;

				while (MOBILE_RS.next()) {
					mobile_entry = MOBILE_RS.getString("MB_DEVICE");
					MOBILE_DEVICE_LIST.add(mobile_entry);
				}
			}
		}
		catch (Exception e) {
			log.error(e.getMessage());
		}
		finally {
			// Closed in finally so a failed query still releases the statement and result set.
			if (EMS_P_STATEMENT != null) EMS_P_STATEMENT.close();
			if (MOBILE_RS != null) MOBILE_RS.close();
		}
	}

	public void execute_initiateError(Throwable thw) {
		log.error("execute init error", thw);
	}

	/**
	 * Closes the reader and backup writer and detaches the connection from every updator before
	 * handing it back to the pool.
	 */
	public void release_Resource() {
		_TARGET_LOG_READER_.close();
		_BACK_LOG_WRITER_.close();

		_DB_UPDATOR_.clear_connection();

		Iterator iter = _DB_PRE_UPDATOR_.iterator();

		LogUpdator tmpUpdator = null;

		while (iter.hasNext()) {
			tmpUpdator = (LogUpdator) iter.next();
			tmpUpdator.clear_connection();
		}

		if (EMS_CONNECTION != null) EMS_CONNECTION.recycle();
	}

	// ENTRY POINT

	public synchronized void execute() throws Exception {
		// Every updator is bound to the same connection and marked started before work runs, and
		// marked ended once work and the additional actions finish.
		_DB_UPDATOR_.init_connection(EMS_CONNECTION);
		_DB_UPDATOR_.setStart();

		Iterator iter = _DB_PRE_UPDATOR_.iterator();

		LogUpdator tmpUpdator = null;

		while (iter.hasNext()) {
			tmpUpdator = (LogUpdator) iter.next();
			tmpUpdator.init_connection(EMS_CONNECTION);
			tmpUpdator.setStart();
		}

		if (log.isDebugEnabled()) log.debug(" get Connection  INIT OK ");

		work(EMS_CONNECTION);

		if (INNER_ADD_ACTIONS != null) {
			Iterator iter1 = INNER_ADD_ACTIONS.iterator();

			while (iter1.hasNext()) {
				AdditionalAction __INNER_ADDITIONAL_ACTION__ = (AdditionalAction) iter1.next();

				// An action runs only when isValidTime allows; its errors are logged and clean
				// runs in finally, so one failing action does not stop the rest or skip the setEnd
				// calls.
				if (__INNER_ADDITIONAL_ACTION__.isValidTime()) {
					try {
						__INNER_ADDITIONAL_ACTION__.init_connection(EMS_CONNECTION);
						__INNER_ADDITIONAL_ACTION__.execute();
					}
					catch (Throwable e) {
						log.error(e.getMessage());
					}
					finally {
						__INNER_ADDITIONAL_ACTION__.clean();
					}
				}
			}
		}

		_DB_UPDATOR_.setEnd();

		Iterator iter1 = _DB_PRE_UPDATOR_.iterator();

		while (iter1.hasNext()) {
			tmpUpdator = (LogUpdator) iter1.next();

			tmpUpdator.setEnd();
		}

		log.info("End Log Update....");
	}

	protected void work(eMsConnection EMS_CONNECTION) throws Exception {
		if (log.isDebugEnabled()) log.debug(" Start work ");

		String __START_LOG_FILE_NAME__ = null;
		String __LAST_LOG_STRING__ = null;
		long __START_LOG_FILE_POINT__ = 0;
		// The newest backup log marks where the previous pass stopped; null means there is no
		// checkpoint.
		String __FINAL_BACK_LOG_FILE__ = _BACK_LOG_FILE_FILTER_.getLastFilename();

		if (__FINAL_BACK_LOG_FILE__ != null) {
			// Maps the backup file name to its target file name through the info shared by both
			// name patches.
			__START_LOG_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));

			log.info("Target Back Log File => ".concat(__FINAL_BACK_LOG_FILE__));

			// If that target file no longer exists, the backup log is deleted and this pass ends,
			// so the next pass chooses its checkpoint without it.
			if (!((new File(_TARGET_LOG_FILE_FILTER_.getFullName(__START_LOG_FILE_NAME__))).exists())) {
				log.info("Target Log File Not Exist.... so Delete BackLog ");
				new File(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__).delete();
				log.debug("Miss Match BackLog Delete => ".concat(__FINAL_BACK_LOG_FILE__));
				return;
			}
		}
		// IF BackLog NOT EXIST , REALTIME JOB
		if (__FINAL_BACK_LOG_FILE__ == null) {
			if (log.isDebugEnabled()) log.debug("Backup Log File Not Exist.... so Check First Target Log File.. ");
			// 대상 로그 파일을 구한다
			__START_LOG_FILE_NAME__ = _TARGET_LOG_FILE_FILTER_.getNextFilename();

			// 대상 파일이 없다면..
			if (__START_LOG_FILE_NAME__ == null) {
				if (log.isDebugEnabled()) log.debug("Start Target Log File is Not Exist.. so return... ");
				return;
			}
			else {
				try {
					if (log.isDebugEnabled()) log.debug("Open Target Log File [0] : " + __START_LOG_FILE_NAME__);
					_TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__, 0);
				}
				catch (Throwable e) {
					log.error(e.getMessage());
					return;
				}
			}
		}
		else {
			__START_LOG_FILE_NAME__ = _TARGET_LOG_NAME_PATCH_.getInverseInfo(_BACK_LOG_NAME_PATCH_.getInfo(__FINAL_BACK_LOG_FILE__));

			if (log.isDebugEnabled()) log.debug("Choose Target Log File : " + __START_LOG_FILE_NAME__);
			try {
				// The last backup line carries the offset stored by appendBackLog; if it cannot be
				// parsed, reading starts again at 0 in that file.
				__LAST_LOG_STRING__ = LogFileReader.getLastLine(_BACK_LOG_DIRECTORY_ + "/" + __FINAL_BACK_LOG_FILE__);
			}
			catch (Throwable e) {
				log.error(e.getMessage());
				return;
			}

			try {
				__START_LOG_FILE_POINT__ = LogFileReader.getFileID(__LAST_LOG_STRING__);
			}
			catch (Exception _ex) {
				__START_LOG_FILE_POINT__ = 0;
			}

			if (log.isDebugEnabled()) log.debug("Choose Target Log File Pointer: " + String.valueOf(__START_LOG_FILE_POINT__));

			try {
				_TARGET_LOG_READER_.openFile(__START_LOG_FILE_NAME__, __START_LOG_FILE_POINT__);
			}
			catch (Throwable e) {
				log.error(e.getMessage());
				return;
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Set Start log file : " + __START_LOG_FILE_NAME__);
			log.debug("Set Last log String : " + __LAST_LOG_STRING__);
			log.debug("Set Work BackLogFile : " + __FINAL_BACK_LOG_FILE__);
		}
		// 복사 백로그 파일
		try {
			// Each target file gets its own backup log named from its info, which the next pass
			// maps back to the target name.
			_BACK_LOG_WRITER_.openFile(_TARGET_LOG_NAME_PATCH_.getInfo(__START_LOG_FILE_NAME__));
		}
		catch (Throwable e) {
			log.error(e.getMessage());
			return;
		}

		log.info("Start Log Update....");

		Object _LOG_INFO_ = null;

		String __UPDATE_RESULT_STRING__ = null;

		Iterator iter = null;
		LogUpdator tmpUpdator = null;

		while (true) {
			__LAST_LOG_STRING__ = _TARGET_LOG_READER_.readLine();

			// The offset is taken after readLine and stored with this line, so it is the position
			// a later pass resumes from.
			__START_LOG_FILE_POINT__ = _TARGET_LOG_READER_.getFilePoint();

			if (__LAST_LOG_STRING__ == null) {
				// 다른 로그 파일을 확인하여, 다른 로그 파일이 있으면 계속 작업한다.
				// 다른 로그 파일이 없으면,루틴을 빠져나가낟.

				if (log.isDebugEnabled()) log.debug("Check Next LogFile .... ");
				// At end of file the reader moves to the next matching file and a matching backup
				// log is opened, so records keep going to the right one; with no further file the
				// pass ends.
				if (_TARGET_LOG_READER_.next()) {
					if (log.isDebugEnabled()) log.debug("Switch Next LogFile .... ".concat(_TARGET_LOG_READER_.getWorkingFileName()));
					_BACK_LOG_WRITER_.openFile(_TARGET_LOG_NAME_PATCH_.getInfo(_TARGET_LOG_READER_.getWorkingFileName()));
					continue;
				}
				else {
					return;
				}
			}

			// Lines shorter than two characters after trimming are skipped without counting,
			// parsing or a backup record.
			if (__LAST_LOG_STRING__.trim().length() >= 2) {

				//monitor를 위한 카운팅
				ServerStatusInfo.plusUpdateCnt();
				MonitorInfoCollector.addCntUpdate();

				try {
					if (log.isDebugEnabled()) log.debug(__LAST_LOG_STRING__);

					// The parser signals rejection with null or a String reason; either is
					// recorded in the backup log as a failure and the line is not updated.
					_LOG_INFO_ = _LOG_PARSER_.parse(__LAST_LOG_STRING__);

					if (_LOG_INFO_ == null) {
						appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", "invalid log");
						MonitorInfoCollector.addCntUpdateFail();
						continue;
					}
					else if (_LOG_INFO_ instanceof String) {
						appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", _LOG_INFO_.toString());
						MonitorInfoCollector.addCntUpdateFail();
						continue;
					}

					// The filter may likewise return a String to reject the record before any
					// updator sees it.
					_LOG_INFO_ = _LOG_FILTER_.convert(_LOG_INFO_);

					if (_LOG_INFO_ instanceof String) {
						appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", _LOG_INFO_.toString());
						MonitorInfoCollector.addCntUpdateFail();
						continue;
					}

					iter = _DB_PRE_UPDATOR_.iterator();

					while (iter.hasNext()) {
						tmpUpdator = (LogUpdator) iter.next();
						try {

							tmpUpdator.update(_LOG_INFO_);
						}
						catch (Throwable _ex) {
							_ex.printStackTrace();
							log.error(getName(), _ex);
						}
					}

					try {
						// The main updator's return string becomes the outcome recorded with the
						// line.
						__UPDATE_RESULT_STRING__ = _DB_UPDATOR_.update(_LOG_INFO_);
					}
					catch (Throwable ex_) {
						// On failure the raw line goes to the error channel, an SQLException
						// triggers a connection check, and the exception text, with CR and LF
						// turned into spaces so the backup record stays on one line, becomes the
						// outcome.
						if (ERROR_LOG_CHANNEL_INSTANCE != null) {
							ERROR_LOG_CHANNEL_INSTANCE.write(__LAST_LOG_STRING__);
						}

						log.error(getName(), ex_);

						if (log.isDebugEnabled()) ex_.printStackTrace();

						if (ex_ instanceof SQLException) {
							_DB_UPDATOR_.ensureDBConnection();
						}

						__UPDATE_RESULT_STRING__ = ex_.toString().replace('\r', ' ').replace('\n', ' ');
					}
				
					appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", __UPDATE_RESULT_STRING__);

				}
				catch (Throwable e) {
					// Any other error records what it can in the backup log, counts a failure and
					// ends the whole pass rather than moving to the next line.
					e.printStackTrace();
					log.error(e.getMessage());

					try {
						appendBackLog(__START_LOG_FILE_POINT__, __LAST_LOG_STRING__, "\t UPDATE=>", StringUtil.nl2blank(e.toString().trim()));
					}
					catch (Throwable _ex) {
						log.error("error", _ex);
					}
					
					MonitorInfoCollector.addCntUpdateFail();
					return;
				}
			}
		}
	}

	/**
	 * Writes one backup record keyed by the offset; for example offset 120 and outcome OK give key
	 * 120 and the raw line followed by the marker and OK.
	 */
	protected void appendBackLog(long __START_LOG_FILE_POINT__, String __LAST_LOG_STRING__, String result, String ext) throws Throwable {
		_BACK_LOG_WRITER_.append(String.valueOf(__START_LOG_FILE_POINT__), __LAST_LOG_STRING__.concat(result).concat(ext));
	}
}
