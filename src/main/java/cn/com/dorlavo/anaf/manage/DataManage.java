/*
 * Keeps one data bean per page in a static cache, keyed by the data key PageManage resolves from a
 * page name, and creates each bean on first lookup. Before a navigation, advanceCreatAndPushData
 * can reserve a timestamped key "page-<millis>" so the target's data exists early. PageManage
 * takes that key through getAdvanceDataKey4toPage, which clears the flag, and only then may
 * another key be reserved.
 */
package cn.com.dorlavo.anaf.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.com.dorlavo.anaf.model.bean.MyBeanFactory;

public final class DataManage {

    private static MyBean cache = MyBeanFactory.createEmptyBean();

    private static String advanceDataKey;

    public static MyBean LookupPageData(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        // A page name resolves to the latest matching key pushed by PageManage, such as
        // "a.B-<millis>", so repeated visits to one page each get their own bean.
        String datakey = PageManage.getDataKey(pageName);

        MyBean newData = null;
        if (cache.containsKey(datakey)) {
            newData = cache.getMyBean(datakey);
        } else {
            Log.d("pagedata", "创建pagedata : " + datakey);
            newData = MyBeanFactory.createDataBean(datakey);
            cache.putMyBean(datakey, newData);
        }

        return newData;
    }

    public static void clearPageData(String pageName) {
        // Resolves the key the same way as the lookup, so it removes the latest matching entry; a
        // key with no entry removes nothing.
        String datakey = PageManage.getDataKey(pageName);
        MyBean remove = cache.remove(datakey);
        if (remove != null) {
            Log.d("pagedata", "清除pagedata : " + datakey);
        }
    }

    /**
     * Drops every page's data; PageManage.clearAll calls this.
     */
    public static void ClearAll() {
        cache.clear();
    }

    /**
     * 提前创建一个页面数据实例并添加到数据仓库,仅用于页面跳转的第一步
     * 
     * @NOTE 检测到重复的容易产生混乱，即提前为页面A创建了数据仓库后，多个页面使用A的仓库了，这超出程序预想范围
     * @param pageName 页面标签
     * @return
     */

    public static MyBean advanceCreatAndPushData(String pageName) {
        if (!TextUtils.isEmpty(advanceDataKey)) {
            throw new RuntimeException("未重置标志，不能继续创建！请执行resetAdvanceCreatAndPushDataSign()");
        }
        advanceDataKey = pageName + "-" + System.currentTimeMillis();
        return LookupPageData(advanceDataKey);
    }

    /**
     * 提前创建数据仓库时使用，
     * 
     * @param pageName
     * @return
     */
    static String getAdvanceDataKey4toPage(String pageName) {
        // If the pending key is this page name plus "-", it is handed over and the flag is
        // cleared. Otherwise a fresh timestamped key is made and its bean registered.
        String tempStr = advanceDataKey;
        if (!TextUtils.isEmpty(tempStr) && tempStr.startsWith(pageName + "-")) {
            resetAdvanceCreatAndPushDataSign();
        } else {
            tempStr = pageName + "-" + System.currentTimeMillis();
            LookupPageData(tempStr);
        }
        return tempStr;
    }

    /**
     * 强制重置“提前创建数据仓库”时用到的标志。
     */
    public static void resetAdvanceCreatAndPushDataSign() {
        advanceDataKey = null;
    }
}
