/*
 * Shows an agreement page in a WebView as one step of the secure pay flow. onCreate builds the
 * layout, fetches the cached PayInfo by the activity's key, and reads the page URL and an optional
 * title from the launching intent. For the installment agreement URL it appends repayment details
 * as a query parameter. With no URL it picks a default agreement page from the request's
 * pay_product. The other lifecycle hooks do nothing.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenbevio.secure.layout.AgreementLayout;
import com.zenbevio.secure.layout.LayoutRes;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.PayInfoCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:查看协议
 */
public class AgreementActivity extends SecureBaseActivity {

    /**
     * Found in onCreate after the layout is set; every page load goes through it.
     */
    private WebView webView;
    /**
     * Starts as the intent's server_api_url; for the installment page it also gets the appended
     * param query.
     */
    private String url;

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new AgreementLayout(activity));
        setTitleRightIcon(0);
        setTitleText(LayoutRes.Strings.agreementTitle);

        webView = (WebView) findView(LayoutRes.Id.agreementWebView);
        // PayInfoCache may return null, so request and basicInfo stay null and both branches below
        // guard against that.
        PayInfo payInfo = PayInfoCache.get(activity.payInfoKey);
        PayRequest request = null;
        BasicInfo basicInfo = null;
        if (null != payInfo) {
            request = payInfo.getPayRequest();
            basicInfo = payInfo.getBasicInfo();
        }

        Intent intent = activity.getIntent();
        url = intent.getStringExtra("server_api_url");

        if (intent != null && intent.getStringExtra("title") != null) {
            setTitleText(intent.getStringExtra("title"));
        }
        // Only an exact match on this URL, with both request and basicInfo present, gets the
        // parameter; it is the repayment_plan JSON plus partner_name, repayment_no and
        // money_order, appended unencoded as "?param={...}".
        if (!TextUtils.isEmpty(url) && url.equals("https://static.lianlianpay.com/agreement/installment_agreement.html") && request != null && basicInfo != null) {
            // 分期协议页附带还款计划参数
            try {
                JSONObject object = new JSONObject(request.repayment_plan);
                object.put("partner_name", basicInfo.name_trader);
                object.put("repayment_no", request.repayment_no);
                object.put("money_order", request.money_order);
                String param = object.toString();
                url += "?param=" + param;

            } catch (JSONException e) {
                // If repayment_plan is not valid JSON, url is left unchanged and the bare
                // agreement page loads.
                e.printStackTrace();
            }


        }
        // pay_product "1", "4", "6" or "7" loads the vp agreement, "2" loads the root agreement
        // page, and anything else, including a null request, loads the general agreement.
        if (null == url || url.length() == 0) {
            // Without cached pay info the general agreement is shown.
            if (request != null && (request.pay_product.equals("1") || request.pay_product.equals("4")
                    || request.pay_product.equals("6") || request.pay_product.equals("7"))) {
                webView.loadUrl("https://static.lianlianpay.com/agreement/agreement_vp.html");
            } else if (request != null && request.pay_product.equals("2")) {
                webView.loadUrl("https://static.lianlianpay.com/agreement.html");
            } else {
                webView.loadUrl("https://static.lianlianpay.com/agreement/agreement.html");
            }
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false marks every key as unhandled by this activity.
        return false;
    }

}
