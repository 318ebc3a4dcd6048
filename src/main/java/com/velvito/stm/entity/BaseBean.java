/*
 * Holds one payload of any type and returns it unchanged; nothing in the class assigns it.
 */
package com.velvito.stm.entity;

/**
 * Wrapper of the news (zixun) API answers: the payload sits in the "data" key and is read with
 * getData. Used for the recruit banner list.
 */
public class BaseBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}
