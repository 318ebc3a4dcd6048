/*
 * Empty interface with no methods, usable only as a marker type.
 */
package com.velvito.stm.inc;

public interface SupplyDemandCommonItemClick {
}
