/*
 * Holds an order payload as public string fields inside a nested wrapper, reached through result.
 * Every value is kept as text, including money_order, so callers parse it before doing arithmetic.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class ElrizoOrder extends EntityObject implements Serializable {

	private static final long serialVersionUID = 1L;
	public ElrizoOrderWrapper result;

	public class ElrizoOrderWrapper {

		public String oid_partner;
		public String sign_type;
		public String dt_order;
		public String no_order;
		public String name_goods;
		public String money_order;
		public String notify_url;
		public String user_id;
		public String user_info_dt_register;
		public String busi_partner;
		public String valid_order;
		public String flag_modify;
		public String key;

	}
}
