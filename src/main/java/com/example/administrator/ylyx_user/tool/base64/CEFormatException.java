/*
 * An IOException subtype that only carries a detail message, so handlers catching IOException also
 * catch it.
 */
package com.example.administrator.ylyx_user.tool.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

    private static final long serialVersionUID = 1L;

    public CEFormatException(String detailMessage) {
        super(detailMessage);
    }

}
