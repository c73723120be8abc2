/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: the error type of
 * WbAuthListener. The stand-in never reports an error, and the project reads none of its members.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
