// Stand-in for the push SDK's PushConsts: the extra key and command values PushManager puts in the
// broadcasts it hands to the app's push receiver.
package com.igexin.sdk;

public class PushConsts {
    /** Extra (int) that names the command of a push broadcast. */
    public static final String CMD_ACTION = "action";
    /** A payload message: extras "payload" (byte[]), "taskid", "messageid". */
    public static final int GET_MSG_DATA = 10001;
    /** The client id: extra "clientid" (String). */
    public static final int GET_CLIENTID = 10002;
}
