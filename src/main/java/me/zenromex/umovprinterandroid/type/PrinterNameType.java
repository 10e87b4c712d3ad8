package me.zenromex.umovprinterandroid.type;

import me.zenromex.umovprinterandroid.driver.printer.bluebamboop25.DriverBlueBambooP25;
import me.zenromex.umovprinterandroid.mobileprinter.type.LeopardaPrinterType;

/**
 * The printers shown on the screen. The name is the row text; the model is the bonded device name
 * of the printer.
 */
public enum PrinterNameType {
	LEOPARDO_A7("Leopardo A7", LeopardaPrinterType.MPT_III, null),
	LEOPARDO_A7_LIGHT("Leopardo A7 Light", LeopardaPrinterType.X330, LeopardaPrinterType.LEOPARDO_A7_LIGHT),
	LEOPARDO_A8("Leopardo A8", LeopardaPrinterType.MPT_II, null),
	BLUEBAMBOO_P25("Bluebamboo P25", DriverBlueBambooP25.PRINTER_NAME_BLUEBAMBOO, null),
	LEOPARDO_X("Leopardo X", LeopardaPrinterType.LEOPARDO_X, null);

	private final String name;
	private final String model;
	private final String otherModel;

	PrinterNameType(String name, String model, String otherModel) {
		this.name = name;
		this.model = model;
		this.otherModel = otherModel;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Another bonded device name of the same printer, or null when it has none.
	 */
	public String getOtherModel() {
		return otherModel;
	}

	public static PrinterNameType getByName(String name) {
		for (PrinterNameType printerNameType : values()) {
			if (printerNameType.getName().equals(name)) {
				return printerNameType;
			}
		}
		return null;
	}
}
