/*
 * Reads a marker text from the app's assets and returns it trimmed.
 */
package com.selrovan.usersdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PayUtils {

	/** assets 中名为 cpName + ".pay" 的支付标记；没有时抛出异常 */
	public static String readMarkerPay(Context context, String cpName) throws Exception {
		InputStream in = context.getAssets().open(cpName + ".pay");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Copies the asset in chunks of up to 1024 bytes until read reports no more bytes. A
		// missing asset makes open throw before this loop runs.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The text is decoded as UTF-8 and trimmed, so a trailing newline in the file does not end
		// up in the marker.
		return out.toString("UTF-8").trim();
	}
}
