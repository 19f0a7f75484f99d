/*
 * Declares two constants, Death and Birth, naming kinds of event.
 */
package com.bratator.geneatiqueMobile.Enum;

public enum EnumEvent {
    Death,
    Birth
}
