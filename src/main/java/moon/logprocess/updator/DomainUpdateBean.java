/*
 * Accumulates, for one domain and one work day, push result counts and summed delays, kept apart
 * for the "MASS" and "AUTO" engine types. Callers feed it one record at a time through addCodeCnt
 * (counts) and addDur (delays), and both parse the result code the same way, so a code lands in
 * matching CNT and DUR buckets. getElement exports one engine's buckets as Properties under shared
 * key names. toMassString and toAutoString render the counters as log text, and getName builds the
 * DOMAIN_WORKDAY key.
 */
package moon.logprocess.updator;

import java.util.Properties;

public class DomainUpdateBean {

	// 전체 수신건수 및 처리 결과 
	public String	WORKDAY="";
	public String	DOMAIN="";
	/**
	 * Incremented once per addCodeCnt call for "MASS", so it always equals the sum of the twelve
	 * MASS_CODE_CNT counters below.
	 */
	public int 	MASS_PUSHED_CNT	= 0;
	public int 	MASS_CODE_CNT_00	= 0;
	public int 	MASS_CODE_CNT_10	= 0;
	public int 	MASS_CODE_CNT_20	= 0;
	public int 	MASS_CODE_CNT_30	= 0;
	public int 	MASS_CODE_CNT_40	= 0;
	public int 	MASS_CODE_CNT_50	= 0;
	public int 	MASS_CODE_CNT_60	= 0;
	public int 	MASS_CODE_CNT_70	= 0;
	public int 	MASS_CODE_CNT_80	= 0;
	public int 	MASS_CODE_CNT_90	= 0;
	public int 	MASS_CODE_CNT_95	= 0;
	public int 	MASS_CODE_CNT_99	= 0;
		
	/* combine the message */
	public String toMassString() {
		// Every line after the first starts with a comma, so the text reads like "[W_D]
		// MASS_PUSHED_CNT:5\n,MASS_CODE_CNT_00:1,MASS_CODE_CNT_10:4\n...". Note the WORKDAY_DOMAIN
		// order here is the reverse of getName.
		StringBuilder sb= new StringBuilder();
		sb.append("[")
		  .append(WORKDAY).append("_").append(DOMAIN)
		  .append("] MASS_PUSHED_CNT:").append(MASS_PUSHED_CNT).append("\n")
		  .append(",MASS_CODE_CNT_00:").append(MASS_CODE_CNT_00).append(",MASS_CODE_CNT_10:").append(MASS_CODE_CNT_10).append("\n")
		  .append(",MASS_CODE_CNT_20:").append(MASS_CODE_CNT_20).append(",MASS_CODE_CNT_30:").append(MASS_CODE_CNT_30).append("\n")
		  .append(",MASS_CODE_CNT_40:").append(MASS_CODE_CNT_40).append(",MASS_CODE_CNT_50:").append(MASS_CODE_CNT_50).append("\n")
		  .append(",MASS_CODE_CNT_60:").append(MASS_CODE_CNT_60).append(",MASS_CODE_CNT_70:").append(MASS_CODE_CNT_70).append("\n")
		  .append(",MASS_CODE_CNT_80:").append(MASS_CODE_CNT_80).append(",MASS_CODE_CNT_90:").append(MASS_CODE_CNT_90).append("\n")
		  .append(",MASS_CODE_CNT_95:").append(MASS_CODE_CNT_95).append(",MASS_CODE_CNT_99:").append(MASS_CODE_CNT_99).append("\n")
		  ;
		return sb.toString(); 
	}
	
	public int 	AUTO_PUSHED_CNT	= 0;
	public int 	AUTO_CODE_CNT_00	= 0;
	public int 	AUTO_CODE_CNT_10	= 0;
	public int 	AUTO_CODE_CNT_20	= 0;
	public int 	AUTO_CODE_CNT_30	= 0;
	public int 	AUTO_CODE_CNT_40	= 0;
	public int 	AUTO_CODE_CNT_50	= 0;
	public int 	AUTO_CODE_CNT_60	= 0;
	public int 	AUTO_CODE_CNT_70	= 0;
	public int 	AUTO_CODE_CNT_80	= 0;
	public int 	AUTO_CODE_CNT_90	= 0;
	public int 	AUTO_CODE_CNT_95	= 0;
	public int 	AUTO_CODE_CNT_99	= 0;

