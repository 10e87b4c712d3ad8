/*
 * Queues photos with optional captions and prints them on a mobile printer over Bluetooth. The
 * image list and the Bluetooth service are static, so every instance shares them. Each constructor
 * call replaces both, and the constructor must run before any other call. addImage appends to the
 * queue. printImages sends the queue to the printer, disconnects the device and deletes the photo
 * files. clearListBitmap empties the queue afterwards.
 */
package me.zenromex.umovprinterandroid.print.model;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;
import me.zenromex.umovprinterandroid.service.BluetoothService;
import me.zenromex.umovprinterandroid.util.Util;

public class HistoricalImagesStructure {
	private static List<ImagesStructure> listImagesBitmap;
	private static BluetoothService bluetoothService;

	/**
	 * A new instance discards the images queued through any earlier instance, because it
	 * overwrites the shared static fields.
	 */
	public HistoricalImagesStructure() {
		listImagesBitmap = new ArrayList<ImagesStructure>();
		bluetoothService = new BluetoothService();
	}

	public void addImage(ImagesStructure img) {
		listImagesBitmap.add(img);
	}

	/**
	 * The method returns at once on an empty queue, so it neither disconnects nor deletes
	 * anything. Otherwise it prints each entry that has a photo, with its description first when
	 * the text is non-empty, and waits 1 s before each image and 5 s at the end.
	 */
	public static synchronized void printImages(MobilePrinter mp) {
		try {
			if (listImagesBitmap.isEmpty()) {
				return;
			}
			for (ImagesStructure is : listImagesBitmap) {
				if (is.getPhoto() != null) {
					if (!TextUtils.isEmpty(is.getDescription())) {
						mp.formatString(false, false, false, false, false);
						mp.sendString(is.getDescription());
						mp.feedLines(1);
					}
					Util.sleep(1000L);
					mp.printImage(is.getPhoto());
				}
			}
			Util.sleep(5000L);
			mp.feedLines(20);
			bluetoothService.disconnectDevice();
			// Only the files are removed here. The list keeps its entries until clearListBitmap is
			// called.
			clearPhotosInStorage();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void clearListBitmap() {
		// The list stays null until the first instance is built.
		if (listImagesBitmap != null) {
			listImagesBitmap.clear();
		}
	}
	
	/**
	 * The method deletes the file at every stored path, including entries without a photo, and
	 * ignores the result of delete.
	 */
	private static void clearPhotosInStorage() {
		for (ImagesStructure is : listImagesBitmap) {
			File f = new File(is.getPathPhoto());
			f.delete();
		}
	}
}
