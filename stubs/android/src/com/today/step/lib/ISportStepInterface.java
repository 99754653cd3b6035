// 替代实现：TodayStepCounter（com.today.step.lib）的计步接口，手写的本进程 Binder，按本项目调用处编写
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {

    /** 今天到现在的步数 */
    int getCurrentTimeSportStep() throws RemoteException;

    /** 某天（yyyy-MM-dd）的记录，JSON 数组，每项含 today、stepNum、km、kaluli */
    String getTodaySportStepArrayByDate(String date) throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {

        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder obj) {
            // A null binder throws here and a remote one gives null; AIDL's generated asInterface
            // gives null and a Proxy for those.
            return (ISportStepInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
