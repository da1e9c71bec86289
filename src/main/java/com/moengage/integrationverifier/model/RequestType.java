package com.moengage.integrationverifier.model;

/**
 * The integration-verifier call a NetworkResult answers.
 */
public enum RequestType {
    REGISTER_DEVICE,
    UNREGISTER_DEVICE
}
