/*
 * Exposes a payment call to JavaScript. pay decrypts the "json" string from the passed map and
 * hands it to the payer together with a Handler and the current Activity. The Handler later parses
 * the reply, checks its signature, shows a toast on the current activity and reports result_pay,
 * ret_msg and ret_code, in that order, to the callback. Activity-listener registration is paired
 * between initialize and onCatalystInstanceDestroy, though both listener methods ignore their
 * input.
 */
package cn.elrizo.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.elrizo.utils.BaseHelper;
import cn.elrizo.utils.MobileSecurePayer;
import cn.elrizo.utils.RSAEncryptUtils;
import cn.elrizo.utils.ResultChecker;
import cn.elrizo.utils.ToastUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class LianLianModule extends ReactContextBaseJavaModule implements ActivityEventListener {
   @Override public void initialize() {
     super.initialize();
     // Paired with the removal in onCatalystInstanceDestroy, so the context stops calling this
     // listener once the instance is torn down.
     getReactApplicationContext().addActivityEventListener(this);
   }

  @Override public void onCatalystInstanceDestroy() {
    // Removed before the superclass teardown runs, mirroring the registration order in initialize.
    getReactApplicationContext().removeActivityEventListener(this);
    super.onCatalystInstanceDestroy();
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // do nothing
  }

  @Override
  public void onNewIntent(Intent intent) {
    // do nothing
  }

  public LianLianModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }
  @ReactMethod
  public void pay(ReadableMap packageXML, final Callback callback) {

    final MobileSecurePayer msp = new MobileSecurePayer();
    try {
      // A failure in decryption or in starting the payment falls to the catch below, which only
      // prints the stack trace, so the callback is not invoked on that path.
      String payInfo = RSAEncryptUtils.decryptByPublicKey(packageXML.getString("json"));
      msp.payNewAuth(payInfo,new Handler(){
        public void handleMessage(Message msg) {

          // Only messages whose what is 1 are handled here; other values skip straight to the
          // default handling.
          switch (msg.what) {
            case 1:
              // 支付回调
              String resData = (String) msg.obj;
              // optString returns a default instead of throwing when a key is absent, so a reply
              // that lacks a field still reaches the branches below.
              JSONObject objParam = BaseHelper.string2JSON(resData);
              String ret_code = objParam.optString("ret_code");
              String ret_msg = objParam.optString("ret_msg");
              // 支付返回数据验签
              ResultChecker resultChecker = new ResultChecker(resData);
              int retCheck = resultChecker.checkSign();
              // For example, with a checkSign result of 2 and a ret_code of "0000", a result_pay
              // of "success" matches case-insensitively and gives the success toast. Any other
              // result_pay shows ret_msg with the code instead, and both paths report to the
              // callback.
              if (retCheck == 2) {
                if ("0000".equals(ret_code)) {
                  String result_pay = objParam.optString("result_pay");
                  if ("SUCCESS".equalsIgnoreCase(result_pay)) {
                    ToastUtils.show(getCurrentActivity(), "充值成功");
                    callback.invoke(result_pay, ret_msg, ret_code);
                  }else {
                    ToastUtils.show(getCurrentActivity(), ret_msg + "，交易状态码:"
                            + ret_code);
                    callback.invoke(result_pay, ret_msg, ret_code);
                  }
                }
              } else {
                // 失败
                if("2008".equals(ret_code)){
                  // Reached when checkSign did not return 2 and ret_code is "2008". Only a
                  // result_pay of PROCESSING is reported, and here the callback runs before the
                  // toast.
                  String result_pay = objParam.optString("result_pay");
                  if ("PROCESSING".equalsIgnoreCase(result_pay)) {
                    callback.invoke(result_pay, ret_msg, ret_code);
                    ToastUtils.show(getCurrentActivity(), objParam.optString("ret_msg") + "，交易状态码:"
                            + ret_code);
                  }
                }else{
                  // 失败
                  String result_pay = objParam.optString("result_pay");
                  ToastUtils.show(getCurrentActivity(), ret_msg + "，交易状态码:"
                          + ret_code);
                  // Each other code reports whatever result_pay the reply holds.
                  callback.invoke(result_pay, ret_msg, ret_code);
                }

              }

              break;
          }
          // Runs after the switch for every what value.
          super.handleMessage(msg);
        }
      },1,getCurrentActivity(),false);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public String getName() {
    // JavaScript looks the module up by this name among the native modules.
    return "RCTLianLian";
  }
}
