/*
 * Handles server responses in one place. Bytes become a string, the string is parsed into a
 * ResultInfo envelope, and its status code is checked: code 0 passes, 10010 forces a return to the
 * launch screen, and any other code shows a toast. On code 0, the data string is turned into a
 * bean, either through Gson with a Type or by reflection over the bean's set methods. A lazily
 * created singleton holds one Gson and the MainApplication reference, and the five-argument paths
 * can also cache the raw data string through SharedUtil.
 */
package com.example.administrator.ylyx_user.tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.beans.ResultStatus;
import com.example.administrator.ylyx_user.service.TalkService;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于统一处理服务器返回的数据
 */

public class DataUtil {
    private static String TAG = "DataUtil";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DataUtil dataUtil;
    private Gson gson = new Gson();
    private MainApplication mainApplication;

    private DataUtil() {
        mainApplication = MainApplication.getMainApplication();
    }

    public static DataUtil getInstance() {
        if (dataUtil == null) {
            dataUtil = new DataUtil();
        }
        return dataUtil;
    }

    public ResultInfo getResultInfo(byte[] byteResult) {
        String strResult = null;
        try {
            // Uses the platform default charset; a null array throws, the exception is caught,
            // strResult stays null, and the error toast is shown.
            strResult = new String(byteResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "strResult:" + strResult);
        return getResultInfo(strResult);
    }

    /**
     * Returns the parsed envelope even when its code is not 0, so callers must check the status
     * themselves; it returns null only when the input is null or empty or parsing throws.
     */
    public ResultInfo getResultInfo(String strResult) {

        ResultInfo resultInfo = null;
        //错误提醒
        if (strResult == null || "".equals(strResult)) {
            Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_getServerDataException), Toast.LENGTH_LONG).show();
        } else {

            try {
                resultInfo = (ResultInfo) getBean(strResult, ResultInfo.class);
                Log.d(TAG, "resultInfo.toString():" + resultInfo.toString());
                if (resultInfo != null) {
                    ResultStatus resultStatus = resultInfo.getStatus();
                    if (resultStatus != null) {
                        //并非请求成功,出错处理
                        if (resultStatus.getCode() != 0) {
                            //退回登录页面
                            if (resultStatus.getCode() == 10010) {
                                String tip = mainApplication.getString(R.string.app_Session_invalidation) + mainApplication.getString(R.string.app_ReLogin);
                                Toast toast = Toast.makeText(mainApplication.getBaseContext(), tip, Toast.LENGTH_LONG);
                                toast.show();
                                //强制退出,程序重新进入应用再次starApp
                                Intent intent_DefaultActivity = mainApplication.getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(mainApplication.getBaseContext()
                                                .getPackageName());
                                intent_DefaultActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                //关闭TalkService
                                Intent intent_service = new Intent(MainApplication.getMainApplication(), TalkService.class);
                                MainApplication.getMainApplication().stopService(intent_service);

                                ExitActivity.getInstance().finishAllActivity();
                                MainApplication.getMainApplication().startActivity(intent_DefaultActivity);
                            } else {
                                if (resultStatus.getMsg() != null) {
                                    Toast.makeText(mainApplication.getBaseContext(), resultStatus.getMsg(), Toast.LENGTH_LONG).show();
                                } else {
                                    // With no message, the bare code is shown, for example
                                    // "10020".
                                    Toast.makeText(mainApplication.getBaseContext(), String.valueOf(resultStatus.getCode()), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultInfo;
    }

    public Object getBean_fromResult(byte[] byteResult, Class<?> clsBean) {
        return getBean_fromResult(byteResult, clsBean, null, null, null);
    }

    public Object getBean_fromResult(byte[] byteResult, Type type) {
        return getBean_fromResult(byteResult, null, type, null, null);
    }

    /**
     * Parses the envelope and, only for code 0 with non-empty data other than "[]", builds the
     * result. When both clsBean and type are given, the Gson result from type replaces the
     * reflective one. An empty list reply "[]" returns null, not an empty list.
     */
    public Object getBean_fromResult(byte[] byteResult, Class<?> clsBean, Type type, SharedPreferences sharedPreferences, String sharedPreferencesName) {
        Object object = null;
        String strResult = null;
        try {
            strResult = new String(byteResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "strResult:" + strResult);
        ResultInfo resultInfo = getResultInfo(strResult);
        if (resultInfo != null) {
            ResultStatus resultStatus = resultInfo.getStatus();

            //是否正确返回
            if (resultStatus.getCode() == 0 && resultInfo.getData() != null) {
                String strData = resultInfo.getData();
                Log.d(TAG, "strData" + strData);
                if (strData == null || "".equals(strData) || "[]".equals(strData)) {
                } else {
                    if (clsBean != null) {
                        object = getBean(strData, clsBean);
                    }
                    // A Gson parse failure is caught here, so object keeps its earlier value or
                    // stays null.
                    if (type != null) {
                        try {
                            object = gson.fromJson(strData, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Caching happens only when both the preferences and the name are given.
                    if (sharedPreferences != null && sharedPreferencesName != null) {
                        // A name starting with "user" goes through commitAESInfo; a name such as
                        // "last_BeansMain_Success" goes through commitInfo.
                        if (sharedPreferencesName.startsWith("user")) {
                            SharedUtil.commitAESInfo(sharedPreferences, sharedPreferencesName, strData);
                        } else {
                            SharedUtil.commitInfo(sharedPreferences, sharedPreferencesName, strData);
                        }
                        Log.d(TAG, "已存储缓存");
                    }
                }
            }
        }
        return object;
    }

    public Object getBean(ResultInfo resultInfo, Class<?> clsBean) {
        return getBean(resultInfo, clsBean, null, null, null);
    }

    public Object getBean(ResultInfo resultInfo, Type type) {
        return getBean(resultInfo, null, type, null, null);
    }

    /**
     * Same data handling as getBean_fromResult, but it starts from a ResultInfo that is already
     * parsed, shows no toasts, and lets a Gson exception from the type branch reach the caller.
     */
    public Object getBean(ResultInfo resultInfo, Class<?> clsBean, Type type, SharedPreferences sharedPreferences, String sharedPreferencesName) {
        Object object = null;
        if (resultInfo != null) {
            ResultStatus resultStatus = resultInfo.getStatus();

            //是否正确返回
            if (resultStatus.getCode() == 0) {
                if (resultInfo.getData() != null) {
                    String strData = resultInfo.getData();
                    Log.d(TAG, "strData" + strData);
                    if (strData == null || "".equals(strData) || "[]".equals(strData)) {
                    } else {
                        if (clsBean != null) {
                            object = getBean(strData, clsBean);
                        }
                        if (type != null) {
                            object = gson.fromJson(strData, type);
                        }
                        if (sharedPreferences != null && sharedPreferencesName != null) {
                            if (sharedPreferencesName.startsWith("user")) {
                                SharedUtil.commitAESInfo(sharedPreferences, sharedPreferencesName, strData);
                            } else {
                                SharedUtil.commitInfo(sharedPreferences, sharedPreferencesName, strData);
                            }
                            Log.d(TAG, "已存储缓存");
                        }
                    }
                }
            }
        }
        return object;
    }


    /**
     * Builds a bean through its no-arg constructor and fills it from a JSON object. Each declared
     * method whose name starts with "set" is matched to the JSON key made by dropping "set" and
     * lowercasing the next letter, for example setUserName to userName. Inherited setters are not
     * visited. A failing setter is caught on its own, so the other fields are still filled.
     */
    public Object getBean(String strData, Class<?> clsBean) {
        Object object = null;
        try {
            object = clsBean.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            //根据json遍历对象的set方法,完成赋值
            JSONObject dataJson = new JSONObject(strData);
            Method[] methods = object.getClass().getDeclaredMethods();
            for (Method method : methods) {
                try {
                    if (method.getName().startsWith("set")) {
                        String fldname = method.getName();
                        // The name starts with "set", so indexOf returns 0 and this keeps what
                        // follows it. A method named just "set" leaves an empty string, and charAt
                        // then throws inside the per-method catch.
                        fldname = fldname.substring(fldname.indexOf("set") + 3);
                        // Only the first character is kept from the lowercased string, so
                        // "UserName" becomes "u" + "serName", which is "userName".
                        fldname = fldname.toLowerCase().charAt(0) + fldname.substring(1);
                        //json包含set方法的字段
                        if (dataJson.has(fldname)) {
                            Class<?> methodType = method.getParameterTypes()[0];
                            //List类型需要通过gson直接返回实例
                            if ((methodType == List.class) || (methodType == ArrayList.class)) {
                                // List setters need the bean to expose a matching get...Type
                                // method that returns the generic Type, for example field talkList
                                // calls getTalkListType().
                                String methodName_getType = pareGetName(fldname) + "Type";
                                Method method_getType = clsBean.getMethod(methodName_getType);
                                Type fieldType = (Type) method_getType.invoke(object);
                                Log.d(TAG, "fieldType:" + fieldType);
                                String strValue = dataJson.getString(fldname);
                                Log.d(TAG, "str1:" + strValue);
                                Log.d(TAG, "methodType:" + methodType);
                                // The cast passes the parsed list as one argument to the varargs
                                // invoke.
                                method.invoke(object, (Object) gson.fromJson(strValue, fieldType));
                            } else {
                                if (methodType == String.class) {
                                    String strValue = dataJson.getString(fldname);
                                    Log.d(TAG, "str1:" + strValue);
                                    Log.d(TAG, "methodType:" + methodType);
                                    method.invoke(object, strValue);
                                } else {
                                    Object value = null;
                                    try {
                                        if (dataJson.has(fldname)) {
                                            value = dataJson.get(fldname);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Any other parameter type gets the JSON value's text parsed
                                    // by Gson into that class, for example 3 into Integer, which
                                    // invoke then unboxes for an int setter.
                                    String strValue = value == null ? null : value.toString();
                                    Log.d(TAG, "str1:" + strValue);
                                    Log.d(TAG, "methodType:" + methodType);
                                    method.invoke(object, gson.fromJson(strValue, methodType));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    //getBean
    private static Object getBean(byte[] byteResult, Class<?> clsBean) {
        Object object = null;
        try {
            object = clsBean.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        String strResult = null;
        try {
            strResult = new String(byteResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "strArg2:" + strResult);
        //错误提醒
        if (strResult == null || "".equals(strResult)) {
            Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_getServerDataException), Toast.LENGTH_LONG).show();
        } else {
            try {
                //根据json遍历对象的set方法,完成赋值
                JSONObject dataJson = new JSONObject(strResult);
                Method[] methods = object.getClass().getDeclaredMethods();
                Gson gson = new Gson();
                for (Method method : methods) {
                    try {
                        if (method.getName().startsWith("set")) {
                            String fldname = method.getName();
                            fldname = fldname.substring(fldname.indexOf("set") + 3);
                            fldname = fldname.toLowerCase().charAt(0) + fldname.substring(1);
                            //json包含set方法的字段
                            if (dataJson.has(fldname)) {
                                Class<?> methodType = method.getParameterTypes()[0];
                                //List类型需要通过gson直接返回实例
                                if (methodType == List.class) {
                                    String methodName_getType = pareGetName(fldname) + "Type";
                                    Method method_getType = clsBean.getMethod(methodName_getType);
                                    Type fieldType = (Type) method_getType.invoke(object);
                                    Log.d(TAG, "fieldType:" + fieldType);
                                    String strValue = dataJson.getString(fldname);
                                    method.invoke(object, gson.fromJson(strValue, fieldType));
                                } else {
                                    // Every non-List parameter, String included, goes through Gson
                                    // here, so a string value is parsed as JSON text.
                                    String strValue = dataJson.getString(fldname);
                                    method.invoke(object, gson.fromJson(strValue, methodType));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    //get
    public void getter(Object obj, String att) {
        try {
            Method method = obj.getClass().getMethod("get" + att);
            System.out.println(method.invoke(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //set
    public void setter(Object obj, String att, Object value) {
        try {
            // Capitalizes the first letter, so "name" becomes "Name" and the method looked up is
            // setName.
            String attsub = att.replaceFirst(att.substring(0, 1), att.substring(0, 1).toUpperCase());
            // The lookup uses the value's exact runtime class, so an Integer value does not match
            // a setter that takes int.
            Method method = obj.getClass().getMethod("set" + attsub, value.getClass());
            method.invoke(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the static getBean can use it; "talkList" becomes "getTalkList", and null or empty
     * input returns null.
     */
    public static String pareGetName(String fldname) {
        if (fldname == null || "".equals(fldname)) {
            return null;
        }
        String pro = "get" + fldname.substring(0, 1).toUpperCase() + fldname.substring(1);
        return pro;
    }

    /**
     * Same rule with a "set" prefix, for example "talkList" becomes "setTalkList".
     */
    public String pareSetName(String fldname) {
        if (fldname == null || "".equals(fldname)) {
            return null;
        }
        String pro = "set" + fldname.substring(0, 1).toUpperCase() + fldname.substring(1);
        return pro;
    }

}
