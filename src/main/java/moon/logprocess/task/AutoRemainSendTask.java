/*
 * Watches the campaigns returned by a remain-mail query and resends those whose pushed count stays
 * unchanged for too long. init must run once first to load the settings, the SQL text and the
 * shared static containers. execute_initiate then opens a pooled connection and two statements,
 * which execute uses and release_Resource recycles. Each execute compares the query rows, keyed by
 * WORKDAY_SEQNO, with the list kept from the previous run: new rows are recorded, rows whose
 * PUSHED_CNT changed are re-timestamped, and rows stalled past WAIT_TIME minutes get the resend
 * update. Per-key resend counts live in DO_ACT_CAMP and are pruned by workday after each run.
 */
package moon.logprocess.task;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import moon.logprocess.bean.AutoRemainBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.config.SqlManager;
import pluto.db.ConnectionPool;
import pluto.db.eMsConnection;
import pluto.db.eMsResultSet;
import pluto.db.eMsStatement;
import pluto.log.LogChannel;
import pluto.schedule.Task;
import pluto.util.Cal;
import pluto.util.StringConvertUtil;

public class AutoRemainSendTask extends Task {
	private static final Logger log = LoggerFactory.getLogger(AutoRemainSendTask.class);

	protected static long _CHECK_INTERVAL_ = 1;

	protected static LogChannel ERROR_LOG_CHANNEL_INSTANCE = null;

	/**
	 * Campaigns carried into the next execute. REMAIN_OLD_CAMP_LIST holds the previous run's list
	 * and is non-null only after the first execute, which isBeanInList relies on.
	 */
	protected static ArrayList REMAIN_CAMP_LIST = null;
	protected static ArrayList REMAIN_OLD_CAMP_LIST = null;

	/**
	 * Resend counts keyed by WORKDAY_SEQNO, stored as decimal strings starting at "1". cleanList
	 * removes keys once their workday is before yesterday.
	 */
	protected static Properties DO_ACT_CAMP = null;

	private String now_time = "";
	private String before_wait_time = "";

	/**
	 * Shared scratch buffer reused for each expanded update statement; it is emptied with
	 * setLength(0) before every use.
	 */
	protected static StringBuffer TMP_WORK_BUFFER = null;

	public static int REMAIN_ACT_CNT = 0;
	public static int WAIT_TIME = 0;

	protected eMsConnection EMS_CONNECTION = null;
	protected eMsStatement EMS_UPDATE_STATEMENT = null;
	protected eMsStatement EMS_RESEND_STATEMENT = null;
	protected eMsResultSet EMS_RESULTSET = null;

	public static String QUERY_REMAIN_MAIL_LIST = null;
	public static String QUERY_REMAIN_RESEND_UPDATE = null;

	public synchronized static void init(Object o_prop) throws Exception {
		Properties prop = (Properties) o_prop;

		// Stored one below the configured value, so the default of 2 gives 1, and a campaign is
		// skipped once it has been resent once.
		REMAIN_ACT_CNT = Integer.parseInt(prop.getProperty("remain.act.cnt","2"))- 1;
		log.debug("[init] REMAIN_ACT_CNT .... " + REMAIN_ACT_CNT);

		// Negated so that getAddMin moves back in time: the default 30 becomes -30, which puts
		// before_wait_time thirty minutes before now.
		WAIT_TIME = Integer.parseInt(prop.getProperty("wait.time","30")) * (-1);
		log.debug("[init] WAIT_TIME .... " + WAIT_TIME);

		try {
			QUERY_REMAIN_MAIL_LIST = SqlManager.getQuery("REMAIN_SEND_QUERY", "QUERY_REMAIN_MAIL_LIST");
			QUERY_REMAIN_RESEND_UPDATE = SqlManager.getQuery("REMAIN_SEND_QUERY", "QUERY_REMAIN_RESEND_UPDATE");
			log.debug("[init] query .... [OK]");
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
			// A missing query is fatal: the process exits with status 1 rather than running
			// without SQL.
			System.exit(1);
		}

		REMAIN_CAMP_LIST = new ArrayList();
		DO_ACT_CAMP = new Properties();

		TMP_WORK_BUFFER = new StringBuffer();

		log.debug("[init]RemainSendTask .... [OK]");
	}

