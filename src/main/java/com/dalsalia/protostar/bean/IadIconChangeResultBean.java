package com.dalsalia.protostar.bean;

/**
 * Icon changes of the interactive ad entry.
 */
public class IadIconChangeResultBean extends CommonBean {
}
