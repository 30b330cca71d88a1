package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * Plain server reply: errCode 0 means success, errDesc carries the server's message otherwise.
 * Beans whose reply adds a data field extend it.
 */
public class CommonBean extends RBResponse {
}
