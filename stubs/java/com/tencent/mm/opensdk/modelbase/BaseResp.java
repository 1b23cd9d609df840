// Stand-in for the WeChat open SDK's answer: the result code and text WeChat sends back in the intent's extras EXTRA_ERR_CODE / EXTRA_ERR_STR.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /** Intent extra (int) carrying errCode when WeChat returns to the app. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    /** Intent extra (String) carrying errStr when WeChat returns to the app. */
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    /** 0 success, -1 error, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
}
