package com.quaviza.android.doubang.hxcore.runtimepermissions;

/**
 * Package-private, so only code in this package sees these states.
 */
enum Permissions {
    /**
     * Full permission for this permission have been granted
     */
    GRANTED,

    /**
     * Some or full permission for this permission have been denied
     */
    DENIED,

    /**
     * This permission have been not found
     */
    NOT_FOUND
}
