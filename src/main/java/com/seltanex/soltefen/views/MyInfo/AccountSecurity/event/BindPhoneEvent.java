/*
 * Holds no data, so an instance carries meaning only through its type.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.event;

public class BindPhoneEvent {
}
