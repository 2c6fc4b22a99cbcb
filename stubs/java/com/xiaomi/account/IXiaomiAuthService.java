/* Stand-in for the Xiaomi account (V6) IXiaomiAuthService AIDL interface: declarations only, no service exists here (stubs/, not the real SDK) */
package com.xiaomi.account;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

public interface IXiaomiAuthService {

	Bundle getMiCloudAccessToken(Account account, Bundle options) throws RemoteException;

	void invalidateAccessToken(Account account, Bundle options) throws RemoteException;

	Bundle getMiCloudUserInfo(Account account, Bundle options) throws RemoteException;
}
