/*
 * Receives Qihoo integral broadcasts, parses each intent, and logs the parsed result. For type 5
 * results it shows a long toast with the credit granted.
 */
package com.eltavo.constellation.qhexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qihoo.gamead.QihooIntegralInfo;

public class QIntegralReceiver extends BroadcastReceiver {

    private static final String TAG = "QIntegralReceiver";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        QihooIntegralInfo info = QihooIntegralInfo.parse(ctx, intent);
        // parse can give null, and then the broadcast is ignored.
        if (info != null) {
            //打印返回结果信息
            info.displayInfo();

            if (5 == info.getType()) {
                String text = "亲，您成功激活了一个应用，赠送: " + info.getCredit();
                Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
            }

        }

    }

}
