/*
 * Tracks page navigation with two static stacks used together. pageStack holds the pages navigated
 * away from (data key, class and live instance), while toPageDataKeyStack holds the data keys of
 * the pages navigated to. toPage pushes one entry on each and starts the target; goBack pops both
 * and either restarts the previous page by class or reveals its kept instance, and pops also clear
 * the page's DataManage data. setCurrentPage must have been called with the visible page before
 * toPage.
 */
package cn.com.dorlavo.anaf.manage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorlavo.anaf.inject.SuperInjectFactory;
import cn.com.dorlavo.anaf.model.net.NetQueueManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import java.util.Stack;

public final class PageManage {

    /**
     * One back-stack entry. equals compares its key with o.toString(), so an entry matches a plain
     * key String or another entry with the same key.
     */
    private static class PageModle {

        String pageDataKey;
        Activity pageInstance;
        boolean isFinishSelf;

        Class<? extends Activity> pageClazz;

        public PageModle(String key) {
            this.pageDataKey = key;
        }

        /**
         * @param pageDatakey
         * @param page
         * @param isFinishSelf 为true时立即结束该页面，为false时保留页面实例
         */
        public PageModle(String pageDatakey, Activity page, boolean isFinishSelf) {
            this(pageDatakey);

            pageInstance = page;
            pageClazz = page.getClass();
            this.isFinishSelf = isFinishSelf;
            // With isFinishSelf the page is finished at once and later restarted from pageClazz;
            // otherwise the live instance waits underneath.
            if (!isFinishSelf) {
                pageInstance = page;
            } else {
                page.finish();
            }
        }

        @Override
        public boolean equals(Object o) {

            return this.pageDataKey.equals(o.toString());
        }

        @Override
        public String toString() {
            return pageDataKey;
        }
    }

    /**
     * After navigating A to B to C, this holds entries for A and B, while toPageDataKeyStack holds
     * the keys for B and C.
     */
    private static Stack<PageModle> pageStack = new Stack<PageModle>();

    private static Stack<String> toPageDataKeyStack = new Stack<String>();

    private static Activity currentPage;

    public final static String TAB_INDEX = "tab_index";

    public static final String BY_BACK = "__byBack";

    public static void goBack() {
        goBack(null);
    }

    public static void goBack2PageDataKey(String pageDataKey) {
        goBack2PageDataKey(pageDataKey, null);
    }

    public static void goBack2PageDataKey(String pageDataKey, Intent in) {
        // Counts the entries above the newest match. For example, with [A, B, C] and target A, C
        // and B are popped with popTobPage and goBack then returns to A; a key that is not found
        // is only logged.
        int i = pageStack.size() - 1;
        int backCount = 0;
        boolean isFind = false;
        for (; i >= 0; i--) {
            Log.w("pages", "i = " + i + pageStack.get(i).toString());
            if (pageStack.get(i).equals(pageDataKey)) {
                isFind = true;
                break;
            }
            backCount++;
        }

        if (isFind) {
            while (backCount > 0) {
                popTobPage();
                backCount--;
            }
            goBack(in);
        } else {
            Log.e("pages", "goBackByPageDataKey 失败" + pageDataKey);
        }
    }