	/* combine the message */
	public String toAutoString() {
		StringBuilder sb= new StringBuilder();
		sb.append("[")
		  .append(WORKDAY).append("_").append(DOMAIN)
		  .append("] AUTO_PUSHED_CNT:").append(AUTO_PUSHED_CNT).append("\n")
		  .append(",AUTO_CODE_CNT_00:").append(AUTO_CODE_CNT_00).append(",AUTO_CODE_CNT_10:").append(AUTO_CODE_CNT_10).append("\n")
		  .append(",AUTO_CODE_CNT_20:").append(AUTO_CODE_CNT_20).append(",AUTO_CODE_CNT_30:").append(AUTO_CODE_CNT_30).append("\n")
		  .append(",AUTO_CODE_CNT_40:").append(AUTO_CODE_CNT_40).append(",AUTO_CODE_CNT_50:").append(AUTO_CODE_CNT_50).append("\n")
		  .append(",AUTO_CODE_CNT_60:").append(AUTO_CODE_CNT_60).append(",AUTO_CODE_CNT_70:").append(AUTO_CODE_CNT_70).append("\n")
		  .append(",AUTO_CODE_CNT_80:").append(AUTO_CODE_CNT_80).append(",AUTO_CODE_CNT_90:").append(AUTO_CODE_CNT_90).append("\n")
		  .append(",AUTO_CODE_CNT_95:").append(AUTO_CODE_CNT_95).append(",AUTO_CODE_CNT_99:").append(AUTO_CODE_CNT_99).append("\n")
		  ;
		return sb.toString(); 
	}

	// 전체 처리지연 수준 
	public int 	MASS_CODE_DUR_00	= 0;
	/**
	 * These DUR fields hold running sums of delays added by addDur, not averages or counts;
	 * dividing by the matching CNT field is left to the reader of the data.
	 */
	public int 	MASS_CODE_DUR_10	= 0;
	public int 	MASS_CODE_DUR_20	= 0;
	public int 	MASS_CODE_DUR_30	= 0;
	public int 	MASS_CODE_DUR_40	= 0;
	public int 	MASS_CODE_DUR_50	= 0;
	public int 	MASS_CODE_DUR_60	= 0;
	public int 	MASS_CODE_DUR_70	= 0;
	public int 	MASS_CODE_DUR_80	= 0;
	public int 	MASS_CODE_DUR_90	= 0;
	public int 	MASS_CODE_DUR_95	= 0;
	public int 	MASS_CODE_DUR_99	= 0;

	/**
	 * AUTO delay sums, filled by the AUTO branch of addDur with the same code-to-bucket mapping as
	 * the MASS fields.
	 */
	public int 	AUTO_CODE_DUR_00	= 0;
	public int 	AUTO_CODE_DUR_10	= 0;
	public int 	AUTO_CODE_DUR_20	= 0;
	public int 	AUTO_CODE_DUR_30	= 0;
	public int 	AUTO_CODE_DUR_40	= 0;
	public int 	AUTO_CODE_DUR_50	= 0;
	public int 	AUTO_CODE_DUR_60	= 0;
	public int 	AUTO_CODE_DUR_70	= 0;
	public int 	AUTO_CODE_DUR_80	= 0;
	public int 	AUTO_CODE_DUR_90	= 0;
	public int 	AUTO_CODE_DUR_95	= 0;
	public int 	AUTO_CODE_DUR_99	= 0;

	// 전체 평균 처리 
	public int 	DELAY	= 0;
	/**
	 * Unlike the per-code buckets, these four fields are shared by both engine types. DELAY holds
	 * the latest single delay, and DELAY_AVG is the integer-truncated mean of all delays passed to
	 * addDur.
	 */
	public int 	DELAY_AVG	= 0;
	public int 	DELAY_SUM	= 0;
	public int 	DELAY_NUM	= 0;

