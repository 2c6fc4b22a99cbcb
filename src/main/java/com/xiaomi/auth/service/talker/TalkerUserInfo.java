/*
 * Fetches the account's cloud user info from the authorisation service, passing the login response
 * bundle through. It returns the service's bundle as it comes, with the same call on either
 * interface.
 */
package com.xiaomi.auth.service.talker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import miui.net.IXiaomiAuthService;

class TalkerUserInfo extends ServiceTalker {

	@Override
	protected Bundle talkWithServiceV5(Account account,
			Bundle responseForLogin, IXiaomiAuthService service)
			throws RemoteException {
		return service.getMiCloudUserInfo(account, responseForLogin);
	}

	@Override
	protected Bundle talkWithServiceV6(Account account,
			Bundle responseForLogin, com.xiaomi.account.IXiaomiAuthService service)
			throws RemoteException {
		return service.getMiCloudUserInfo(account, responseForLogin);
	}
}
