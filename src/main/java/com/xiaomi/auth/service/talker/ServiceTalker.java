/*
 * Represents one request to the account authorisation service, written once for each of two
 * service interfaces. A caller invokes the method that matches the interface it holds and gets
 * back the service's bundle; a RemoteException from the call goes back to that caller.
 */
package com.xiaomi.auth.service.talker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import miui.net.IXiaomiAuthService;

/**
 * 与小米授权服务对话的一种请求；V5 与 V6 服务各有一个接口
 */
public abstract class ServiceTalker {

	protected abstract Bundle talkWithServiceV5(Account account,
			Bundle responseForLogin, IXiaomiAuthService service)
			throws RemoteException;

	protected abstract Bundle talkWithServiceV6(Account account,
			Bundle responseForLogin, com.xiaomi.account.IXiaomiAuthService service)
			throws RemoteException;
}
