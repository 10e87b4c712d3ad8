package me.zenromex.umovprinterandroid.driver.printer;

import android.graphics.BitmapFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import me.zenromex.umovprinterandroid.activity.UMovPrinter;
import me.zenromex.umovprinterandroid.model.ActivityHistorical;
import me.zenromex.umovprinterandroid.model.ActivityHistoryItem;
import me.zenromex.umovprinterandroid.model.InputContext;
import me.zenromex.umovprinterandroid.model.Schedule;
import me.zenromex.umovprinterandroid.model.ServiceLocal;
import me.zenromex.umovprinterandroid.print.model.HistoricalImagesStructure;
import me.zenromex.umovprinterandroid.print.model.HistoricalSectionItemStructure;
import me.zenromex.umovprinterandroid.print.model.HistoricalSectionStructure;
import me.zenromex.umovprinterandroid.print.model.ImagesStructure;
import me.zenromex.umovprinterandroid.type.PrintType;

/**
 * Base of the printer drivers. It builds the texts of the collected data, each line ending in
 * "\n". An element that is absent leaves its line out.
 */
public abstract class DriverPrinter {

	private InputContext inputContext;

	public DriverPrinter(InputContext inputContext) {
		this.inputContext = inputContext;
	}

	public abstract void print();

	/**
	 * The event's description, then the agent's name.
	 */
	protected String getPrinterHeader() {
		String event = inputContext.getEvent() != null ? inputContext.getEvent().getDescription() : null;
		String agent = inputContext.getAgent() != null ? inputContext.getAgent().getName() : null;
		return line("", " ", event) + line("", " ", agent);
	}

	protected String getDate() {
		Schedule schedule = inputContext.getSchedule();
		return schedule != null ? line("Data: ", " ", schedule.getDate(), schedule.getHour()) : "";
	}

	protected String getLocation() {
		ServiceLocal serviceLocal = inputContext.getServiceLocal();
		return serviceLocal != null ? line("Local: ", " ", serviceLocal.getDescription()) + line("", " ", serviceLocal.getAddress()) : "";
	}

	/**
	 * For each historical its description, then its items grouped by section in the order first
	 * seen, a blank line after each section. A photo item prints no line: it goes to a new
	 * HistoricalImagesStructure, which prints it after the text.
	 */
	protected String getPrinterBody() {
		HistoricalImagesStructure historicalImages = new HistoricalImagesStructure();
		StringBuilder body = new StringBuilder();
		if (inputContext.getHistoricals() == null) {
			return "";
		}
		for (ActivityHistorical historical : inputContext.getHistoricals()) {
			body.append(line("", " ", historical.getDescription()));
			Map<Long, HistoricalSectionStructure> sections = new LinkedHashMap<Long, HistoricalSectionStructure>();
			if (historical.getItems() == null) {
				continue;
			}
			for (ActivityHistoryItem item : historical.getItems()) {
				if (PrintType.MULTIMEDIA_IMAGE.getType().equals(item.getType())) {
					String path = UMovPrinter.mountFilePath(item.getValue());
					historicalImages.addImage(new ImagesStructure(item.getDescription(), BitmapFactory.decodeFile(path), path));
					continue;
				}
				HistoricalSectionStructure section = sections.get(item.getSectionId());
				if (section == null) {
					section = new HistoricalSectionStructure();
					section.setSectionId(item.getSectionId());
					sections.put(item.getSectionId(), section);
				}
				section.getSectionItems().add(new HistoricalSectionItemStructure(item.getDescription(), item.getValue()));
			}
			for (HistoricalSectionStructure section : sections.values()) {
				for (HistoricalSectionItemStructure sectionItem : section.getSectionItems()) {
					body.append(line("", ": ", sectionItem.getDescription(), sectionItem.getValue()));
				}
				body.append("\n");
			}
		}
		return body.toString();
	}

	/**
	 * The label and the parts that are present, joined by the separator, as one line; "" when no
	 * part is present.
	 */
	private static String line(String label, String separator, String... parts) {
		StringBuilder line = null;
		for (String part : parts) {
			if (part != null) {
				line = line == null ? new StringBuilder(label) : line.append(separator);
				line.append(part);
			}
		}
		return line == null ? "" : line.append("\n").toString();
	}
}
