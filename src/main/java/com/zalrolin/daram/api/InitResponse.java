/*
 * Outer response of the init request; InitCallback reads only its data field.
 */
package com.zalrolin.daram.api;

public final class InitResponse {
    public int code;
    public String message;
    public InitData data;
}
