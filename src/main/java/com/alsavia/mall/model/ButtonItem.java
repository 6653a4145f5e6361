/*
 * Empty type with no state or behaviour; instances differ only by their class.
 */
package com.alsavia.mall.model;

public class ButtonItem {
}
