package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * Reply of binding WeChat to the current account; also posted on EventBus after a successful
 * bind.
 */
public class BindWxBean extends RBResponse {
}