    /**
     * 退回上个页面
     */
    public static void goBack(final Intent in) {
        if (currentPage == null) {
            return;
        }

        final Activity cPage = currentPage;
        // The page was not opened by toPage when no key is pushed, or when the top key is neither
        // its class name nor that name plus "-". It is then just finished and its data cleared,
        // without touching the stacks.
        if (toPageDataKeyStack.size() == 0) {
            cPage.finish();
            DataManage.clearPageData(cPage.getClass().getName());
            Log.w("pages", "1在非堆栈页面返回");
            return;
        }

        String cPagePushedKey = toPageDataKeyStack.peek();
        if (!cPagePushedKey.equals(cPage.getClass().getName())
                && !cPagePushedKey.startsWith(cPage.getClass().getName() + "-")) {

            cPage.finish();
            DataManage.clearPageData(cPage.getClass().getName());
            Log.w("pages", "1在非堆栈页面返回");
            return;
        }

        if (pageStack.size() > 0) {

            Log.d("pages", "出栈" + pageStack.peek().pageDataKey);

            // Clearing before the pop lets getDataKey still find this page's pushed key, such as a
            // timestamped one.
            DataManage.clearPageData(cPage.getClass().getName());

            toPageDataKeyStack.pop();

            final PageModle top = pageStack.pop();

            if (top.isFinishSelf) {
                Intent startIntent;
                if (in == null) {
                    startIntent = new Intent();
                } else {
                    startIntent = in;
                }
                // BY_BACK marks the start as a return, and CLEAR_TOP closes anything above an
                // existing instance of the target in the task.
                startIntent.putExtra(BY_BACK, true);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // When the page filter's goHome(key, intent) returns true, both stacks and all
                // page data are cleared and the intent is started as the filter left it.
                boolean goHomeInCase = SuperInjectFactory.lookupPageFillter().goHome(top.pageDataKey, startIntent);
                if (!goHomeInCase) {
                    startIntent.setClass(cPage, top.pageClazz);
                } else {
                    clearAll();
                }

                cPage.startActivity(startIntent);

            } else {
                // The kept instance is still alive under this page, so finishing this page shows
                // it; there is no start to carry an intent, so one is refused.
                if (in != null) {
                    throw new RuntimeException("因本页面为toPageKeepOldPageState(…)跳转，只能使用无参的goBack()返回！");
                }
            }
            cPage.finish();
        } else {
            // With nothing to go back to, the page filter's goHome() decides what to show, and
            // this page is not finished here.
            Log.w("pages", "页面堆栈空了");
            SuperInjectFactory.lookupPageFillter().goHome();
        }
    }

    public static String getBackPageKey() {
        return pageStack.size() > 0 ? pageStack.peek().pageDataKey : null;
    }

    /**
     * Removes the entry under the current page. After A to B to C, pageStack [A, B] and keys [B,
     * C] become [A] and [C], so goBack from C then returns to A. The key below the top is removed
     * because the top key belongs to the current page.
     */
    public static void popTobPage() {
        if (pageStack.size() > 0) {
            PageModle pm = pageStack.pop();

            if (toPageDataKeyStack.size() >= 2) {
                toPageDataKeyStack.remove(toPageDataKeyStack.size() - 2);
            }
            Log.w("pages", "当前页手动 出栈" + pm);

            // Only kept-alive pages still have a live instance to finish. The popped page's data is
            // dropped either way.
            if (!pm.isFinishSelf) {
                pm.pageInstance.finish();
            }
            DataManage.clearPageData(pm.pageDataKey);
        }

    }

    /**
     * Finishes every stacked instance that is set and empties both stacks and all page data; the
     * current page is not finished here.
     */
    public static void clearAll() {
        while (pageStack.size() > 0) {
            PageModle pm = pageStack.pop();
            if (pm.pageInstance != null) {
                pm.pageInstance.finish();
            }
        }
        toPageDataKeyStack.clear();
        DataManage.ClearAll();

    }

    public static void quit() {
        clearAll();
        currentPage.finish();
        System.exit(0);
    }

    public static void toPage(String key) {
        toPage(key, null);
    }

    public static void toPage(String key, Intent in) {
        toPage(key, in, true, false);
    }

    /**
     * 跳转到同一页面不覆盖页面堆栈
     * 
     * @see {@link #toPage(String, Intent)}
     */
    public static void toPageAllowRepeat(String key) {
        toPageAllowRepeat(key, null);
    }

    /**
     * 跳转到同一页面不覆盖页面堆栈
     * 
     * @see {@link #toPage(String, Intent)}
     */
    public static void toPageAllowRepeat(String key, Intent in) {
        toPage(key, in, true, true);
    }

