package com.example.administrator.ylyx_user.server;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Requests to the app's server. Its address is the string resource server_url; the API actions
 * ("Controller/action") live under index.php/api/ and the pictures under Uploads/Picture/.
 */
public class ServerAPI {
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * A value handed to the response handler through its setter of that name, e.g. "isTopAdd"
     * through setIsTopAdd, before the request starts.
     */
    public static class ParamInfo {
        private final String name;
        private final Object value;

        public ParamInfo(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public static String getServerUrl() {
        return MainApplication.getMainApplication().getString(R.string.server_url);
    }

    public static String getPictureUrl() {
        return getServerUrl() + "Uploads/Picture/";
    }

    public static void post(Object outer, String action, RequestParams params, Class<? extends AsyncHttpResponseHandler> handlerClass) {
        post(outer, action, params, handlerClass, null);
    }

    /**
     * Posts params to action. The handler is made from handlerClass, an inner class of outer's
     * class, with outer as its enclosing instance, and gets each ParamInfo through its setter.
     */
    public static void post(Object outer, String action, RequestParams params, Class<? extends AsyncHttpResponseHandler> handlerClass, List<ParamInfo> paramInfos) {
        AsyncHttpResponseHandler handler = newHandler(outer, handlerClass);
        if (paramInfos != null) {
            for (ParamInfo paramInfo : paramInfos) {
                DataUtil.getInstance().setter(handler, paramInfo.name, paramInfo.value);
            }
        }
        asyncHttpClient.post(contextOf(outer), getServerUrl() + "index.php/api/" + action, params, handler);
    }

    private static AsyncHttpResponseHandler newHandler(Object outer, Class<? extends AsyncHttpResponseHandler> handlerClass) {
        try {
            for (Constructor<?> constructor : handlerClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(outer)) {
                    constructor.setAccessible(true);
                    return (AsyncHttpResponseHandler) constructor.newInstance(outer);
                }
            }
            throw new NoSuchMethodException(handlerClass.getName() + "(" + outer.getClass().getName() + ")");
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + handlerClass.getName(), e);
        }
    }

    private static Context contextOf(Object outer) {
        if (outer instanceof Activity) {
            return (Activity) outer;
        }
        if (outer instanceof Fragment && ((Fragment) outer).getActivity() != null) {
            return ((Fragment) outer).getActivity();
        }
        return MainApplication.getMainApplication();
    }
}
