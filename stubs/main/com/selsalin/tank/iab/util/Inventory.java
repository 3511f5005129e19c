/* Stand-in for Google Play in-app billing (not rebuilt): the inventory, which owns nothing. */
package com.selsalin.tank.iab.util;

public class Inventory {
}
