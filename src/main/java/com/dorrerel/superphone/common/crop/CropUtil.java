package com.dorrerel.superphone.common.crop;

/**
 * Device capability level for image work (GIF decoding, cropping large pictures): 0 for a weak
 * device, 1 for a middle one, 2 for a strong one, from the processor count and the heap the VM
 * grants the app.
 */
public class CropUtil {

	private static int deviceLevel = -1;

	public static int getDeviceLevel() {
		if (deviceLevel < 0) {
			int cores = Runtime.getRuntime().availableProcessors();
			long maxHeap = Runtime.getRuntime().maxMemory();
			if (cores >= 2 && maxHeap >= 64L * 1024 * 1024) {
				deviceLevel = 2;
			} else if (maxHeap >= 32L * 1024 * 1024) {
				deviceLevel = 1;
			} else {
				deviceLevel = 0;
			}
		}
		return deviceLevel;
	}
}