	/**
	 * Leaves WORKDAY and DOMAIN as empty strings, so getName then returns just "_".
	 */
	public DomainUpdateBean()
	{
	}
	/**
	 * The argument order is domain first, then workday, the reverse of the field declaration
	 * order.
	 */
	public DomainUpdateBean(String domain, String workday) {
		this.WORKDAY = workday ;
		this.DOMAIN  = domain ;
	}
	
	public String getName() {
		// Used as the key naming this bean; for domain "d" and workday "w" it yields "d_w".
		StringBuilder sb = new StringBuilder(); 
		// Domain_yyyymmdd
		sb.append(DOMAIN).append("_").append(WORKDAY) ;
		return sb.toString();	
	}

	/**
	 * Both engine types write the same key names, so the result does not say which engine it came
	 * from; the caller must track that. For any engine_type other than "MASS" or "AUTO", only
	 * DELAY and DELAY_AVG are set. A null engine_type throws NullPointerException. DELAY_SUM and
	 * DELAY_NUM are never exported.
	 */
	public Properties getElement(String engine_type) {
		Properties ppt = new Properties(); 
		if ( engine_type.equals("MASS") ) { 
			ppt.setProperty("T_DATE_YYYYMMDD"  , this.WORKDAY);
			ppt.setProperty("DOMAIN"  	, this.DOMAIN);
			// Appending "" turns each int into its decimal string, because Properties.setProperty
			// takes String values.
			ppt.setProperty("DOMAIN_PUSH_CNT"   , this.MASS_PUSHED_CNT+"");
			ppt.setProperty("CNT_00"  , this.MASS_CODE_CNT_00+"");
			ppt.setProperty("CNT_10"  , this.MASS_CODE_CNT_10+"");
			ppt.setProperty("CNT_20"  , this.MASS_CODE_CNT_20+"");
			ppt.setProperty("CNT_30"  , this.MASS_CODE_CNT_30+"");
			ppt.setProperty("CNT_40"  , this.MASS_CODE_CNT_40+"");
			ppt.setProperty("CNT_50"  , this.MASS_CODE_CNT_50+"");
			ppt.setProperty("CNT_60"  , this.MASS_CODE_CNT_60+"");
			ppt.setProperty("CNT_70"  , this.MASS_CODE_CNT_70+"");
			ppt.setProperty("CNT_80"  , this.MASS_CODE_CNT_80+"");
			ppt.setProperty("CNT_90"  , this.MASS_CODE_CNT_90+"");
			ppt.setProperty("CNT_95"  , this.MASS_CODE_CNT_95+"");
			ppt.setProperty("CNT_99"  , this.MASS_CODE_CNT_99+"");

			ppt.setProperty("DELAY_00"  , this.MASS_CODE_DUR_00+"");
			ppt.setProperty("DELAY_10"  , this.MASS_CODE_DUR_10+"");
			ppt.setProperty("DELAY_20"  , this.MASS_CODE_DUR_20+"");
			ppt.setProperty("DELAY_30"  , this.MASS_CODE_DUR_30+"");
			ppt.setProperty("DELAY_40"  , this.MASS_CODE_DUR_40+"");
			ppt.setProperty("DELAY_50"  , this.MASS_CODE_DUR_50+"");
			ppt.setProperty("DELAY_60"  , this.MASS_CODE_DUR_60+"");
			ppt.setProperty("DELAY_70"  , this.MASS_CODE_DUR_70+"");
			ppt.setProperty("DELAY_80"  , this.MASS_CODE_DUR_80+"");
			ppt.setProperty("DELAY_90"  , this.MASS_CODE_DUR_90+"");
			ppt.setProperty("DELAY_95"  , this.MASS_CODE_DUR_95+"");
			ppt.setProperty("DELAY_99"  , this.MASS_CODE_DUR_99+"");
		} else if ( engine_type.equals("AUTO") ) {
			ppt.setProperty("T_DATE_YYYYMMDD"	, this.WORKDAY);
			ppt.setProperty("DOMAIN"  , this.DOMAIN);
			ppt.setProperty("DOMAIN_PUSH_CNT"   , this.AUTO_PUSHED_CNT+"");
			ppt.setProperty("CNT_00"  , this.AUTO_CODE_CNT_00+"");
			ppt.setProperty("CNT_10"  , this.AUTO_CODE_CNT_10+"");
			ppt.setProperty("CNT_20"  , this.AUTO_CODE_CNT_20+"");
			ppt.setProperty("CNT_30"  , this.AUTO_CODE_CNT_30+"");
			ppt.setProperty("CNT_40"  , this.AUTO_CODE_CNT_40+"");
			ppt.setProperty("CNT_50"  , this.AUTO_CODE_CNT_50+"");
			ppt.setProperty("CNT_60"  , this.AUTO_CODE_CNT_60+"");
			ppt.setProperty("CNT_70"  , this.AUTO_CODE_CNT_70+"");
			ppt.setProperty("CNT_80"  , this.AUTO_CODE_CNT_80+"");
			ppt.setProperty("CNT_90"  , this.AUTO_CODE_CNT_90+"");
			ppt.setProperty("CNT_95"  , this.AUTO_CODE_CNT_95+"");
			ppt.setProperty("CNT_99"  , this.AUTO_CODE_CNT_99+"");

			ppt.setProperty("DELAY_00"  , this.AUTO_CODE_DUR_00+"");
			ppt.setProperty("DELAY_10"  , this.AUTO_CODE_DUR_10+"");
			ppt.setProperty("DELAY_20"  , this.AUTO_CODE_DUR_20+"");
			ppt.setProperty("DELAY_30"  , this.AUTO_CODE_DUR_30+"");
			ppt.setProperty("DELAY_40"  , this.AUTO_CODE_DUR_40+"");
			ppt.setProperty("DELAY_50"  , this.AUTO_CODE_DUR_50+"");
			ppt.setProperty("DELAY_60"  , this.AUTO_CODE_DUR_60+"");
			ppt.setProperty("DELAY_70"  , this.AUTO_CODE_DUR_70+"");
			ppt.setProperty("DELAY_80"  , this.AUTO_CODE_DUR_80+"");
			ppt.setProperty("DELAY_90"  , this.AUTO_CODE_DUR_90+"");
			ppt.setProperty("DELAY_95"  , this.AUTO_CODE_DUR_95+"");
			ppt.setProperty("DELAY_99"  , this.AUTO_CODE_DUR_99+"");
		}
		// Written after either branch, and shared by both engines, so MASS and AUTO exports carry
		// the same DELAY and DELAY_AVG.
		ppt.setProperty("DELAY"  , this.DELAY  + "");
		ppt.setProperty("DELAY_AVG"  , this.DELAY_AVG  + "");
		return ppt;
	}

