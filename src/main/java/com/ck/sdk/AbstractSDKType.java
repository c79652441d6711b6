package com.ck.sdk;

/**
 * A build's fixed SDK type, named by the developer config key SDKType; it decides the carrier
 * instead of the SIM.
 */
public abstract class AbstractSDKType {
    /** The carrier suffix, as CarriersUtil gives it. */
    public abstract String getCarriersType();
}