	/***************************************************************************
	 * 생성자
	 **************************************************************************/
	public AutoRemainSendTask() {
		super((short) 0x02, _CHECK_INTERVAL_);
		setName("AutoRemainSendTask");
		setTaskID("AutoRemainSendTask");
	}

	/***************************************************************************
	 * Connection을 생성한다.
	 **************************************************************************/
	public void execute_initiate() throws Exception {
		// The connection and both statements are instance state shared with execute and
		// release_Resource. The update statement runs the select, and the separate resend
		// statement runs the updates while the select's result set is still being read.
		EMS_CONNECTION = ConnectionPool.getConnection();
		if (log.isDebugEnabled()) {
			log.debug("[execute_initiate] connection .... [OK]");
		}
		EMS_UPDATE_STATEMENT = EMS_CONNECTION.createStatement();
		if (log.isDebugEnabled()) {
			log.debug("[execute_initiate] update statement .... [OK]");
		}
		EMS_RESEND_STATEMENT = EMS_CONNECTION.createStatement();
		if (log.isDebugEnabled()) {
			log.debug("[execute_initiate] resend statement .... [OK]");
		}
	}

	/***************************************************************************
	 * Connection을 생성중 Exception발생시 처리한다.
	 **************************************************************************/
	public void execute_initiateError(Throwable thw) {
		log.error(getName(), thw);
	}

	public void release_Resource() {
		// The statements are handed back to the connection before the connection itself is
		// recycled.
		if (EMS_UPDATE_STATEMENT != null) {
			EMS_CONNECTION.recycleStatement(EMS_UPDATE_STATEMENT);
			if (log.isDebugEnabled()) {
				log.debug("[release_Resource] update statement .... [OK]");
			}
		}
		if (EMS_RESEND_STATEMENT != null) {
			EMS_CONNECTION.recycleStatement(EMS_RESEND_STATEMENT);
			if (log.isDebugEnabled()) {
				log.debug("[release_Resource] resend statement .... [OK]");
			}
		}
		if (EMS_CONNECTION != null) {
			EMS_CONNECTION.recycle();
			if (log.isDebugEnabled()) {
				log.debug("[release_Resource] connection .... [OK]");
			}
		}
	}

