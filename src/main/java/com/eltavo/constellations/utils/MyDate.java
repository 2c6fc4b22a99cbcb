/*
 * Holds a year, month, day and leap-month flag, with every year-taking constructor passing the
 * year through checkYear, and renders the date as a compact digit string.
 */
package com.eltavo.constellations.utils;

class MyDate {
	public int iYear;
	public int iMonth;
	public int iDay;
	public boolean isLLeapMonth;

	/**
	 * Both bounds are excluded, so 1901 and 2050 also become 1981.
	 */
	private static int checkYear(int iYear) {
		if (iYear <= 1901 || iYear >= 2050) {
			iYear = 1981;
			System.out.println("The Year out of range, I think you want 1981");
		}
		return iYear;
	}

	public MyDate(int iYear, int iMonth, int iDay, boolean isLLeapMonth) {
		this.iYear = checkYear(iYear);
		this.iMonth = iMonth;
		this.iDay = iDay;
		this.isLLeapMonth = isLLeapMonth;
	}

	public MyDate(int iYear, int iMonth, boolean isLLeapMonth) {
		this.iYear = checkYear(iYear);
		this.iMonth = iMonth;
		this.iDay = 1;
		this.isLLeapMonth = isLLeapMonth;
	}

	public MyDate(int iYear) {
		this.iYear = checkYear(iYear);
		this.iMonth = 1;
		this.iDay = 1;
		this.isLLeapMonth = false;
	}

	/**
	 * Sets the year directly without checkYear and leaves the leap-month flag at its default
	 * false.
	 */
	public MyDate() {
		iYear = 1981;
		this.iMonth = 1;
		this.iDay = 1;
	}

	/**
	 * Month and day are zero-padded, so 1981, 3, 7 gives "19810307".
	 */
	public String toString() {
		return iYear
				+ ""
				+ (iMonth > 9 ? (iMonth + "") : ("0" + iMonth))
				+ ""
				+ (iDay > 9 ? (iDay + "") : ("0" + iDay));
	}

	/**
	 * Only day, month and year are compared; the leap-month flag is ignored.
	 */
	public boolean equals(MyDate md) {
		return ((md.iDay == iDay) && (md.iMonth == iMonth) && (md.iYear == iYear));
	}
}
