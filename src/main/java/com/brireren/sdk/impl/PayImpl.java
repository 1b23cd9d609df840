/*
 * Runs a payment as a chain of server requests. pay stores the activity, PayInfo and callback.
 * payCheck then checks the payment status, inserting a real-name dialog when the server asks for
 * one and checking again afterwards. getPayList shows the server's payment methods in a PayDialog.
 * The chosen method either loads a WeChat order URL in a web view or requests an order that goes
 * to the Alipay or WeChat helper. Failures end in payError, which shows a toast and tells the
 * callback. All steps share the instance fields, so a second pay call replaces the activity, order
 * data and callback of one still pending.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayImpl {

    /**
     * These names are compared with the method names the server returns in the payment list.
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WECHAT = "wechat";

    /**
     * Created with the activity current at first use and reused by every later payment.
     */
    private LoadingDialog dialogLoading;
    private PayDialog payDialog;

    private String orderId;
    private PayInfo payInfo;
    private Activity activity;

    private String payType = PAY_TYPE_ALIPAY;
    private PayCallBack payCallBack;

    public static PayImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }

    private PayImpl() {
    }

    /**
     * An empty message keeps the dialog's previous text, and nothing is shown while the activity
     * is finishing.
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(activity);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        LogUtils.i("支付.");
        LogUtils.i(payInfo.toString());

        this.payCallBack = payCallBack;
        this.activity = activity;
        this.payInfo = payInfo;

        // Set to wechat here; the payment dialog overwrites it with the user's choice before any
        // order request is made.
        payType = PAY_TYPE_WECHAT;
        payCheck();
    }

    /*****************
     * <p>
     * 以下都是支付接口
     * <p>
     * *********************/

    // 校验支付状态，通过后显示支付框
    private void payCheck() {
        // Each request in the chain shows the loading dialog when it starts and dismisses it when
        // it ends.
        RequestHelper.checkPayStatus(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // When need_id_card is 1, a finished real-name step runs payCheck again, so the
                // status is checked repeatedly until the server stops asking or the user cancels.
                boolean needRealName = JsonUtils.getIntValue(data, "need_id_card") == 1;
                if (needRealName) {
                    RealNameImpl.getInstance().payRealName(activity, data, new RealNameImpl.RealNameListener() {
                        @Override
                        public void onSuccess() {
                            payCheck();
                        }

                        @Override
                        public void onCancel() {
                            payError("未实名，无法支付");
                        }
                    });
                } else {
                    getPayList();
                }
            }

            @Override
            public void onHttpError(String message) {
                payError(message);
            }
        });
    }

    private void getPayList() {
        RequestHelper.getPayList(activity, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取支付方式");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                List<String> payWayList = JsonUtils.getJSONArrayToStringList(data);
                // A null or empty method list is treated as a failure and no dialog is shown.
                if (payWayList == null || payWayList.size() == 0) {
                    payError("后台支付配置有误");
                    return;
                }

                payDialog = new PayDialog(activity, payWayList, new PayDialog.onPayWayClick() {
                    @Override
                    public void onPayClick(String payWay) {
                        payType = payWay;
                        // wechat goes to getWxOrder and any other name, alipay included, goes to
                        // getOrder; getOrderSuccess acts only on alipay and wechat, so other names
                        // lead to no further step.
                        if (payWay.equals(PAY_TYPE_WECHAT)) {
                            getWxOrder();
                        } else {
                            getOrder();
                        }
                    }

                    @Override
                    public void onCancel() {
                        payError("支付取消");
                    }
                });

                payDialog.show();
            }

            @Override
            public void onHttpError(String message) {
                payError(message);
            }
        });
    }

    /**
     * Opens the returned url in a web view and keeps order_id for a later paySuccess; nothing in
     * this path calls paySuccess or payError once the order succeeds.
     */
    private void getWxOrder() {
        LogUtils.i("微信下单：" + payType);
        RequestHelper.getWxOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }

                final String url = JsonUtils.getStringValue(data, "url");
                orderId = JsonUtils.getStringValue(data, "order_id");
                LogUtils.i("lc order_id: " + orderId);

                WebViewUtil.load(url, activity);
            }

            @Override
            public void onHttpError(String message) {
                payError(message);
            }
        });

    }

    // 向服务器获取订单
    private void getOrder() {
        LogUtils.i("下单：" + payType);
        RequestHelper.getOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }

                getOrderSuccess(data);
            }

            @Override
            public void onHttpError(String message) {
                payError(message);
            }
        });
    }

    // 获取到支付订单
    private void getOrderSuccess(String data) {
        orderId = JsonUtils.getStringValue(data, "order_id");
        LogUtils.i("lc order_id: " + orderId);

        if (payType.equals(PAY_TYPE_ALIPAY)) {
            String orderInfo = JsonUtils.getStringValue(data, "orderInfo");
            AlipayHelper.pay(activity, orderInfo, new PayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess();
                }

                @Override
                public void onError(String msg) {
                    payError(msg);
                }
            });
        } else if (payType.equals(PAY_TYPE_WECHAT)) {
            WeChatPayHelper.pay(this.activity, data);
        }
    }

    /**
     * Posts the stored order_id for a report check. Only when the reply's do value is nonzero is
     * payInfo's amount overwritten with money before the pay event is sent; for example do 1 with
     * money 600 sets the amount to 600.
     */
    public void paySuccess() {
        LogUtils.i("支付成功");
        LogUtils.i("pay check.. " + orderId);

        Map<String, Object> maps = new HashMap<>();
        maps.put("order_id", orderId);

        RequestHelper.payReportCheck(activity, maps, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                int isUpdate = JsonUtils.getIntValue(data, "do");
                LogUtils.i("pay check report: " + isUpdate);
                if (isUpdate == 0) {
                    return;
                }

                int fen = JsonUtils.getIntValue(data, "money");

                PayInfo payInfo = PayImpl.this.payInfo;
                payInfo.setAmount(fen);

                LogUtils.i("pay check fen: " + fen);
                EventCountUtils.pay(payInfo);
            }

            @Override
            public void onHttpError(String message) {

            }
        });

        // The callback fires once the report request has been started, without waiting for its
        // reply.
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }
    }

    /**
     * Every failure is shown as a toast as well as being passed to the callback.
     */
    public void payError(String msg) {
        LogUtils.i("支付失败：" + msg);
        ToastUtil.showShort(msg);
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }

}
