/*
 * Declares three constants, FATHER, MATHER and SELF, naming a person's role.
 */
package com.bratator.geneatiqueMobile.Enum;

public enum EnumIndividu {
    FATHER,
    MATHER,
    SELF
}
