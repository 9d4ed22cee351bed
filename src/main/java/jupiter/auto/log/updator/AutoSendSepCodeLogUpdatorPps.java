/*
 * Applies per-recipient delivery log records for mass sends to the database and keeps in-memory
 * tallies of them. Each Properties record passed to update is counted per domain and day and per
 * POST_ID schedule in maps shared with AutoAnalyzerMainTask. Its T_TYPE, T_CODE and STEP then
 * select the start, success or error statement from a prepared-statement group cached per
 * LIST_TABLE. init_connection must run before update, and clear_connection closes every cached
 * group.
 */
package jupiter.auto.log.updator;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import moon.logprocess.db.AutoPreparedStatementGroup;
import moon.logprocess.updator.DomainUpdateBean;
import moon.logprocess.updator.ScheduleTblBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.common.log.LogUpdatorImpl;
import pluto.config.SqlManager;
import pluto.db.eMsConnection;
import pluto.db.eMsResultSet;
import pluto.log.LogUpdator;
import pluto.util.StringUtil;

public class AutoSendSepCodeLogUpdatorPps 
extends LogUpdatorImpl{
	private static final Logger log = LoggerFactory.getLogger(AutoSendSepCodeLogUpdatorPps.class);

	/**
	 * Statement groups keyed by LIST_TABLE; static, so all instances share them until
	 * clear_connection empties the map.
	 */
	public static java.util.Hashtable AUTO_PPS_GRP_PPT = new java.util.Hashtable();

	public static String QUERY_UPDATE_START_60 = null;
	public static String QUERY_UPDATE_SUCCESS_60 = null;
	public static String QUERY_UPDATE_ERROR_60 = null;
	public static String QUERY_SELECT_CURRENT_ERROR_CODE = null;

	public static String QUERY_INSERT_HARDBOUNCE_SUMMARY = null;
	public static String QUERY_UPDATE_HARDBOUNCE_SUMMARY = null;


	static {
		// If any SqlManager lookup throws, the message is logged and the JVM exits with status 1
		// rather than letting updates run.
		try {
			QUERY_UPDATE_START_60 = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_UPDATE_START_60");
			QUERY_UPDATE_SUCCESS_60 = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_UPDATE_SUCCESS_60");
			QUERY_UPDATE_ERROR_60 = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_UPDATE_ERROR_60");
			QUERY_SELECT_CURRENT_ERROR_CODE = SqlManager.getQuery("AUTO_LOG_UPDATE_PPS", "QUERY_SELECT_CURRENT_ERROR_CODE");
			
			QUERY_INSERT_HARDBOUNCE_SUMMARY = SqlManager.getQuery("ERROR_LIST_INFO", "QUERY_INSERT_HARDBOUNCE_SUMMARY");
			QUERY_UPDATE_HARDBOUNCE_SUMMARY = SqlManager.getQuery("ERROR_LIST_INFO", "QUERY_UPDATE_HARDBOUNCE_SUMMARY");
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			System.exit(1);
		}
	}

	public void init_connection( eMsConnection conn ) throws Exception
	{
		// The shared tallies restart with each connection; they are cleared even when conn is null
		// and the call then throws.
		moon.logprocess.task.AutoAnalyzerMainTask.AUTO_DOMAIN_PPT.clear();
		moon.logprocess.task.AutoAnalyzerMainTask.AUTO_SCHEDULE_PPT.clear();

		this.EMS_CONNECTION = conn;
		if ( this.EMS_CONNECTION == null ){ throw new NullPointerException (getName() + "CONNECTION IS NULL"); }

		if ( log.isDebugEnabled() ){ log.debug("[AutoSendSepCodeLogUpdatorPps] <init_connection>"); }
		if (ADDITIONAL_MODULES != null) {
			log.debug("[ADDITIONAL_MODULES]:"+ADDITIONAL_MODULES.size());
			for (Iterator iterator = ADDITIONAL_MODULES.iterator(); iterator.hasNext();)
				((LogUpdator) iterator.next()).init_connection(conn);
		}
	}

	public void clear_connection() {
		if ( log.isDebugEnabled() ) { log.debug("\t\t\t[AutoSendSepCodeLogUpdatorPps] <clear_connection>"); }

		if (ADDITIONAL_MODULES != null) {
			for (Iterator iterator = ADDITIONAL_MODULES.iterator(); iterator.hasNext(); )
				((LogUpdator) iterator.next()).clear_connection();
		}

		// After each cached group is closed and the map is cleared, the next update for a
		// LIST_TABLE rebuilds its group on the connection set by init_connection.
		Enumeration e = AUTO_PPS_GRP_PPT.elements();
		AutoPreparedStatementGroup PPS_GRP = null;

		while (e.hasMoreElements())
		{
			PPS_GRP = (AutoPreparedStatementGroup)e.nextElement();
			if (log.isDebugEnabled()){log.debug("[PPS_GRP:close]"+PPS_GRP.TABLE_LIST);}
			if(PPS_GRP != null){
				PPS_GRP.close(); PPS_GRP = null;
			}
		}

		AUTO_PPS_GRP_PPT.clear();
	}

	/**
	 * Returns a label naming the branch taken, or "NO UPDATE" when none matches. The POST_ID
	 * schedule bean is fetched or created first, so even skipped records register their schedule.
	 */
	public String update(Object obj) throws Exception
	{
		Properties __LOG_DATA__ = (Properties)obj;

		String __T_TYPE__ = __LOG_DATA__.getProperty("T_TYPE");
		String __T_CODE__ = __LOG_DATA__.getProperty("T_CODE");

		DomainUpdateBean domainBean = null;

		ScheduleTblBean stBean = (ScheduleTblBean)moon.logprocess.task.AutoAnalyzerMainTask.AUTO_SCHEDULE_PPT.get(__LOG_DATA__.getProperty("POST_ID"));

		if (stBean == null)
		{
			stBean = new ScheduleTblBean(__LOG_DATA__.getProperty("POST_ID"));

			moon.logprocess.task.AutoAnalyzerMainTask.AUTO_SCHEDULE_PPT.put(__LOG_DATA__.getProperty("POST_ID"), stBean);
		}

		String domain_key = "";
		AutoPreparedStatementGroup PPS_GRP = getPpsGroup(this.EMS_CONNECTION, __LOG_DATA__.getProperty("LIST_TABLE"));
		try{

			// Only records with a real code (not "--") and a non-empty DOMAIN are counted, under
			// the key DOMAIN + "_" + T_DATE_YYYYMMDD, which gives one bean per domain per day.
			// Failures here are logged and do not block the status update.
			if ( !__T_CODE__.equals("--") && !StringUtil.isNull(__LOG_DATA__.getProperty("DOMAIN")) )
			{
				domain_key = __LOG_DATA__.getProperty("DOMAIN")+"_"+__LOG_DATA__.getProperty("T_DATE_YYYYMMDD");

				domainBean = (DomainUpdateBean)moon.logprocess.task.AutoAnalyzerMainTask.AUTO_DOMAIN_PPT.get(domain_key);

				if ( domainBean == null )
				{
					domainBean = new DomainUpdateBean(__LOG_DATA__.getProperty("DOMAIN"), __LOG_DATA__.getProperty("T_DATE_YYYYMMDD"));

					moon.logprocess.task.AutoAnalyzerMainTask.AUTO_DOMAIN_PPT.put(domain_key, domainBean);
				}
				domainBean.addCodeCnt("AUTO", __T_CODE__);
				domainBean.addDur("AUTO", __T_CODE__, __LOG_DATA__.getProperty("DELAY"));
			}
		} catch (Exception e){
			log.error("error", e);
		}

		int __QUE_STEP__ = 0;
		try{
			// A missing or non-numeric STEP stays 0 and is treated as a first delivery; a positive
			// STEP marks a retry whose earlier result is already stored.
			__QUE_STEP__ = Integer.parseInt(__LOG_DATA__.getProperty("STEP"));
		} catch ( Exception ex ){}

		if ( __T_TYPE__.equals("54") && __T_CODE__.equals("--") )
		{
			if ( __QUE_STEP__ != 0 ){ return "QUE OR EXT SEND"; }

			PPS_GRP.PPS_UPDATE_START_60.executeUpdate(__LOG_DATA__);
			stBean.addPush();
			return "START";
		}
		else if ( __T_TYPE__.equals("54") && __T_CODE__.equals("00") )
		{
			eMsResultSet RS = null;

			// On a retry the stored code is copied into the record as CURRENT_CODE. Nothing is
			// written when no row exists or when that code is already "00".
			if ( __QUE_STEP__ > 0 )
			{
				try
				{
					RS = PPS_GRP.PPS_SELECT_CURRENT_ERROR_CODE.executeQuery(__LOG_DATA__);

					if ( RS.next())
					{
						RS.putToMap(__LOG_DATA__, false);

						String curr = __LOG_DATA__.getProperty("CURRENT_CODE");

						if ( curr.equals("00") )
						{
							return "BEFORE SUCCESS AND NOW SUCCESS?";
						}
					}
					else
					{
						return "NO CURRENT DATA";
					}
				}
				finally{ if ( RS != null ) RS.close(); }
			}

			PPS_GRP.PPS_UPDATE_SUCCESS_60.executeUpdate(__LOG_DATA__);

			// A retry that now succeeds lowers the earlier error code's count and the fail count
			// by one each.
			if ( __QUE_STEP__ > 0 )
			{
				stBean.minusErrorCnt(__LOG_DATA__.getProperty("CURRENT_CODE"));
				stBean.minusFailCnt();
				return "QUE SUCCESS OK";

			}
			else
			{
				return "1ST OK";
			}
		}
		else if ( __T_TYPE__.equals("55") && __T_CODE__.equals("00") )
		{
			return "OK";
		}
		else if ( __T_TYPE__.equals("55") )
		{
			eMsResultSet RS = null;

			if ( __QUE_STEP__ > 0 )
			{
				try
				{
					RS = PPS_GRP.PPS_SELECT_CURRENT_ERROR_CODE.executeQuery(__LOG_DATA__);

					if ( RS.next())
					{
						RS.putToMap(__LOG_DATA__, false);
					}
					else
					{
						return "NO CURRENT DATA";
					}
				}
				finally{ if ( RS != null ) RS.close(); }

				// A retry that repeats the stored code is skipped so the same error is not counted
				// twice.
				if ( __T_CODE__.equals(__LOG_DATA__.getProperty("CURRENT_CODE")) )
				{
					return "QUE SAME ERROR SKIP";
				}
			}

			PPS_GRP.PPS_UPDATE_ERROR_60.executeUpdate(__LOG_DATA__);
			
			// error codes up to 20 are counted in the hard bounce summary
			if(Integer.parseInt(__LOG_DATA__.getProperty("T_CODE")) <= 20){
				// A zero row count from the update means there is no summary row yet, so one is
				// inserted. For example, "07" parses to 7 and is summarized, while "21" is not.
				if(PPS_GRP.PPS_UPDATE_HARDBOUNCE_SUMMARY.executeUpdate(__LOG_DATA__) == 0){
					PPS_GRP.PPS_INSERT_HARDBOUNCE_SUMMARY.executeUpdate(__LOG_DATA__);
				}
			}
			
			// A retry is already counted as failed, so only the error tally moves from
			// CURRENT_CODE to the new code. A first error raises both the error count and the fail
			// count.
			if ( __QUE_STEP__ > 0 )
			{
				stBean.minusErrorCnt(__LOG_DATA__.getProperty("CURRENT_CODE"));
				stBean.addErrorCnt(__T_CODE__);
				return "QUE DEF ERROR OK";
			}
			else
			{
				stBean.addErrorCnt(__T_CODE__);
				stBean.addFailCnt();
				return "FIRST ERROR OK";
			}
		}

	  	return "NO UPDATE";
	}

	/**
	 * On first use this builds and prepares a group for list_table on conn, then reuses it until
	 * clear_connection.
	 */
	private AutoPreparedStatementGroup getPpsGroup(eMsConnection conn, String list_table) throws java.lang.Exception
	{
		AutoPreparedStatementGroup PPS_GRP = (AutoPreparedStatementGroup)AUTO_PPS_GRP_PPT.get(list_table);

		if (PPS_GRP == null)
		{
			PPS_GRP = this.setPpsConn(conn, list_table);

			AUTO_PPS_GRP_PPT.put(list_table, PPS_GRP);
		}

		return PPS_GRP;
	}

	private AutoPreparedStatementGroup setPpsConn(eMsConnection conn, String list_table) throws java.lang.Exception
	{
		log.debug("["+list_table+"] Properties group Create !!");
		AutoPreparedStatementGroup pps_grp = new AutoPreparedStatementGroup(list_table);
		pps_grp.create(conn);
		return pps_grp;
	}

	public LogUpdator getLogUpdator(String __SEND_TYPE__) {
		return null;
	}
}
