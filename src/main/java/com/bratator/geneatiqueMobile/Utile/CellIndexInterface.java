/*
 * Describes a sectioned index: its section count, section names and row counts.
 */
package com.bratator.geneatiqueMobile.Utile;

public interface CellIndexInterface {
int countSection();
String nameIndex(int section);
int countRowInSection(int section);
}