	public synchronized void execute() throws Exception {

		// 이전 리스트를 old 리스트로 보관하고 새 리스트를 생성한다.
		REMAIN_OLD_CAMP_LIST = REMAIN_CAMP_LIST;
		// The previous run's list becomes the lookup source for isBeanInList, and any campaign not
		// re-added during this run is dropped.
		REMAIN_CAMP_LIST = new ArrayList();

		// 이번 execute 전체에서 now_time은 동일한 시간으로 한다.
		now_time = Cal.getSerialDate();
		// With WAIT_TIME at -30, before_wait_time is the serial time thirty minutes before
		// now_time, and it is what doActTime compares each stalled bean against.
		before_wait_time = getAddMin(WAIT_TIME);
		if (log.isDebugEnabled()) {
			log.debug("[now_time]:"+now_time+" [before_"+WAIT_TIME+"min]:"+before_wait_time);
		}

		// ems result 정보를 저장하기 위한 변수들...
		AutoRemainBean bean = null;
		String bean_id = "";
		Properties bean_info = new Properties();
		int update_return = 0;
		int while_cnt = 0;

		// ems query해서 리스트를 만드는 작업... 각 row마다 resend, pass, attention 등을 수행하게 된다.
		EMS_RESULTSET = EMS_UPDATE_STATEMENT.executeQuery(QUERY_REMAIN_MAIL_LIST);
		while (EMS_RESULTSET.next()) {
			if (log.isDebugEnabled()) {
				log.debug("[EMS_UPDATE_STATEMENT] ACT_CNT:"+(++while_cnt));
			}

			// [WORKDAY]_[SEQNO] 형태의 키 값
			bean_id = EMS_RESULTSET.getString("WORKDAY")+"_" + EMS_RESULTSET.getString("SEQNO");

			// 이미 REMAIN_ACT_CNT회 액션을 했다면 target으로 하지 않는다.
			String doActCamp_str = DO_ACT_CAMP.getProperty(bean_id);
			// This is an exact string comparison. With REMAIN_ACT_CNT at 1, a key whose count is
			// "1" is skipped and is not carried into the new list.
			if (doActCamp_str != null && doActCamp_str.equals(""+REMAIN_ACT_CNT)) {
				if (log.isDebugEnabled()) {
					log.debug("["+bean_id+"] - 3times ACT : SKIP!!");
				}
				// continue 하고 다음 결과 row를 처리한다.
				continue;
			}

			// 기존 리스트에 해당 id가 있는지 찾기 위한 작업.
			bean =isBeanInList(bean_id);

			// 이전에도 쌓인 camp가 있다면...
			if (bean != null) {
				if (log.isDebugEnabled()) {
					log.debug("["+bean_id+"] - before list:match. [ACT:COMPARE]");
				}
				// pushed cnt 값이 이전과 같다면.
				if (bean.samePushCnt(EMS_RESULTSET.getString("PUSHED_CNT"))) {
					if (log.isDebugEnabled()) {
						log.debug("["+bean_id+"] - pushed_cnt:no change. [ACT:ATTANTION]");
					}
					// 마지막 check 한 후 WAIT_TIME분 지났다면...resend 하고 액션 횟수를 기록한다.
					if (bean.doActTime(before_wait_time)) {
						log.debug("["+bean_id+"] - check_time: over 30minute. [ACT: RESEND(job_status-35)]");
						// The resend SQL gets ${WORKDAY} and ${SEQNO} replaced from bean_info,
						// which is cleared first so that no keys from an earlier row remain.
						bean_info.clear();
						bean_info.setProperty("WORKDAY", bean.getWorkday());
						bean_info.setProperty("SEQNO", bean.getSeqno());
						TMP_WORK_BUFFER.setLength(0);
						StringConvertUtil.ConvertString(TMP_WORK_BUFFER, QUERY_REMAIN_RESEND_UPDATE, bean_info, "${","}", true, false);
						if (log.isDebugEnabled()) {
							log.debug("update_exec=>"+TMP_WORK_BUFFER.toString());
						}
						update_return = EMS_RESEND_STATEMENT.executeUpdate(TMP_WORK_BUFFER.toString());

						// Only a positive update count raises the resend tally: an absent entry
						// becomes "1", otherwise the stored number plus one. A resent bean is not
						// added to REMAIN_CAMP_LIST, so if its row appears again on the next run
						// it is treated as new, with a fresh check time.
						if (update_return > 0) {
							log.debug("[RESEND] ID:"+bean.getBeanId()+"<SUCCESS>");

							String act_cnt = DO_ACT_CAMP.getProperty(bean.getBeanId());

							if (act_cnt == null) {
								DO_ACT_CAMP.setProperty(bean.getBeanId(), "1");
								log.debug("[DO_ACT_CAMP-ADD] ID:"+bean.getBeanId()+" [CNT]:1");
							}else {
								DO_ACT_CAMP.setProperty(bean.getBeanId(), ""+(Integer.parseInt(act_cnt)+1));
								log.debug("[DO_ACT_CAMP-MODY] ID:"+bean.getBeanId()+" [CNT]:"+DO_ACT_CAMP.getProperty(bean.getBeanId()));
							}
						}else {
							log.debug("[RESEND] ID:"+bean.getBeanId()+"<FAIL>");
						}
					}else {
						// 아직 WAIT_TIME분이 안 지났다면... 리스트에 바로 add한다. 일단 패스...
						if (log.isDebugEnabled()) {
							log.debug("["+bean_id+"] - check_time: yet "+WAIT_TIME+"minute. [ACT: PASS & ATTANTION]");
						}
						if (log.isDebugEnabled()) {
							log.debug("\t\t\tcheck_time:" + bean.getCheck_time());
						}
						// The bean keeps its original check time, so the wait keeps counting from
						// when the pushed count last changed.
						REMAIN_CAMP_LIST.add(bean);
					}
				}else {
					if (log.isDebugEnabled()) {
						log.debug("["+bean_id+"] - pushed_cnt: change. [ACT: PASS & LOOK]");
					}
					// pushed cnt가 이전보다 변화가 있다면 갱신만...처리하여 리스트에 add한다.
					bean.setPushed_cnt(EMS_RESULTSET.getString("PUSHED_CNT"));
					// A moving pushed count resets the stall clock to now_time.
					bean.setCheck_time(now_time);
					log.debug("\t\t[~ING] ID:"+bean.getBeanId()+
							" PUSH:"+ EMS_RESULTSET.getString("PUSHED_CNT") +
							" CHECK_TIME:" + now_time);
					REMAIN_CAMP_LIST.add(bean);
				}
			}else {
				//없다면 bean을 생성하여 list(remain_camp_list)에 저장한다.
				bean = new AutoRemainBean();
				// On a first sighting, or the first after a resend, every row field is copied and
				// the check time starts at now_time.
				bean.setWorkday(EMS_RESULTSET.getString("WORKDAY"));
				bean.setSeqno(EMS_RESULTSET.getString("SEQNO"));
				bean.setCycle_type(EMS_RESULTSET.getString("CYCLE_TYPE"));
				bean.setEnd_date(EMS_RESULTSET.getString("END_DATE"));
				bean.setTarget_cnt(EMS_RESULTSET.getString("TARGET_CNT"));
				bean.setPushed_cnt(EMS_RESULTSET.getString("PUSHED_CNT"));
				bean.setCheck_time(now_time);
				REMAIN_CAMP_LIST.add(bean);
				if (log.isDebugEnabled()) {
					log.debug("["+bean_id+"] - before list: no match. [ACT:ADD REMAIN_CAMP_LIST]");
				}
			}
		}
		if (EMS_RESULTSET != null) {
			EMS_RESULTSET.close();
		}

		// 어제 이전 workday의 액션 기록을 DO_ACT_CAMP에서 지운다.
		int yesterday = Integer.parseInt(Cal.getAddDayDate(-1));
		// Entries older than yesterday are pruned after the scan, so today's and yesterday's
		// resend counts survive to the next run.
		cleanList(yesterday);

		if (log.isDebugEnabled()) {
			log.debug("[execute] end");
		}
	}

