/*
 * Holds a code string and a message string and has no accessors in this class.
 */
package com.bradavo.wealth.data;

/**
 * 只关心结果的请求：整个回复（code、message）
 */
public class BaseData {
    private String code;
    private String message;
}
