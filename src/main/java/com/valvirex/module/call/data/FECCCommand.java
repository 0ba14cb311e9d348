package com.valvirex.module.call.data;

/**
 * Far-end camera control command handed to the call engine; its values belong to the engine.
 */
public enum FECCCommand {
}