    /**
     * 跳转到目标页面，并将当前页面压入页面堆栈。
     * 
     * @param key 目标页面的类名
     * @param in
     * @param isFinishSelf 为false时，返回只能使用无参的goBack()
     * @param isAllowRepeat 是否允许同一页面重复入栈
     */
    private static void toPage(final String key, Intent in, boolean isFinishSelf, boolean isAllowRepeat) {

        if (TextUtils.isEmpty(key)) {
            return;
        }

        Intent startIntent;
        if (in == null) {
            startIntent = new Intent();
        } else {
            startIntent = in;
        }

        final Activity cPage = currentPage;

        // The key must be a fully qualified Activity class name; an unknown class shows a toast
        // and leaves both stacks unchanged.
        Class clazz;
        try {
            clazz = Class.forName(key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            DialogUtils.showToast(currentPage, key + "页面还未注册，不能跳转！");

            return;
        }

        // Repeat mode gives each visit its own data key: either the key reserved by
        // DataManage.advanceCreatAndPushData or a fresh "key-<millis>".
        if (isAllowRepeat) {
            String pageKey = DataManage.getAdvanceDataKey4toPage(key);
            String oldPageKey = cPage.getClass().getName();
            // The current page is pushed under its own pushed key when the top of
            // toPageDataKeyStack belongs to it, so going back resolves the same data.
            if (toPageDataKeyStack.size() > 0) {
                if (toPageDataKeyStack.peek().equals(oldPageKey) || toPageDataKeyStack.peek().startsWith(oldPageKey + "-")) {
                    oldPageKey = toPageDataKeyStack.peek();
                }
            }
            toPageDataKeyStack.push(pageKey);
            PageModle pageModle = new PageModle(oldPageKey, cPage, isFinishSelf);
            pageStack.push(pageModle);

        } else {

            // Without repeat, an earlier entry for the target is taken off pageStack together with
            // its pushed key and its data, so loops such as A to B to A do not keep growing the
            // stack.
            boolean isremove = pageStack.remove(new PageModle(key));
            if (isremove) {
                Log.d("pages", "当前页重复 出栈(防止循环跳转)");
                removeToPageDataKeyStack(key);
                DataManage.clearPageData(key);
            }
            toPageDataKeyStack.push(key);
            PageModle pageModle = new PageModle(cPage.getClass().getName(), cPage, isFinishSelf);
            pageStack.push(pageModle);
        }

        startIntent.setClass(cPage, clazz);

        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NetQueueManage.getInstance().cleanLoading();

        cPage.startActivity(startIntent);

        Log.d("pages", "压栈" + cPage.getClass().getSimpleName());

    }

    /**
     * Removes only the newest matching key, whether exact or with a "-" suffix.
     */
    private static void removeToPageDataKeyStack(String key) {
        int i = toPageDataKeyStack.size() - 1;
        for (; i >= 0; i--) {
            if (toPageDataKeyStack.get(i).equals(key) || toPageDataKeyStack.get(i).startsWith(key + "-")) {
                toPageDataKeyStack.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the most recently pushed key that is pageKey or pageKey plus "-", such as "a.B-123"
     * for "a.B" (but not "a.BC"). Otherwise it returns pageKey itself.
     */
    static String getDataKey(String pageKey) {
        if (!TextUtils.isEmpty(pageKey) && toPageDataKeyStack.size() > 0) {
            int i = toPageDataKeyStack.size() - 1;
            for (; i >= 0; i--) {
                if (toPageDataKeyStack.get(i).equals(pageKey) || toPageDataKeyStack.get(i).startsWith(pageKey + "-")) {

                    return toPageDataKeyStack.get(i);
                }
            }

            return pageKey;
        } else {

            return pageKey;
        }
    }

    /**
     * 跳转到新页面,继承当前页面往堆栈，目的只是为了能goBack来回
     * 
     * @param key
     * @return void
     */
    public static void toPageKeepOldPageState(final String key) {
        // Keeps the current instance alive under the target; only goBack() without an intent may
        // be used to return.
        toPage(key, null, false, false);
    }

    /**
     * @see {@link #toPageKeepOldPageState(String)}
     * @return void
     */
    public static void toPageKeepOldPageState(final String key, Intent in) {

        toPage(key, in, false, false);

    }

    public static Activity getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(Activity currentPage) {
        Log.v("pages", "currentPage = " + currentPage.getClass().getSimpleName());
        PageManage.currentPage = currentPage;
    }

}
