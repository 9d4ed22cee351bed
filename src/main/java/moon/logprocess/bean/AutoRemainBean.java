package moon.logprocess.bean;

/**
 * One auto campaign still sending, as AutoRemainSendTask last saw it.
 */
public class AutoRemainBean {

	private String workday = null;
	private String seqno = null;
	private String cycle_type = null;
	private String end_date = null;
	private String target_cnt = null;
	private String pushed_cnt = null;
	private String check_time = null;

	/**
	 * @return WORKDAY_SEQNO
	 */
	public String getBeanId() {
		// Workday "A" and seqno "7" give "A_7"; a field that is not set shows as "null".
		return workday + "_" + seqno;
	}

	public boolean samePushCnt(String cnt) {
		// A count that is not set never matches, not even a null argument.
		return pushed_cnt != null && pushed_cnt.equals(cnt);
	}

	/**
	 * @param before a yyyyMMddHHmmss time
	 * @return the campaign was checked at or before that time
	 */
	public boolean doActTime(String before) {
		// Compares as text, which orders only fixed-width yyyyMMddHHmmss values; check_time must
		// be set, or this throws NullPointerException.
		return check_time.compareTo(before) <= 0;
	}

	public String getWorkday() {
		return workday;
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setCycle_type(String cycle_type) {
		this.cycle_type = cycle_type;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setTarget_cnt(String target_cnt) {
		this.target_cnt = target_cnt;
	}

	public void setPushed_cnt(String pushed_cnt) {
		this.pushed_cnt = pushed_cnt;
	}

	public String getCheck_time() {
		return check_time;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
}
