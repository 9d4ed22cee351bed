/*
 * Accumulates the push, fail and per-error-code counts of one POST_ID. getElement flattens them
 * into the parameters of the schedule summary update. The minus methods undo an add of the same
 * code.
 */
package moon.logprocess.updator;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Per-schedule (POST_ID) send counts of one pass, beside DomainUpdateBean.
 */
public class ScheduleTblBean {

	// error codes counted one by one; any other code counts under 00, as in DomainUpdateBean
	public static final String[] ERROR_CODES = { "00", "10", "20", "30", "40", "50", "60", "70", "80", "90", "95", "99" };

	public String	POST_ID = "";
	public int	PUSH_CNT = 0;
	public int	FAIL_CNT = 0;
	protected Hashtable ERROR_CNT = new Hashtable();

	public ScheduleTblBean(String postId) {
		this.POST_ID = postId;
	}

	public void addPush() {
		this.PUSH_CNT++;
	}

	public void addFailCnt() {
		this.FAIL_CNT++;
	}

	public void minusFailCnt() {
		this.FAIL_CNT--;
	}

	public void addErrorCnt(String code) {
		addError(code, 1);
	}

	public void minusErrorCnt(String code) {
		addError(code, -1);
	}

	/**
	 * A code outside ERROR_CODES is folded into "00": adding "45" raises ERR_00 by 1.
	 */
	protected void addError(String code, int cnt) {
		String key = "00";
		for (int i = 0; i < ERROR_CODES.length; i++) {
			if (ERROR_CODES[i].equals(code)) key = code;
		}
		// A read then a write of the count, so a code starts from 0 on its first add.
		ERROR_CNT.put(key, Integer.valueOf(getErrorCnt(key) + cnt));
	}

	protected int getErrorCnt(String key) {
		Integer cnt = (Integer) ERROR_CNT.get(key);
		return cnt == null ? 0 : cnt.intValue();
	}

	public String getName() {
		return POST_ID;
	}

	/**
	 * The values of QUERY_UPDATE_70_SUMMARY.
	 * @param engine_type "MASS" or "AUTO"
	 */
	public Properties getElement(String engine_type) {
		Properties ppt = new Properties();
		ppt.setProperty("POST_ID", this.POST_ID);
		ppt.setProperty("PUSH_CNT", this.PUSH_CNT + "");
		ppt.setProperty("FAIL_CNT", this.FAIL_CNT + "");
		// Every one of the twelve ERR_ keys is set, with 0 for codes never counted, so the query
		// can bind all of them.
		for (int i = 0; i < ERROR_CODES.length; i++) {
			ppt.setProperty("ERR_" + ERROR_CODES[i], getErrorCnt(ERROR_CODES[i]) + "");
		}
		return ppt;
	}

	public String toString() {
		return "[" + POST_ID + "] PUSH_CNT:" + PUSH_CNT + ",FAIL_CNT:" + FAIL_CNT + ",ERROR_CNT:" + ERROR_CNT;
	}
}
