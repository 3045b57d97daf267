/*
 * Android instrumentation test case that takes the shared HttpRequest from the running
 * AllApplication in setUp and acts as its own result callback, logging the result of a login
 * response when one arrives.
 */
package cn.elrizo.elrizo.app;

import android.test.AndroidTestCase;

import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.LoginResultEntity;
import cn.elrizo.elrizo.net.HttpRequest;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

public class HttpTest extends AndroidTestCase implements RequestResultCallBack {

    /** http请求工具 */
    private HttpRequest mHttpRequest;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The cast requires the test context's application to be an AllApplication.
        AllApplication app = (AllApplication) getContext().getApplicationContext();
        mHttpRequest = app.getHttpRequest();

    }

    public final void testLogin() {
    }

    public void testMyVote() throws Throwable {
    }

    @Override
    public void onSucess(EntityObject result) {
        // Results of any other entity type are ignored.
        if (result instanceof LoginResultEntity) {
            LoginResultEntity lre = (LoginResultEntity) result;
            Logcat.i(getClass().getSimpleName(), lre.result.toString());
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {


    }



}
