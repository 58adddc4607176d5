// Stand-in for MobSDK (com.mob). Push is a service that is not rebuilt: nothing is registered or
// sent; the privacy grant is only kept in this process.
package com.mob;

public class MobSDK {

    private static volatile boolean policyGranted;

    /** Records whether the user accepted the privacy policy and reports completion. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
