// Stand-in for Huawei HMS's com.huawei.hms.api.Api: an HMS API that a HuaweiApiClient is built with;
// each instance is one API.
package com.huawei.hms.api;

public final class Api {
}
