/*
 * Single-method callback through which a finished Result is handed back to its receiver.
 */
package prisanor.mm.mobilesurvey.vo.listener;

import prisanor.mm.mobilesurvey.vo.result.Result;

public interface OnResultListener {
    void onResult(Result result);
}
