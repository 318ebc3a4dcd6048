/*
 * Wraps the shared HTTP client fh to send GET, form POST and JSON POST requests, and turns each
 * response into a call to the caller's APICallback. Each request method passes an anonymous
 * AjaxCallBack. Its onSuccessInBackground parses the raw body into an envelope type, and its
 * onSuccess inspects that envelope and calls either onSuccess or onError. Transport failures are
 * turned into a message by HsitException. For endpoints whose URL contains a name in
 * NEED_HANDLE_ERROR_CODE_APIS, errno -44 and -51 raise a toast. The paging and result methods also
 * scan the raw text for -44 before parsing and keep that flag in a per-request field until
 * onSuccess. getMultiBeanData and postMultiBeanData add Gson conversion, chosen by a BACK_*
 * selector, on top of Get and post, and getInstance hands out the one shared instance.
 */
package com.velvito.stonetmall.common.api;

import com.velvito.stm.util.GsonUtil;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BaseJsonResponse;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class API {
    /**
     * The JVM initializes this holder, and so creates the single API instance, only on the first
     * call to getApi, which makes getInstance lazy without any locking.
     */
    public static class MyInstance {
        private MyInstance() {
        }

        public static API getApi() {
            return api;
        }

        private static final API api = new API();
    }

    // 需要处理错误码的 API 名称列表
    private static final String[] NEED_HANDLE_ERROR_CODE_APIS = {"getProductList3",
            "getCaseList",
            "getRecommendCaseList",
            "getSupplyList",
            "getDemandList",
            "getStoneListBySearch",
            "getStoneList2",
            "getCompanyList2"
    };

    // 错误码-44: 需要登录后才能进行操作
    private static final int CODE_NEED_LOGIN = -44;

    // 错误码-51: 超出最大页数限制
    private static final int CODE_EXCEED_MAX_PAGE = -51;

    /**
     * 记录 API 请求结果日志
     *
     * @param url    API URL
     * @param apiTag API 标签，用于区分不同的请求方法
     * @param result 响应内容
     * @param isSuccess 是否成功
     */
    private void logApiResponse(String url, String apiTag, String result, boolean isSuccess) {
        // A null url ends the method before any text is built, while a null result is allowed and
        // shown as the word null.
        if (url == null) {
            return;
        }

        // 简化 URL，只保留关键部分
        String simplifiedUrl = url;
        int baseIndex = url.indexOf("://");
        if (baseIndex != -1) {
            int pathIndex = url.indexOf("/", baseIndex + 3);
            if (pathIndex != -1) {
                simplifiedUrl = url.substring(pathIndex);
            }
        }

        // 限制 URL 长度
        if (simplifiedUrl.length() > 100) {
            // A 130-character path keeps its first 100 characters plus an ellipsis.
            simplifiedUrl = simplifiedUrl.substring(0, 100) + "...";
        }

        // 限制响应内容长度
        String resultPreview = result;
        if (result != null && result.length() > 500) {
            // Bodies longer than 500 characters are cut to their first 500 plus a truncation
            // marker.
            resultPreview = result.substring(0, 500) + "...[已截断]";
        }

        // 记录日志格式：[API标签] 状态 | URL | 返回数据
        String status = isSuccess ? "成功" : "失败";
        String logMessage = "[" + apiTag + "] " + status + " | URL: " + simplifiedUrl + " | 返回数据: " + (result == null ? "null" : resultPreview);
    }

    /**
     * 检查是否需要处理错误码的 API
     */
    private boolean isNeedHandleErrorCodeApi(String url) {
        // A null URL never matches, so neither the toasts nor the raw login check apply to it.
        if (url == null) {
            return false;
        }
        // Matching is by substring anywhere in the URL, so a longer method name or a query value
        // that contains one of these names also counts.
        for (String apiName : NEED_HANDLE_ERROR_CODE_APIS) {
            if (url.contains(apiName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理 API 返回的错误码
     *
     * @param errno API 返回的错误码
     * @param url   API URL，用于判断是否需要处理该API的错误码
     */
    private void handleApiErrorCode(String errno, String url) {
        // A null errno is ignored, and the URL gate below restricts the toasts to the listed
        // endpoints.
        if (errno == null) {
            return;
        }
        // 不一定要所有API需要检查，只需要那8个API做处理就行
        if (!isNeedHandleErrorCodeApi(url)) {
            return;
        }
        try {
            
            // errno arrives as text from an envelope or from a raw scan. "-44" parses to -44 and
            // shows the login toast, "-51" shows the page-limit toast, and any other number does
            // nothing. Text that is not a number is swallowed by the catch.
            int errorCode = Integer.parseInt(errno);
            if (errorCode == CODE_NEED_LOGIN) {
                // 错误码-44: 需要登录后才能进行操作
                StringUtil.showToast("请登录后查看更多");
            } else if (errorCode == CODE_EXCEED_MAX_PAGE) {
                // 错误码-51: 超出最大页数限制
                StringUtil.showToast("超出最大页数限制");
            }
        } catch (NumberFormatException e) {

        }
    }

    /**
     * 检查 API 原始响应中是否包含需要登录的错误码
     * 该方法在JSON解析之前调用，直接从原始字符串中提取 errno 字段
     *
     * @param result 原始响应字符串
     * @param url    API URL，用于判断是否需要处理该API的错误码
     * @return 是否包含需要登录的错误码（-44）
     */
    private boolean checkNeedLoginFromRawResponse(String result, String url) {
        // Works on the unparsed body before Gson runs, and only the first occurrence of the errno
        // key in the text is examined, wherever it sits in the JSON.
        if (result == null || result.isEmpty()) {
            return false;
        }
        if (!isNeedHandleErrorCodeApi(url)) {
            return false;
        }
        try {
            // 使用简单的字符串匹配提取 errno 值
            // 查找 "errno": 或 "errno" :
            int errnoIndex = result.indexOf("\"errno\"");
            if (errnoIndex == -1) {
                errnoIndex = result.indexOf("\"errno\" :");
            }
            if (errnoIndex != -1) {
                // 找到 errno 后面的值
                int colonIndex = result.indexOf(":", errnoIndex);
                if (colonIndex != -1) {
                    int valueStart = colonIndex + 1;
                    // 跳过空格
                    while (valueStart < result.length() && result.charAt(valueStart) == ' ') {
                        valueStart++;
                    }
                    // 检查是否以引号开始（字符串值）
                    if (valueStart < result.length() && result.charAt(valueStart) == '"') {
                        // 字符串值，查找结束引号
                        valueStart++;
                        // An unterminated quoted value leaves valueEnd at -1, and the method falls
                        // through to false.
                        int valueEnd = result.indexOf("\"", valueStart);
                        if (valueEnd != -1) {
                            String errnoValue = result.substring(valueStart, valueEnd);
                            // Quoted form: "errno":"-44" yields -44 between the quotes, which
                            // matches CODE_NEED_LOGIN as text.
                            return String.valueOf(CODE_NEED_LOGIN).equals(errnoValue);
                        }
                    } else {
                        // 数字值，提取数字
                        int valueEnd = valueStart;
                        // The unquoted form collects digits and minus signs. For "errno": -44, the
                        // scan takes -, 4, 4 and stops at the comma, giving -44. A value such as
                        // null yields an empty span and falls through to false.
                        while (valueEnd < result.length() && (Character.isDigit(result.charAt(valueEnd)) || result.charAt(valueEnd) == '-')) {
                            valueEnd++;
                        }
                        if (valueEnd > valueStart) {
                            String errnoValue = result.substring(valueStart, valueEnd);
                            return String.valueOf(CODE_NEED_LOGIN).equals(errnoValue);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String errorMessage = "解析errno字段失败: " + e.getMessage();
        }
        // A missing key, a missing colon, a value that does not match, or any exception all end
        // here as not needing login.
        return false;
    }

    /**
     * 从 API 原始响应中提取 errno 并处理错误码
     *
     * @param result 原始响应字符串
     * @param url    API URL
     */
    private void checkRawResponseForErrorCodes(String result, String url) {
        // Uses the same extraction as checkNeedLoginFromRawResponse, but instead of comparing
        // against -44 it hands whatever errno text it finds to handleApiErrorCode, so either toast
        // can come from an unparsed body.
        if (result == null || result.isEmpty()) {
            return;
        }
        try {
            // 使用简单的字符串匹配提取 errno 值
            // 查找 "errno": 或 "errno" :
            int errnoIndex = result.indexOf("\"errno\"");
            if (errnoIndex == -1) {
                errnoIndex = result.indexOf("\"errno\" :");
            }
            if (errnoIndex != -1) {
                // 找到 errno 后面的值
                int colonIndex = result.indexOf(":", errnoIndex);
                if (colonIndex != -1) {
                    int valueStart = colonIndex + 1;
                    // 跳过空格
                    while (valueStart < result.length() && result.charAt(valueStart) == ' ') {
                        valueStart++;
                    }
                    // 检查是否以引号开始（字符串值）
                    if (valueStart < result.length() && result.charAt(valueStart) == '"') {
                        // 字符串值，查找结束引号
                        valueStart++;
                        int valueEnd = result.indexOf("\"", valueStart);
                        if (valueEnd != -1) {
                            String errnoValue = result.substring(valueStart, valueEnd);
                            // The quoted value, e.g. -51, is passed on, and the URL gate is
                            // applied inside handleApiErrorCode.
                            handleApiErrorCode(errnoValue, url);
                        }
                    } else {
                        // 数字值，提取数字
                        int valueEnd = valueStart;
                        while (valueEnd < result.length() && (Character.isDigit(result.charAt(valueEnd)) || result.charAt(valueEnd) == '-')) {
                            valueEnd++;
                        }
                        if (valueEnd > valueStart) {
                            String errnoValue = result.substring(valueStart, valueEnd);
                            // The unquoted numeric value goes the same way as the quoted one.
                            handleApiErrorCode(errnoValue, url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String errorMessage = "解析errno字段失败: " + e.getMessage();
        }
    }

    /**
     * Decrypting GET used by getMultiBeanData. The body is parsed as BaseResponse<String> in the
     * background step, and when the envelope is not an error the caller receives the string that
     * WebService.getRealData derives from methodName and the envelope, not the envelope itself.
     */
    private void Get(final String methodName, final APICallback callBack) {
        fh.get(methodName, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(methodName, "Get", "onFailure: " + t.getMessage(), false);
                // Transport failures are turned into a display message by HsitException before
                // reaching the caller.
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                // The cast expects the BaseResponse<String> built in onSuccessInBackground below;
                // null covers a body Gson could not map.
                BaseResponse<String> arr1 = (BaseResponse<String>) result;
                if (null != arr1) {
                    if (arr1.isError() == false) {
                        String resultData = WebService.getRealData(methodName, arr1);
                        logApiResponse(methodName, "Get-RealData", resultData, true);
                        callBack.onSuccess(resultData);
                    } else {
                        String errorMsg = "错误: " + arr1.getFriendmsg();
                        logApiResponse(methodName, "Get", errorMsg, false);
                        // 处理错误码
                        handleApiErrorCode(arr1.getErrno(), methodName);
                        String errorMessage;
                        // Error text is the envelope message with errno appended; for example,
                        // friendmsg "Failed" with errno "-3" gives "Failed-3". Password edits use
                        // msg instead of friendmsg.
                        if (methodName.contains("editMyPasswd&oldPasswd=")) {
                            errorMessage = arr1.getMsg() + arr1.getErrno();
                        } else {
                            errorMessage = arr1.getFriendmsg() + arr1.getErrno();
                        }
                        callBack.onError(errorMessage);
                    }
                } else {
                    String nullMsg = "响应为null";
                    logApiResponse(methodName, "Get", nullMsg, false);
                    String errorMessage = "获取数据错误";
                    callBack.onError(errorMessage);
                }
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                logApiResponse(methodName, "Get-Background", result, true);
                Type resultType = new TypeToken<BaseResponse<String>>() {
                }.getType();
                // Parsing happens here in the background step, so onSuccess only has to inspect an
                // object that is already built.
                BaseResponse<String> arr1 = (BaseResponse<String>) GsonUtils
                        .getMutileBean(result, resultType);
                return arr1;
            }

        });
    }

    /**
     * Plain GET with no background parsing step: whatever object reaches onSuccess is forwarded as
     * it is, and only a null result becomes an error.
     */
    private void GetNoDecrypt(final String methodName,
                              final APICallback callBack) {

        fh.get(methodName, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(methodName, "GetNoDecrypt", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                // toString is used only for the log text; the caller receives the untouched result
                // object.
                String resultText=null;
                if (result!=null)
                    resultText=result.toString();
                logApiResponse(methodName, "GetNoDecrypt", resultText, true);
                if (null != result) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError("获取数据错误");
                }
            }


        });
    }

    /**
     * 不解密的GET
     */
    public void getNoDecrypt(final String methodName, final APICallback callBack) {
        // Adds a second logging step around GetNoDecrypt and forwards success and error objects
        // unchanged.
        GetNoDecrypt(methodName, new APICallback() {

            @Override
            public void onSuccess(Object obj) {
                logApiResponse(methodName, "getNoDecrypt", obj != null ? obj.toString() : null, true);
                callBack.onSuccess(obj);
            }

            @Override
            public void onError(Object errMsg) {
                logApiResponse(methodName, "getNoDecrypt", errMsg != null ? errMsg.toString() : null, false);
                callBack.onError(errMsg);
            }
        });
    }

    /**
     * 分页GET方法
     *
     * @param methodName
     * @param callBack
     */
    public void pagingGet(final String methodName, final APICallback callBack) {
        // Paging GET: delivers the parsed BasePageResponse envelope itself, without getRealData,
        // and turns an errno of -44 on a listed endpoint into an error.
        fh.get(methodName, new AjaxCallBack<String>() {
            // Per-request flag, written in onSuccessInBackground and read in onSuccess. Each call
            // creates a new callback object, so separate requests never share it.
            private boolean needLogin = false;

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(methodName, "pagingGet", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                BasePageResponse<String> arr1 = (BasePageResponse<String>) result;
                logApiResponse(methodName, "pagingGet", "分页数据已返回", arr1 != null);
                // 如果需要登录，显示错误提示并返回错误
                if (needLogin) {
                    // needLogin can only be true for a listed endpoint, so this call always shows
                    // the login toast before the caller gets onError with the same text.
                    handleApiErrorCode(String.valueOf(CODE_NEED_LOGIN), methodName);
                    callBack.onError("请登录后查看更多");
                    return;
                }
                // A null envelope from an unparseable body is still passed to onSuccess, so
                // callers must handle null.
                callBack.onSuccess(arr1);
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                logApiResponse(methodName, "pagingGet-Background", result, true);
                // 在原始响应中检查错误码 -44
                needLogin = checkNeedLoginFromRawResponse(result, methodName);
                Type resultType = new TypeToken<BasePageResponse<String>>() {
                }.getType();
                return (BasePageResponse<String>) GsonUtils.getMutileBean(result, resultType);
            }


        });

    }

    /**
     * 分页POST方法
     *
     * @param methodName
     * @param postParam
     * @param callBack
     */
    public void pagingPost(final String methodName, AjaxParams postParam, final APICallback callBack) {
        // Same flow as pagingGet, but it POSTs the form params and parses the body into
        // BaseOtherResponse with getSingleBean.
        fh.post(methodName, postParam, new AjaxCallBack<String>() {
            private boolean needLogin = false;

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(methodName, "pagingPost", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                BaseOtherResponse otherResult = (BaseOtherResponse) result;
                logApiResponse(methodName, "pagingPost", otherResult != null ? "分页数据已返回" : "响应为null", otherResult != null);
                // 如果需要登录，显示错误提示并返回错误
                if (needLogin) {
                    handleApiErrorCode(String.valueOf(CODE_NEED_LOGIN), methodName);
                    callBack.onError("请登录后查看更多");
                    return;
                }
                // The parsed result is delivered as it is, null included.
                callBack.onSuccess(otherResult);
            }

            @Override
            public Object onSuccessInBackground(String arg0, Object... arrayParams) {
                logApiResponse(methodName, "pagingPost-Background", arg0, true);
                // 在原始响应中检查错误码 -44
                needLogin = checkNeedLoginFromRawResponse(arg0, methodName);
                return GsonUtils.getSingleBean(arg0, BaseOtherResponse.class);
            }
        });
    }

    /**
     * POST
     *
     * @param methodName
     * @param postParam
     * @param backType
     * @param callBack
     */
    public void post(final String methodName, AjaxParams postParam, final int backType, final APICallback callBack) {
        // backType decides what the caller gets on success. BACK_LIST, BACK_OBJECT and BACK_STRING
        // all yield the getRealData string, and BACK_STRING_DATA yields the envelope's data field.
        // Any other value makes the success path call neither callback method.
        fh.post(methodName, postParam, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                BaseResponse<String> arr1 = (BaseResponse<String>) result;
                if (arr1 == null) {
                    logApiResponse(methodName, "post", "响应为null", false);
                    callBack.onError("获取数据错误");
                    return;
                }
                if (arr1.isError() == false) {
                    String resultData = WebService.getRealData(methodName, arr1);
                    logApiResponse(methodName, "post-RealData", resultData, true);
                    if (backType == MyApp.BACK_LIST) {
                        callBack.onSuccess(resultData);
                    } else if (backType == MyApp.BACK_OBJECT) {
                        callBack.onSuccess(resultData);
                    } else if (backType == MyApp.BACK_STRING) {
                        callBack.onSuccess(resultData);
                    } else if (backType == MyApp.BACK_STRING_DATA) {
                        // getData is passed straight through, without getRealData.
                        callBack.onSuccess(arr1.getData());
                    }
                } else {
                    // Unlike Get, the error text carries no errno: editProductModified requests
                    // report msg, and every other request reports friendmsg.
                    String errorMsg = "错误: " + arr1.getFriendmsg();
                    logApiResponse(methodName, "post", errorMsg, false);
                    // 处理错误码
                    handleApiErrorCode(arr1.getErrno(), methodName);
                    if (methodName.contains("editProductModified&id=")) {
                        callBack.onError(arr1.getMsg());
                    } else {
                        callBack.onError(arr1.getFriendmsg());
                    }
                }

            }

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                logApiResponse(methodName, "post", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                // 有待发布的接口时，把原始响应写入本地文件
                if (StringUtil.isNotNull(AllReleaseActivity.postApi)) {
                    Setting.saveFile2(result);
                    AllReleaseActivity.postApi = "";
                }

                logApiResponse(methodName, "post-Background", result, true);
                Type resultType = new TypeToken<BaseResponse<String>>() {
                }.getType();
                BaseResponse<String> arr1 = (BaseResponse<String>) GsonUtils
                        .getMutileBean(result, resultType);
                return arr1;
            }
        });
    }

    /**
     * POST JSON格式数据
     *
     * @param methodName
     * @param jsonString
     * @param callBack
     */
    public void postJson(final String methodName, String jsonString, final APICallback callBack) {
        // JSON POST with its own envelope: BaseJsonResponse is checked with isSuccess, and the
        // caller receives getResult, typed here as ArrayList<HomeRecommendEntity> whatever the
        // endpoint.
        fh.postJson(methodName, jsonString, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                logApiResponse(methodName, "postJson", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                BaseJsonResponse<ArrayList<HomeRecommendEntity>> arr1 = (BaseJsonResponse<ArrayList<HomeRecommendEntity>>) result;
                if (arr1 != null) {
                    if (arr1.isSuccess()) {
                        logApiResponse(methodName, "postJson", "数据解析成功", true);
                        callBack.onSuccess(arr1.getResult());
                    } else {
                        String errorMsg = "错误: " + arr1.getMessage();
                        logApiResponse(methodName, "postJson", errorMsg, false);
                        // On failure the caller gets the envelope message alone, without the
                        // prefix used in the log text.
                        callBack.onError(arr1.getMessage());
                    }
                } else {
                    String nullMsg = "解析失败";
                    logApiResponse(methodName, "postJson", nullMsg, false);
                    callBack.onError("解析失败");
                }
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                logApiResponse(methodName, "postJson-Background", result, true);
                Type resultType = new TypeToken<BaseJsonResponse<ArrayList<HomeRecommendEntity>>>() {
                }.getType();
                // Parses with GsonUtil.multiBean from the stm util package, not with GsonUtils as
                // the other methods do.
                BaseJsonResponse<ArrayList<HomeRecommendEntity>> arr1 = (BaseJsonResponse<ArrayList<HomeRecommendEntity>>) GsonUtil
                        .multiBean(result, resultType);
                return arr1;
            }

        });
    }


    /**
     * 获取 返回多种类型的数据,例如List<Project>,Project ,List<String>
     * ,List<MyClazz>,MyClazz
     *
     * @param url
     * @param callBack       回调接口
     * @param clazz          返回值的类
     * @param backMutilClazz
     */
    public void getMultiBeanData(final String url, final APICallback callBack, final Class<?> clazz,
                                 final int backMutilClazz) {
        Get(url, new APICallback() {

            @Override
            public void onSuccess(Object obj) {
                // Get has already unwrapped the envelope, so obj is the string from
                // WebService.getRealData.
                String resultStr = (String) obj;
                logApiResponse(url, "getMultiBeanData", resultStr, true);
                // The selector picks the shape, for example with clazz Foo: BACK_LIST returns a
                // List of Foo, BACK_OBJECT a single Foo, BACK_STRING_LIST a List<String> ignoring
                // clazz, and BACK_STRING the string unchanged. Any other value calls no callback.
                if (backMutilClazz == MyApp.BACK_LIST) {
                    List<?> result = GsonUtils.getMutileList(resultStr, clazz);
                    callBack.onSuccess(result);
                    result = null;
                } else if (backMutilClazz == MyApp.BACK_OBJECT) {
                    Object result = GsonUtils.getMutileBean(resultStr, clazz);
                    callBack.onSuccess(result);
                    result = null;
                } else if (backMutilClazz == MyApp.BACK_STRING_LIST) {
                    Type resultType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> result = GsonUtils.getMutileBean(resultStr,
                            resultType);
                    callBack.onSuccess(result);
                    result = null;
                } else if (backMutilClazz == MyApp.BACK_STRING) {
                    callBack.onSuccess(resultStr);
                }
            }

            @Override
            public void onError(Object errMsg) {
                logApiResponse(url, "getMultiBeanData", errMsg != null ? errMsg.toString() : null, false);
                callBack.onError(errMsg);
            }
        });
    }

    /**
     * These static bridges let other classes reach the private logging, error-code and login
     * checks through a given API instance.
     */
    public static void logResponse(final API api, final String url, final String apiTag, final String result, final boolean isSuccess) {
        api.logApiResponse(url, apiTag, result, isSuccess);
    }

    /**
     * 处理 API 返回的错误码
     */
    public static void handleErrorCode(final API api, final String errno, final String url) {
        api.handleApiErrorCode(errno, url);
    }

    /**
     * 检查 API 原始响应中是否包含需要登录的错误码（-44）
     */
    public static boolean checkNeedLogin(final API api, final String result, final String url) {
        return api.checkNeedLoginFromRawResponse(result, url);
    }

    /**
     * Entry point to the shared instance held by MyInstance.
     */
    public static API getInstance() {
        return MyInstance.getApi();
    }

    /**
     * Read once, when the single API instance is built, so MyApp and its Setting must already
     * exist by the first getInstance call; every request method here goes through this client.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;

    /**
     * 获取 返回多种类型的数据,例如List<Project>,Project ,List<String>
     * ,List<MyClazz>,MyClazz
     *
     * @param postParam
     * @param url
     * @param callBack       回调接口
     * @param clazz          返回值的类
     * @param backMutilClazz
     */
    public void postMultiBeanData(final String url, AjaxParams postParam, final APICallback callBack, final Class<?> clazz,
                                  final int backMutilClazz) {
        // backMutilClazz doubles as post's backType, so post decides which string is forwarded
        // here. For BACK_STRING_DATA it is the envelope's data field, not the getRealData output,
        // and selector values that post does not forward never reach this callback.
        post(url, postParam, backMutilClazz, new APICallback() {

            @Override
            public void onSuccess(Object obj) {
                String resultStr = (String) obj;
                logApiResponse(url, "postMultiBeanData", resultStr, true);
                // Conversion follows getMultiBeanData; BACK_STRING and BACK_STRING_DATA both
                // forward the string unchanged.
                if (backMutilClazz == MyApp.BACK_LIST) {
                    List<?> result = GsonUtils.getMutileList(resultStr,
                            clazz);
                    callBack.onSuccess(result);
                    result = null;
                } else if (backMutilClazz == MyApp.BACK_OBJECT) {
                    Object result = GsonUtils.getMutileBean(resultStr, clazz);
                    callBack.onSuccess(result);
                    result = null;
                } else if (backMutilClazz == MyApp.BACK_STRING) {
                    callBack.onSuccess(resultStr);
                } else if (backMutilClazz == MyApp.BACK_STRING_DATA) {
                    callBack.onSuccess(resultStr);
                }
            }

            @Override
            public void onError(Object errMsg) {
                logApiResponse(url, "postMultiBeanData", errMsg != null ? errMsg.toString() : null, false);
                callBack.onError(errMsg);
            }
        });
    }

    /**
     * GET that hands the caller the parsed BaseResponse<String> envelope itself, without
     * getRealData, with the same raw -44 check and per-request flag as pagingGet.
     */
    public void resultGet(final String url, final APICallback callBack) {
        fh.get(url, new AjaxCallBack<String>() {
            private boolean needLogin = false;

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(url, "resultGet", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                BaseResponse<String> arr1 = (BaseResponse<String>) result;
                logApiResponse(url, "resultGet", arr1 != null ? "数据已返回" : "响应为null", arr1 != null);
                // 如果需要登录，显示错误提示并返回错误
                if (needLogin) {
                    handleApiErrorCode(String.valueOf(CODE_NEED_LOGIN), url);
                    callBack.onError("请登录后查看更多");
                    return;
                }
                // A null envelope is delivered to onSuccess as well.
                callBack.onSuccess(arr1);
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                logApiResponse(url, "resultGet-Background", result, true);
                // 在原始响应中检查错误码 -44
                needLogin = checkNeedLoginFromRawResponse(result, url);
                Type resultType = new TypeToken<BaseResponse<String>>() {
                }.getType();
                return (BaseResponse<String>) GsonUtils.getMutileBean(result, resultType);
            }
        });
    }

    /**
     * Same as resultGet, but the envelope is BaseOtherResponse, built with getSingleBean.
     */
    public void resultOtherGet(final String url, final APICallback callBack) {
        fh.get(url, new AjaxCallBack<String>() {
            private boolean needLogin = false;

            @Override
            public void onFailure(Exception t, Object... strMsg) {
                super.onFailure(t, strMsg);
                logApiResponse(url, "resultOtherGet", "onFailure: " + t.getMessage(), false);
                String errorMessage = HsitException.getInstance().dealException(t);
                callBack.onError(errorMessage);
            }

            @Override
            public void onSuccess(Object result, Object... strMsg) {
                super.onSuccess(result, strMsg);
                BaseOtherResponse otherResult = (BaseOtherResponse) result;
                logApiResponse(url, "resultOtherGet", otherResult != null ? "数据已返回" : "响应为null", otherResult != null);
                // 如果需要登录，显示错误提示并返回错误
                if (needLogin) {
                    handleApiErrorCode(String.valueOf(CODE_NEED_LOGIN), url);
                    callBack.onError("请登录后查看更多");
                    return;
                }
                callBack.onSuccess(otherResult);
            }

            @Override
            public Object onSuccessInBackground(String result, Object... strMsg) {
                logApiResponse(url, "resultOtherGet-Background", result, true);
                // 在原始响应中检查错误码 -44
                needLogin = checkNeedLoginFromRawResponse(result, url);
                return GsonUtils.getSingleBean(result, BaseOtherResponse.class);
            }
        });
    }

}
