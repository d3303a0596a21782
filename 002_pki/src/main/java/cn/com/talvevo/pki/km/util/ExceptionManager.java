/*
 * Maps error codes to readable descriptions through one lazily created shared instance that wraps
 * this module's StringManager resources. The getErrDesc overloads fill in zero, one or two
 * arguments. Each falls back to "undefined error" when the lookup gives nothing usable.
 */
package cn.com.talvevo.pki.km.util;

import cn.com.talvevo.pki.config.res.StringManager;

/**
 * This is a singleton that looks up error descriptions in the "cn.com.talvevo.pki.km" string
 * resources.
 */
public class ExceptionManager {
    private static ExceptionManager instance = null;
    private StringManager sm = StringManager
            .getManager("cn.com.talvevo.pki.km");

    private ExceptionManager() {
    }

    public static ExceptionManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (ExceptionManager.class) {
                if (instance == null) {
                    instance = new ExceptionManager();
                }
            }
        }
        return instance;
    }

    public String getErrDesc(String errCode) {
        String errDesc = sm.getString(errCode);
        // A description made only of whitespace is treated like a missing one.
        if (errDesc == null || errDesc.trim().equals("")) {
            errDesc = "undefined error";
        }
        return errDesc;
    }

    public String getErrDesc(String errCode, String arg0) {
        String errDesc = sm.getString(errCode, arg0);

        if (errDesc == null || errDesc.trim().equals("")) {
            errDesc = "undefined error";
        }

        return errDesc;
    }

    public String getErrDesc(String errCode, String arg0, String arg1) {
        String errDesc = sm.getString(errCode, arg0, arg1);

        if (errDesc == null || errDesc.trim().equals("")) {
            errDesc = "undefined error";
        }

        return errDesc;
    }
}
