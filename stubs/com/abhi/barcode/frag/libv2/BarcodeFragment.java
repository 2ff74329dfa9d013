// Stand-in for BarcodeFragLib v2 (com.abhi.barcode.frag.libv2), served by no registry here:
// the camera is a device, so a plain view stands for the preview; frames passed to scanFrame are
// decoded with zxing and a found code goes to the handler.
package com.abhi.barcode.frag.libv2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class BarcodeFragment extends Fragment {
	private IScanResultHandler mHandler;

	public void setScanResultHandler(IScanResultHandler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stands for the camera preview
		return new FrameLayout(getActivity());
	}

	// Decodes one camera frame; reports to the handler only when a code is found
	public void scanFrame(Bitmap frame) {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
			mHandler.scanResult(new ScanResult(result));
		} catch (NotFoundException e) {
			// no code in this frame
		}
	}
}
