/*
 * Stores response text in local files, one per request. save, load and clearCacheByRequest each
 * rebuild the file key from the request bean, so they only meet when the url and the parameters
 * match exactly. clearAll deletes the app's whole files directory, not just the entries that save
 * wrote.
 */
package cn.com.dorlavo.anaf.inject;

import android.content.Context;

import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.com.dorlavo.anaf.model.net.NetUtil;
import cn.com.dorlavo.anaf.util.FileUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;

public class FNetCacheManage implements INetCacheManage {

    @Override
    public boolean save(Context context, MyBean pro, String json) {
        String key = createKeyByRequest(pro);

        return FileUtil.writeObjectToLocation(context, key, json);
    }

    @Override
    public String load(Context context, MyBean pro) {
        String key = createKeyByRequest(pro);

        String json = (String) FileUtil.readObjectFromLocation(context, key);

        return json;
    }

    @Override
    public void clearAll(Context context) {
        FileUtil.deleteFile(context.getApplicationContext().getFilesDir());
    }

    @Override
    public void clearCacheByRequest(Context context, MyBean pro) {
        String key = createKeyByRequest(pro);

        FileUtil.deleteFileFromLocation(context, key);
    }

    @Override
    public String createKeyByRequest(MyBean pro) {
        String url = pro.getString("_@url");

        String port = url.substring(url.lastIndexOf("/") + 1);

        String md5 = Md5Utill.makeMd5Sum(url + NetUtil.encodeUrl(pro));

        return md5 + port;
    }

}
