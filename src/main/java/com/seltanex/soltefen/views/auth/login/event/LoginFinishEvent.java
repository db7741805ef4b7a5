package com.seltanex.soltefen.views.auth.login.event;

/**
 * 登录完毕消息
 */
public class LoginFinishEvent {
}
