/*
 * Outcome of a request: the entity on success, or an error code and message on failure.
 */
package cn.elrizo.elrizo.utils.view.ifc;

import cn.elrizo.elrizo.entity.EntityObject;

/**
 * 
 * I/O请求信息接口，回调方法
 * 
 */
public interface RequestResultCallBack {

	void onSucess(EntityObject entity);

	void onFailure(int error_code, String error_msg);
}
