// Stand-in for the Baidu face liveness SDK (com.baidu.idl.facelive.api), which no registry serves:
// the liveness check types (colour, action, silent).
package com.baidu.idl.facelive.api.entity;

public enum FaceLivenessType {
    COLORLIVENESS,
    ACTIONLIVENESS,
    SILENTLIVENESS
}
