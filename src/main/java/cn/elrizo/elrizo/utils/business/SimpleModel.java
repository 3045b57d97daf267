/*
 * Minimal BaseModel subclass whose beforeRequestData always returns true and whose batching only
 * defers to the parent.
 */
package cn.elrizo.elrizo.utils.business;

import cn.com.dorlavo.anaf.model.bean.MyBean;

public class SimpleModel extends BaseModel {
	@Override
	protected boolean beforeRequestData(MyBean reqParam) {
		return true;
	}

	@Override
	public BaseModel batching() {
		return super.batching();
	}

	
	
	
}
