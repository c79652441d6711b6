package com.ck.sdk;

/**
 * The result of a channel adapter's init.
 */
public class InitResult {
}