	/**
	 * Counts one pushed item under its result code; unknown codes go to the 00 counter.
	 * @param engine_type "MASS" or "AUTO"
	 * @param t_code numeric result code
	 */
	public void addCodeCnt(String engine_type, String t_code) {

		// Parsed before the engine type is checked, so a non-numeric code throws
		// NumberFormatException even when engine_type matches neither branch. Leading zeros parse
		// away, so "010" counts as 10.
		int code = Integer.parseInt(t_code);

		if ( engine_type.equals("MASS") ) {
			this.MASS_PUSHED_CNT++;

			// Any code not listed, such as 0, 15 or -1, falls to the 00 counter, so the 00 bucket
			// mixes code 0 with all unknown codes.
			switch(code) {
			case 10 :  this.MASS_CODE_CNT_10++; break;
			case 20 :  this.MASS_CODE_CNT_20++; break;
			case 30 :  this.MASS_CODE_CNT_30++; break;
			case 40 :  this.MASS_CODE_CNT_40++; break;
			case 50 :  this.MASS_CODE_CNT_50++; break;
			case 60 :  this.MASS_CODE_CNT_60++; break;
			case 70 :  this.MASS_CODE_CNT_70++; break;
			case 80 :  this.MASS_CODE_CNT_80++; break;
			case 90 :  this.MASS_CODE_CNT_90++; break;
			case 95 :  this.MASS_CODE_CNT_95++; break;
			case 99 :  this.MASS_CODE_CNT_99++; break;
			default:   this.MASS_CODE_CNT_00++; break;
			}
		} else if ( engine_type.equals("AUTO") ) { 
			this.AUTO_PUSHED_CNT++;

			switch(code) {
			case 10 :  this.AUTO_CODE_CNT_10++; break;
			case 20 :  this.AUTO_CODE_CNT_20++; break;
			case 30 :  this.AUTO_CODE_CNT_30++; break;
			case 40 :  this.AUTO_CODE_CNT_40++; break;
			case 50 :  this.AUTO_CODE_CNT_50++; break;
			case 60 :  this.AUTO_CODE_CNT_60++; break;
			case 70 :  this.AUTO_CODE_CNT_70++; break;
			case 80 :  this.AUTO_CODE_CNT_80++; break;
			case 90 :  this.AUTO_CODE_CNT_90++; break;
			case 95 :  this.AUTO_CODE_CNT_95++; break;
			case 99 :  this.AUTO_CODE_CNT_99++; break;
			default:   this.AUTO_CODE_CNT_00++; break;
			}
		}
	}
	
