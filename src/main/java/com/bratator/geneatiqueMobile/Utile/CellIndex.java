/*
 * Pairs a section number with a row number inside that section.
 */
package com.bratator.geneatiqueMobile.Utile;

public class CellIndex {

	public int section=0;
	public int row=0;
	
	public CellIndex(int section,int row)
	{
		this.section=section;
		this.row=row;
	}
}
