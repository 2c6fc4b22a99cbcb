/* Stand-in for MIUI's (V5) IXiaomiAuthService AIDL interface: declarations only, no service exists here (stubs/, not the real SDK) */
package miui.net;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

public interface IXiaomiAuthService {

	Bundle getMiCloudAccessToken(Account account, Bundle options) throws RemoteException;

	void invalidateAccessToken(Account account, Bundle options) throws RemoteException;

	Bundle getMiCloudUserInfo(Account account, Bundle options) throws RemoteException;
}
