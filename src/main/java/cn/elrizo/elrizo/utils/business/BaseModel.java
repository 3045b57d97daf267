/*
 * Base class for request models. EBusinessType.createModel builds a subclass and calls init, which
 * creates the RequestEntity and takes its parameter bag. Callers then chain putReqParam and the
 * image methods before calling requestData. requestData runs the subclass's beforeRequestData
 * check and, if it passes, hands the entity to the PortBusiness singleton. Replies come back
 * through the IBusinessHandle methods here, which handle the cache, login and timeout cases and
 * then forward to the handler given to init. init must run first, since requestParam and
 * requestEntity are null until then.
 */
package cn.elrizo.elrizo.utils.business;

import android.content.Context;
import android.widget.Toast;

import cn.com.dorlavo.anaf.inject.FRequestEntity;
import cn.com.dorlavo.anaf.inject.SuperInjectFactory;
import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.utils.Constants;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public abstract class BaseModel implements IBusinessHandle {
	/**
	 * The flag travels inside the request parameters under the _@isShowLoading key, next to the
	 * other _@ keys that RequestEntity adds.
	 */
	public BaseModel setisShowLoading(boolean isShowLoading){
		requestParam.putBoolean("_@isShowLoading", isShowLoading);
		return this;
	}
	
	private MyBean requestParam;
	public static final String TAG=BaseModel.class.getSimpleName();
	protected RequestEntity requestEntity;
	private IBusinessHandle iBusinessHandle;
	private Context iContext;

	/**
	 * 业务开始，只执行一次
	 */
	protected void onCreate() {

	}
	
	/**
	 * 初始化本Model
	 * 
	 * @param businessType
	 * @param iBusinessHandle
	 */
	public final void init(EBusinessType businessType,
			IBusinessHandle iBusinessHandle,
			FRequestEntity.ListRequestParams listRequestParams) {
		// Order matters here. The context is read from the handler first, and requestParam is
		// taken only once the entity exists. onCreate runs last, so subclasses see a fully set-up
		// model.
		this.iBusinessHandle = iBusinessHandle;
		this.iContext = iBusinessHandle.getContext();
		this.requestEntity = new RequestEntity(businessType, this,
				listRequestParams);
		this.requestParam = requestEntity.getRequestParam();
		onCreate();
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 * @param value
	 */
	public BaseModel putReqParam(String key, String value) {
		requestParam.put(key, value);
		return this;
	}
	public BaseModel putReqParam(String key, int value) {
		requestParam.put(key, value);
		return this;
	}
	public BaseModel putReqParam(String key, Object value) {
		requestParam.put(key, value);
		return this;
	}

	/**
	 * 添加上传图片附加参数
	 * 
	 * @param bytes
	 * @return
	 */
	public BaseModel addImageByteParam(byte[] bytes) {
		requestEntity.addImageByteParam(bytes);
		return this;
	}

	/**
	 * 添加上传图片附加参数
	 * 
	 * @param imgFilePath
	 *            图片文件路径
	 * @return
	 */

	public BaseModel addImageFilePathParam(String imgFilePath) {
		requestEntity.addImageFilePathParam(imgFilePath);
		return this;
	}

	/**
	 * 批量处理未实现，直接返回自身
	 * 
	 * @param batchingFlag
	 * @return
	 */
	public BaseModel batching(int batchingFlag) {
		return this;
	}

	/**
	 * 批量处理未实现，直接返回自身
	 * 
	 * @return
	 */
	public BaseModel batching() {
		return this;
	}

	/**
	 * 请求
	 */
	public final BaseModel requestData() {
		return requestData(null);
	}

	/**
	 * 请求
	 * 
	 * @param session
	 *            作为收到后端回复的校验参数(如原样返回)
	 */
	public final BaseModel requestData(Object session) {
		// A false result from beforeRequestData drops the request: nothing is sent and no handler
		// method is called from here.
		if (beforeRequestData(this.requestParam)) {

			PortBusiness.getInstance().startBusiness(requestEntity, session);
		}
		return this;
	}

	/**
	 * 在进行请求之前做事情
	 */
	protected abstract boolean beforeRequestData(MyBean myBean);

	// ============================================================================================
	// implements IBusinessHandle start.
	@Override
	public Context getContext() {
		return iContext;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject object, Object session) {
          
		// For a cached reply, loads the stored cache for these parameters. It sets _@isShowLoading
		// to true when that cache is null or empty and to false otherwise, so a model with no
		// cached data is marked to show loading.
		if(isCache){
			String cacheData = SuperInjectFactory.lookupNetCacheManage().load(iContext, requestParam);
	        if(cacheData ==null || "".equals(cacheData)){
	        	setisShowLoading(true);
	        }else{
	        	setisShowLoading(false);
	        }
		}
		 
		iBusinessHandle.onSucceed(businessType, isCache, object, session);
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		iBusinessHandle.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		/**
		 * 重新登录：asks the app to log in again, as HttpRequest does for the same reply. The
		 * request is not resent while it is not logged in.
		 */
		if(errorCode.equals(Constants.HTTP_REQUEST_NOT_LOGIN+"")){			
			AllApplication.app.sendAutoBroadCast();
		}
		// Detects a timeout by the exception class name appearing in errorInfo. For example, a
		// text containing java.net.SocketTimeoutException shows the toast.
		if(errorInfo.contains(TimeoutException.class.getName())||errorInfo.contains(SocketTimeoutException.class.getName())){
			Toast.makeText(iContext, "连接服务器超时！", 300).show();
		}
		// The caller's error handler runs on a timeout too, so it can end its loading state.
		iBusinessHandle.onErrorResult(businessType, errorCode, errorInfo, session);
	}
	// implements IBusinessHandle end.
}
