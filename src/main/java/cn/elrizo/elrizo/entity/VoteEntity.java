/*
 * Holds eleven string fields, mostly money amounts, in an inner wrapper under result. Callers must
 * parse them before doing any arithmetic.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class VoteEntity extends EntityObject implements Serializable {


	private static final long serialVersionUID = 1L;
	public VoteEntityWrapper result;

	public class VoteEntityWrapper {

		public String total;
		public String freezeMoney;
		public String waitPayment;
		public String waitMoney;
		public String useMoney;
		public String jrMoney;
		public String byWaitMoney;
		public String jrWaitMoney;
		public String jrWaitRepayment;
		public String byYesMoney;
		public String order;

	}
}
