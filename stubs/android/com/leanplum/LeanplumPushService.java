// Stand-in for the Leanplum SDK's com.leanplum.LeanplumPushService (no registry serves it). It
// records the GCM sender id it is given; no push registration with Leanplum happens here.
package com.leanplum;

public class LeanplumPushService {

    private static String gcmSenderId;

    public static void setGcmSenderId(String senderId) {
        gcmSenderId = senderId;
    }

    public static String getGcmSenderId() {
        return gcmSenderId;
    }
}
