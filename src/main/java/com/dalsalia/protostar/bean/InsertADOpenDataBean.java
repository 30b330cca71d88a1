package com.dalsalia.protostar.bean;

/**
 * Open data of a hall module that opens an interstitial ad.
 */
public class InsertADOpenDataBean {
}
