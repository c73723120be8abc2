/*
 * Stand-in for the QQ sign-in/share SDK (com.tencent.tauth) for this project: the error type of
 * IUiListener. The stand-in never reports an error, and the project reads none of its members.
 */
package com.tencent.tauth;

public class UiError {
}
