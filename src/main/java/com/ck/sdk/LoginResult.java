package com.ck.sdk;

/**
 * The result of a channel login.
 */
public class LoginResult {
}
