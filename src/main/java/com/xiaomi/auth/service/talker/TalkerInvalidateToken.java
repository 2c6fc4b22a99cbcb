/*
 * Sends the account's access-token invalidation to the authorisation service, passing the login
 * response bundle along. The same call is made on either interface, and a RemoteException goes
 * back to the caller.
 */
package com.xiaomi.auth.service.talker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import miui.net.IXiaomiAuthService;

class TalkerInvalidateToken extends ServiceTalker {

	// 作废 token 没有结果，返回 null
	@Override
	protected Bundle talkWithServiceV5(Account account,
			Bundle responseForLogin, IXiaomiAuthService service)
			throws RemoteException {
		service.invalidateAccessToken(account, responseForLogin);
		return null;
	}

	@Override
	protected Bundle talkWithServiceV6(Account account,
			Bundle responseForLogin, com.xiaomi.account.IXiaomiAuthService service)
			throws RemoteException {
		service.invalidateAccessToken(account, responseForLogin);
		return null;
	}
}
