package com.dalsalia.protostar.bean;

/**
 * kv config of the customer service entry.
 */
public class CustomerServiceConfig {
}
