package me.zenromex.umovprinterandroid.model.nfe;

/**
 * The kind of an NFe (tpNF): 0 is an entry, 1 is an exit.
 */
public enum NFeType {
	ENTRADA("ENTRADA"),
	SAIDA("SAIDA");

	private final String description;

	NFeType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
