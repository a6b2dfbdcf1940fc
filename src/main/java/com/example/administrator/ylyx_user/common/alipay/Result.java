package com.example.administrator.ylyx_user.common.alipay;

/**
 * Reads the result string AliPay.pay returns, "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 is a paid order. isSignOk stays false: the app holds no AliPay public key to
 * check the signature in result with.
 */
public class Result {
    private final String rawResult;
    private String resultStatus;
    public String memo;
    public String result;
    public boolean isSignOk;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        resultStatus = getValue("resultStatus");
        memo = getValue("memo");
        result = getValue("result");
    }

    /**
     * "" when the string holds no status.
     */
    public String getResultStatus() {
        return resultStatus == null ? "" : resultStatus;
    }

    private String getValue(String key) {
        if (rawResult == null) {
            return null;
        }
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // A value ends at the "};" before the next key, the last one at the final "}".
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        if (end >= start) {
            return rawResult.substring(start, end);
        }
        return null;
    }
}
