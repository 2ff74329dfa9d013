// Stand-in for BarcodeFragLib v2 (com.abhi.barcode.frag.libv2), served by no registry here:
// wraps the zxing result of one scan.
package com.abhi.barcode.frag.libv2;

import com.google.zxing.Result;

public class ScanResult {
	private final Result mRawResult;

	public ScanResult(Result rawResult) {
		mRawResult = rawResult;
	}

	public Result getRawResult() {
		return mRawResult;
	}
}
