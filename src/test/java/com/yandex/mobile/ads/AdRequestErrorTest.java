/*
 * Checks that a predefined AdRequestError keeps its code, description and toString text when the
 * default locale is set to one with Arabic-Indic digits. The locale is set first and restored in
 * finally.
 */
package com.yandex.mobile.ads;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class AdRequestErrorTest {
	
	@Test
	public void predefinedErrorKeepsItsCodeAndAsciiDigitsUnderAnyLocale() {
		Locale defaultLocale = Locale.getDefault();
		// "u-nu-arab" selects Arabic-Indic digits. The expected "code: 4" passes only if toString
		// writes the code in ASCII digits under this locale.
		Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
		try {
			AdRequestError error = AdRequestError.noAdsAvailableError;
			assertEquals(AdRequestError.Code.NO_FILL, error.getCode());
			assertEquals("Ad request completed successfully, but there are no ads available",
				error.getDescription());
			assertEquals("AdRequestError (code: 4, description: "
				+ "Ad request completed successfully, but there are no ads available)", error.toString());
		} finally {
			// Restored in finally so a failed assertion doesn't leak the locale into later tests.
			Locale.setDefault(defaultLocale);
		}
	}
}
