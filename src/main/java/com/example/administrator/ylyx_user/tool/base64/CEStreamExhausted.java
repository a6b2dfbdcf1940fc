/*
 * An IOException subtype with no message or extra state, so only its type tells it apart.
 */
package com.example.administrator.ylyx_user.tool.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

    private static final long serialVersionUID = 1L;
}
