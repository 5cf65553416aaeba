// Stand-in for the WeChat SDK's newer modelmsg.SendAuth (stubs/): the same sign-in request and
// answer as openapi.SendAuth, of which these are subclasses, so either name reads them.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req extends com.tencent.mm.sdk.openapi.SendAuth.Req {
    }

    public static class Resp extends com.tencent.mm.sdk.openapi.SendAuth.Resp {
    }
}