	/**
	 * Left empty; this task does its work in execute.
	 */
	protected void work(eMsConnection EMS_CONNECTION) throws Exception {
	}

	public static String getAddMin(int add_min) {
		// The multiplication is done in int before widening to long, so add_min must stay within
		// about ±35,791 minutes; -30 shifts the time by -1,800,000 ms.
		return Cal.getSerialDate(System.currentTimeMillis() + add_min * 1000 * 60);
	}

	public static AutoRemainBean isBeanInList(String id) {
		// Reads REMAIN_OLD_CAMP_LIST, which stays null until execute swaps the lists, so this must
		// be called from within execute. It returns the first bean whose id matches, found by
		// linear scan.
		if (REMAIN_OLD_CAMP_LIST.isEmpty()) {
			return null;
		}

		int list_size = REMAIN_OLD_CAMP_LIST.size();
		AutoRemainBean extr = null;

		for(int i = 0; i < list_size; i++) {
			extr = (AutoRemainBean) REMAIN_OLD_CAMP_LIST.get(i);
			if (id.equals(extr.getBeanId())) {
				return extr;
			}
		}

		return null;
	}

	public static void cleanList(int yyyymmdd) {
		// There is nothing to prune when no resend has been recorded.
		if (DO_ACT_CAMP.size() < 1) {
			log.debug("[cleanList ACTION SKIP] - DUP LIST is Null");
			return;
		}

		String id_str = "";

		Enumeration e = DO_ACT_CAMP.propertyNames();
		while(e.hasMoreElements()) {
			id_str =(String) e.nextElement();
			// The key's first eight characters are parsed as the workday number; a key shorter
			// than eight characters, or with non-digits there, throws.
			int workday = Integer.parseInt(id_str.substring(0, 8));
			if (workday < yyyymmdd) {
				DO_ACT_CAMP.remove(id_str);
				log.debug("[cleanList]  ID:"+id_str+" - remove in DO_ACT_CAMP ");
			}
		}
	}
}
