package com.lorrario.camtrisixtyplus.multitouchcontroller;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Helpers for the GPUImage filters of AdjustImageActivity.
 */
public class GPUImageFilterTools {

	/**
	 * Sets a filter's one value from the adjust screen's seek bar.
	 */
	public static class FilterAdjuster {
		/**
		 * The filter is changed in place; whoever renders with it sees the new value.
		 */
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * Maps progress -50..50 linearly onto the filter's range, 0 giving its neutral value:
		 * brightness -1..1, contrast and saturation 0..2, sharpness -4..4, temperature 2000..8000.
		 */
		public void adjust(int progress) {
			// Progress 50 gives p = 1. Progress 25 gives contrast 1.5, sharpness 2 and temperature
			// 6500.
			float p = progress / 50f;
			// A filter of any other type is left as it is.
			if (filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(p);
			} else if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(1 + p);
			} else if (filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) filter).setSaturation(1 + p);
			} else if (filter instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) filter).setSharpness(4 * p);
			} else if (filter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) filter).setTemperature(5000 + 3000 * p);
			}
		}
	}
}
