package com.dalsalia.protostar.bean;

/**
 * Reply of the requests that carry no data (user intercept, evaluate, red dot clicked): only
 * errCode and errDesc.
 */
public class BaseBean extends CommonBean {
}
