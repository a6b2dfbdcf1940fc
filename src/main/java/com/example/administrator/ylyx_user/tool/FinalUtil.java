/*
 * Holds the action strings of in-app broadcasts; TalkService sends dataUpdeted_ConsultActivity
 * after saving new Talk records.
 */
package com.example.administrator.ylyx_user.tool;

public class FinalUtil {

    //广播名称
    public static final String dataUpdeted_Getui = "dataUpdeted_Getui";
    public static final String dataUpdeted_ConsultActivity = "com.example.administrator.ylyx_user.activity.ConsultActivity.DATA_UPDETED";
}
