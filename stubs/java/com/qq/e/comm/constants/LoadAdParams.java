/*
 * Stand-in for the Tencent ad SDK shell's LoadAdParams: the extra parameters the app gives for
 * one ad load. The plug-in only holds it, so it carries nothing here.
 */
package com.qq.e.comm.constants;

public class LoadAdParams {
}
