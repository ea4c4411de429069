/*
 * Edge cases of the DatenPlausi checks and date conversions, one test per group of methods.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DatenPlausiTest {

	@Test
	void okDatumNimmtNurEchteDatenAlsDdMmYyyy() {
		// A leap day in a leap year passes. A day that does not exist in February fails the strict
		// parse. A one-digit day, the ISO form and an empty string fail the pattern.
		assertTrue(DatenPlausi.okDatum("29.02.2016"));
		assertFalse(DatenPlausi.okDatum("31.02.2015"));
		assertFalse(DatenPlausi.okDatum("1.04.2015"));
		assertFalse(DatenPlausi.okDatum("2015-04-24"));
		assertFalse(DatenPlausi.okDatum(""));
	}

	@Test
	void okGeldNimmtHoechstensZweiNachkommastellenOhneVorzeichen() {
		assertTrue(DatenPlausi.okGeld("2,50"));
		assertTrue(DatenPlausi.okGeld("0.00"));
		assertTrue(DatenPlausi.okGeld("12"));
		// Three decimals, a sign, a separator with no digits after it, and an empty string are all
		// refused.
		assertFalse(DatenPlausi.okGeld("2,505"));
		assertFalse(DatenPlausi.okGeld("-2,50"));
		assertFalse(DatenPlausi.okGeld("2,"));
		assertFalse(DatenPlausi.okGeld(""));
	}

	@Test
	void okIntMinMaxPrueftDieGrenzen() {
		// Both bounds are inclusive, and an empty string fails to parse, so it gives false.
		assertTrue(DatenPlausi.okIntMinMax("0", 0, 5));
		assertTrue(DatenPlausi.okIntMinMax("5", 0, 5));
		assertFalse(DatenPlausi.okIntMinMax("6", 0, 5));
		assertFalse(DatenPlausi.okIntMinMax("-1", 0, 5));
		assertFalse(DatenPlausi.okIntMinMax("", 0, 5));
	}

	@Test
	void datumsformenWerdenUmgewandelt() {
		assertEquals("2015-04-24", DatenPlausi.df2ef("24.04.2015"));
		assertEquals("24.04.2015", DatenPlausi.ef2df("2015-04-24"));
		// ts2df keeps the time up to the seconds and drops the fraction.
		assertEquals("24.04.2015 13:05:09", DatenPlausi.ts2df("2015-04-24 13:05:09.123456"));
	}
}
