package com.oblerel.app.ui;

import com.oblerel.app.base.BaseActivity;

/**
 * Log in with a mobile number and an SMS code (LoginActivity opens it). First form: the account
 * part gives it its screen and its login.
 */
public class VerCodeLoginActivity extends BaseActivity {
}
