// Stand-in for the Leanplum SDK's com.leanplum.LeanplumPushService (no registry serves it). It
// takes the GCM sender id it is given; no push registration with Leanplum happens here.
package com.leanplum;

public class LeanplumPushService {

    public static void setGcmSenderId(String senderId) {
    }
}
