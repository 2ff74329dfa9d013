// Stand-in for BarcodeFragLib v2 (com.abhi.barcode.frag.libv2), served by no registry here:
// the callback that receives a decoded barcode.
package com.abhi.barcode.frag.libv2;

public interface IScanResultHandler {
	void scanResult(ScanResult result);
}