	/**
	 * Adds the delay to the DUR bucket chosen by the same code mapping as addCodeCnt, then updates
	 * the shared running average. Both strings must parse as ints or NumberFormatException is
	 * thrown before any field changes.
	 */
	public void addDur(String engine_type, String t_code, String delay) {
		int code = Integer.parseInt(t_code);
		int cnt  = Integer.parseInt(delay);

		if ( engine_type.equals("MASS") ) {   
			// Code 0 and every unlisted code add to DUR_00, matching where addCodeCnt counts them.
			switch(code) {
			case 10 :  this.MASS_CODE_DUR_10 += cnt; break;
			case 20 :  this.MASS_CODE_DUR_20 += cnt; break;
			case 30 :  this.MASS_CODE_DUR_30 += cnt; break;
			case 40 :  this.MASS_CODE_DUR_40 += cnt; break;
			case 50 :  this.MASS_CODE_DUR_50 += cnt; break;
			case 60 :  this.MASS_CODE_DUR_60 += cnt; break;
			case 70 :  this.MASS_CODE_DUR_70 += cnt; break;
			case 80 :  this.MASS_CODE_DUR_80 += cnt; break;
			case 90 :  this.MASS_CODE_DUR_90 += cnt; break;
			case 95 :  this.MASS_CODE_DUR_95 += cnt; break;
			case 99 :  this.MASS_CODE_DUR_99 += cnt; break;
			default:   this.MASS_CODE_DUR_00 += cnt; break;
			}
		} else if ( engine_type.equals("AUTO") ) {
			switch(code) {
			case 10 :  this.AUTO_CODE_DUR_10 += cnt; break;
			case 20 :  this.AUTO_CODE_DUR_20 += cnt; break;
			case 30 :  this.AUTO_CODE_DUR_30 += cnt; break;
			case 40 :  this.AUTO_CODE_DUR_40 += cnt; break;
			case 50 :  this.AUTO_CODE_DUR_50 += cnt; break;
			case 60 :  this.AUTO_CODE_DUR_60 += cnt; break;
			case 70 :  this.AUTO_CODE_DUR_70 += cnt; break;
			case 80 :  this.AUTO_CODE_DUR_80 += cnt; break;
			case 90 :  this.AUTO_CODE_DUR_90 += cnt; break;
			case 95 :  this.AUTO_CODE_DUR_95 += cnt; break;
			case 99 :  this.AUTO_CODE_DUR_99 += cnt; break;
			default:   this.AUTO_CODE_DUR_00 += cnt; break;
			}
		}
		// These three steps run for every call, even when engine_type matches neither branch, so
		// such calls still move the average while leaving every bucket unchanged.
		this.DELAY = cnt;
		this.DELAY_SUM += cnt;
		// The pre-increment bumps DELAY_NUM before dividing, so the first call divides by 1, never
		// 0. Integer division truncates: delays 3 then 4 give DELAY_SUM 7, DELAY_NUM 2, DELAY_AVG
		// 3.
		this.DELAY_AVG = this.DELAY_SUM / ++this.DELAY_NUM;

	}
	

}
