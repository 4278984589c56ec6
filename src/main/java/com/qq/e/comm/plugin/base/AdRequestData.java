package com.qq.e.comm.plugin.base;

/**
 * The data of one ad request. The reward video builds and reads it only in its hidden native
 * code, so it has no members that plain code uses.
 */
public class AdRequestData {
}
