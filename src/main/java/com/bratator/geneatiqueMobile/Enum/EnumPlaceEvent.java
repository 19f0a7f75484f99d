/*
 * Declares four constants: COUNTRY, AREA, CITY and EVENT, in that ordinal order.
 */
package com.bratator.geneatiqueMobile.Enum;

public enum EnumPlaceEvent {
    COUNTRY,
    AREA,
    CITY,
    EVENT
}
