package me.zenromex.umovprinterandroid.type;

/**
 * What the calling app asks to print. getType() is the name of the intent extra that marks it, and
 * of the item type that marks a photo in the collected data.
 */
public enum PrintType {
	MULTIMEDIA_IMAGE("multimediaImage"),
	MULTIMEDIA_XML("multimediaXml");

	private final String type;

	PrintType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
