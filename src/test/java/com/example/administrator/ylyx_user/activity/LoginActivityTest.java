package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertNotNull;

import com.example.administrator.ylyx_user.AppTestBase;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {
    @Test
    public void rightPasswordOpensMainScreen() {
        MainActivity main = login(PHONE, PASSWORD);
        assertNotNull(main);
    }
}
