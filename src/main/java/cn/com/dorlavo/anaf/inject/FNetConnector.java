/*
 * Live network connector: openUrl hands the request bean and context straight to NetUtil.openUrl
 * and returns its text, letting its exceptions propagate.
 */
package cn.com.dorlavo.anaf.inject;

import android.content.Context;

import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.com.dorlavo.anaf.model.net.NetUtil;

import java.io.IOException;

import org.json.JSONException;

public class FNetConnector implements INetConnector {
    protected FNetConnector() {
    }

    @Override
    public String openUrl(MyBean pro, Context context) throws IOException, JSONException {
        return NetUtil.openUrl(pro, context);
    }

}
