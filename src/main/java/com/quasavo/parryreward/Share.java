/*
 * Holds a static String and a static int shared across the app.
 */
package com.quasavo.parryreward;

public class Share {

    public static String acceptint;
    public static int Lastin;
}
