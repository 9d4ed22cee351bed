/*
 * Adds one send-result line's counts into the static MASS_DOMAIN_PPT and MASS_SCHEDULE_PPT maps of
 * JupiterAnalyzerMainTask, creating a bean on first sight of a key. Domain counts use the engine
 * type in PRC_TARGET. Schedule counts are taken only for lines at STEP 0.
 */
package moon.logprocess.updator;

import java.util.Properties;

import moon.logprocess.task.JupiterAnalyzerMainTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.db.eMsStatement;
import pluto.util.StringUtil;

/**
 * Counts a send-result line that was updated but whose summary never reached the database
 * into MASS_DOMAIN_PPT / MASS_SCHEDULE_PPT, as MassSendSepCodeLogUpdatorPps.update counts it,
 * without touching the list table.
 */
public class MassMissSummary {
	private static final Logger log = LoggerFactory.getLogger(MassMissSummary.class);

	public String summary(Object obj, eMsStatement stmt) throws Exception {
		Properties __LOG_DATA__ = (Properties) obj;

		String __T_TYPE__ = __LOG_DATA__.getProperty("T_TYPE");
		String __T_CODE__ = __LOG_DATA__.getProperty("T_CODE");
		String __POST_ID__ = __LOG_DATA__.getProperty("POST_ID");
		String engine_type = JupiterAnalyzerMainTask.PRC_TARGET;

		// T_CODE and T_TYPE must be present, or equals throws a NullPointerException; the domain
		// count is skipped for "--" codes and for a line without DOMAIN.
		if ( !__T_CODE__.equals("--") && !StringUtil.isNull(__LOG_DATA__.getProperty("DOMAIN")) )
		{
			String domain_key = __LOG_DATA__.getProperty("DOMAIN")+"_"+__LOG_DATA__.getProperty("T_DATE_YYYYMMDD");
			DomainUpdateBean domainBean = (DomainUpdateBean) JupiterAnalyzerMainTask.MASS_DOMAIN_PPT.get(domain_key);
			if ( domainBean == null )
			{
				domainBean = new DomainUpdateBean(__LOG_DATA__.getProperty("DOMAIN"), __LOG_DATA__.getProperty("T_DATE_YYYYMMDD"));
				JupiterAnalyzerMainTask.MASS_DOMAIN_PPT.put(domain_key, domainBean);
			}
			domainBean.addCodeCnt(engine_type, __T_CODE__);
			domainBean.addDur(engine_type, __T_CODE__, __LOG_DATA__.getProperty("DELAY"));
		}

		// A missing or non-numeric STEP counts as 0, the first send.
		int __QUE_STEP__ = 0;
		try{
			__QUE_STEP__ = Integer.parseInt(__LOG_DATA__.getProperty("STEP"));
		} catch ( Exception ex ){}

		// The schedule bean is created even for a retry, so its POST_ID appears in the map with
		// whatever counts it has; POST_ID must not be null for Hashtable.
		ScheduleTblBean stBean = (ScheduleTblBean) JupiterAnalyzerMainTask.MASS_SCHEDULE_PPT.get(__POST_ID__);
		if ( stBean == null )
		{
			stBean = new ScheduleTblBean(__POST_ID__);
			JupiterAnalyzerMainTask.MASS_SCHEDULE_PPT.put(__POST_ID__, stBean);
		}

		// a retry is counted from the list row's code before it, which its update has replaced
		if ( __QUE_STEP__ != 0 ) { return "MISS SUMMARY DOMAIN ONLY"; }

		// Example: T_TYPE 55, T_CODE 30, STEP 0 adds 1 to ERR_30 and to FAIL_CNT and returns "MISS
		// SUMMARY OK". Any other type and code pair leaves the counts unchanged.
		if ( __T_TYPE__.equals("54") && __T_CODE__.equals("--") )
		{
			stBean.addPush();
		}
		else if ( __T_TYPE__.equals("55") && !__T_CODE__.equals("00") )
		{
			stBean.addErrorCnt(__T_CODE__);
			stBean.addFailCnt();
		}
		if ( log.isDebugEnabled() ) { log.debug("[MISS SUMMARY] " + stBean); }
		return "MISS SUMMARY OK";
	}
}
