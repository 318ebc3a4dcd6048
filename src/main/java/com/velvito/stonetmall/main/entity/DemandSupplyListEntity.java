/*
 * Empty class that declares no fields or methods.
 */
package com.velvito.stonetmall.main.entity;

public class DemandSupplyListEntity {
}
