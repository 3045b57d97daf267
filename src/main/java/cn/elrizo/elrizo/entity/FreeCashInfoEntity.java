/*
 * Reply with an account summary of use_money and total, plus free_cash_account and left_free_time,
 * all as text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 客户满意激励计划
 */
public class FreeCashInfoEntity extends EntityObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public FreeCashInfoEntityWrapper result;
	public class FreeCashInfoEntityWrapper{
		public Account account;
		public String free_cash_account;
		public String left_free_time;
	}
	
	public class Account{
		public String use_money;
		public String total;
	}
}
