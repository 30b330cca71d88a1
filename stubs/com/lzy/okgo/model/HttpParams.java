// Stand-in for the OkGo HTTP library: request parameters (the app only passes it around).
package com.lzy.okgo.model;

public class HttpParams {
}
