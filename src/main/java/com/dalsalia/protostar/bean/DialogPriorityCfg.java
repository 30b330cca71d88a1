package com.dalsalia.protostar.bean;

/**
 * Priority entry of a home dialog in the dialog queue config.
 */
public class DialogPriorityCfg {
}
