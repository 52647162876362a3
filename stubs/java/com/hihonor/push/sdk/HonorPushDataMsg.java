// Stand-in for Honor's push data message: the app reads none of its contents.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
