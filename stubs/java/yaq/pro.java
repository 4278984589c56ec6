/*
 * Stand-in for the protector class yaq.pro, which registers the hidden native bodies of the
 * plug-in's classes. This stand-in registers nothing, so those native methods stay unlinked.
 */
package yaq;

public class pro {
    /**
     * Would register the native bodies of the numbered class; here it does nothing.
     */
    public static void init(int index) {
    }
}
