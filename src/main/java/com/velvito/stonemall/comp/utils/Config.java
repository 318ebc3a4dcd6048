/*
 * Declares a class with no fields or methods.
 */
package com.velvito.stonemall.comp.utils;

public class Config {

}
