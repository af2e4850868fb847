/*
 * Turns a base64 data URI into a Bitmap, returning null instead of throwing for anything it can't
 * use.
 */
package com.yandex.mobile.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes images given as data URIs with a base64 payload, such as "data:image/png;base64,...".
 */
final class DataUriDecoder {
	
	/**
	 * @return the decoded bitmap, or null for null, a URI that is not base64 data or a payload
	 *         that is not an image
	 */
	static Bitmap decodeBitmap(String dataUri) {
		if (null == dataUri || !dataUri.startsWith("data:")) {
			return null;
		}
		
		int comma = dataUri.indexOf(',');
		// The header before the first comma must end in ";base64", so "data:image/png,icon" is
		// rejected here and its item gets no icon.
		if (comma < 0 || !dataUri.substring(0, comma).endsWith(";base64")) {
			return null;
		}
		
		try {
			// Base64.decode throws IllegalArgumentException on bad base64, which the catch turns
			// into null.
			byte[] data = Base64.decode(dataUri.substring(comma + 1), Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, which covers the last
			// case of the @return.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
